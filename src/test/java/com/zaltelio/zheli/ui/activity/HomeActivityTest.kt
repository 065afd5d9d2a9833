/*
 * Robolectric tests that launch HomeActivity as the launcher would, and check page switching, the
 * contact dialog, the default-page setting and the membership prompt. Each test gets its own local
 * ApiServer, reached through the zheli.api property that ApiConfig reads, and the token user1 in
 * the save preferences. After each test the server is stopped and the property cleared. The main
 * looper is drained by hand after clicks, so that posted work, such as OkHttpUtils callbacks, runs
 * before the assertions.
 */
package com.zaltelio.zheli.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.zaltelio.zheli.R
import com.zaltelio.zheli.server.ApiServer
import com.zaltelio.zheli.ui.activity.home.Home3Fragment
import com.zaltelio.zheli.utils.APKVersionCodeUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test has its own server and puts
     * from one test never reach another.
     */
    private val server = ApiServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtServer() {
        // This must be set before launch, because ApiConfig reads the property each time an
        // address is built.
        System.setProperty("zheli.api", server.url)
        setToken("user1")
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("zheli.api")
    }

    private fun setToken(token: String) {
        // commit writes synchronously, so the token is in place before the activity reads it.
        app.getSharedPreferences("save", Context.MODE_PRIVATE).edit().putString("token", token).commit()
    }

    /**
     * Runs everything posted to the main looper, including the Handler posts of OkHttpUtils.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app as its host does: the manifest's launcher activity. */
    private fun launch(): HomeActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        // setup runs the lifecycle through resume, so BaseActivity's onCreate hooks have all run
        // before the activity is returned.
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    /** Job 2's state of a page: title, tab, toolbar (gone on page 2), icons and centre image on page 1 only. */
    private fun assertPage(home: HomeActivity, page: Int) {
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(page, home.findViewById<ViewPager>(R.id.vp2_fragment).currentItem)
        // Page titles by index; page 1 has an empty title.
        assertEquals(listOf("我的作品", "", "我的")[page], home.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertTrue((home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(page) as RadioButton).isChecked)
        assertEquals(page == 1, home.findViewById<View>(R.id.tab1_img).isSelected)
        assertEquals(if (page == 2) View.GONE else View.VISIBLE, toolbar.visibility)
        // Page 2 hides the toolbar, so its colour and icons are checked only on pages 0 and 1.
        if (page < 2) {
            val color = if (page == 1) R.color.top_bg_color else R.color.bg_color
            assertEquals(ContextCompat.getColor(home, color), (toolbar.background as ColorDrawable).color)
            val icons = if (page == 1) View.VISIBLE else View.GONE
            assertEquals(icons, home.findViewById<View>(R.id.go_vip).visibility)
            assertEquals(icons, home.findViewById<View>(R.id.set_up).visibility)
        }
    }

    private fun click(view: View) {
        // performClick runs the listener at once; idle then runs whatever the listener posted.
        view.performClick()
        idle()
    }

    @Test
    fun opensOnTheMiddlePage() {
        val home = launch()
        assertEquals(View.GONE, home.findViewById<View>(R.id.toolbar_left_image_back).visibility)
        // Nothing is saved yet, so SettingUtil gives 1 and the app opens on the middle page.
        assertPage(home, 1)
    }

    @Test
    fun tabsShowTheirPageTitleAndToolbar() {
        val home = launch()
        val tabs = home.findViewById<RadioGroup>(R.id.tabs_rg)
        // single fails unless exactly one Home3Fragment is attached to the activity's fragment
        // manager.
        val page3 = home.supportFragmentManager.fragments.filterIsInstance<Home3Fragment>().single()
        // The dialog is shown in page 3's own child manager, the kind that
        // Home3Fragment.clearDialog dismisses; the check after tab 0 expects switching pages to
        // have removed it.
        DialogFragment().show(page3.childFragmentManager, "dialog")
        // Lets the show transaction commit, so the dialog is in the child fragment list.
        idle()
        click(tabs.getChildAt(0))
        assertPage(home, 0)
        assertTrue(page3.childFragmentManager.fragments.isEmpty())
        click(tabs.getChildAt(2))
        assertPage(home, 2)
        click(tabs.getChildAt(1))
        assertPage(home, 1)
    }

    @Test
    fun swipingChecksTheTab() {
        val home = launch()
        val pager = home.findViewById<ViewPager>(R.id.vp2_fragment)
        pager.beginFakeDrag()
        // A negative offset moves the content left, toward page 2; 70% of the width is past
        // halfway, so the pager settles there rather than springing back.
        pager.fakeDragBy(-pager.width * 0.7f)
        pager.endFakeDrag()
        idle()
        assertPage(home, 2)
    }

    @Test
    fun centreImageGoesToTheMiddlePage() {
        val home = launch()
        // Leaves page 1 first, so the click on the centre image has a page change to make.
        click(home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(0))
        click(home.findViewById(R.id.tab1_img))
        assertPage(home, 1)
    }

    @Test
    fun contactShowsTheMailUntilConfirmed() {
        val home = launch()
        click(home.findViewById(R.id.go_vip))
        // This is the latest AlertDialog shown, which the go_vip click must have opened.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("联系我们", shadowOf(dialog).title)
        assertTrue(shadowOf(dialog).message.contains("support@contact.example"))
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun pickedDefaultPageOpensNextTime() {
        val home = launch()
        click(home.findViewById(R.id.set_up))
        // nextStartedActivity takes the intent that the set_up click asked for; Robolectric does
        // not start it, so the test builds SettingActivity from it.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        val setting = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        val pages = setting.findViewById<RadioGroup>(R.id.default_page_rg)
        // Nothing is saved yet, so the default index 1 is the one checked.
        assertTrue((pages.getChildAt(1) as RadioButton).isChecked)
        // Clicking another radio button checks it, and the listener saves index 0 at once.
        pages.getChildAt(0).performClick()
        // A fresh launch reads the saved 0 and opens on page 0.
        assertPage(launch(), 0)
    }

    /** Starts the app, waits for [answers] more replies of the server, and gives what it opened. */
    private fun startedBy(answers: Int): Intent? {
        // Counts on from the current total, because answered keeps growing across calls within one
        // test: after 2 replies, answers 2 waits until the count reaches 4.
        val until = server.answered.get() + answers
        val home = launch()
        // Gives up after five seconds, so a request that is never answered ends the loop instead
        // of hanging.
        val end = System.currentTimeMillis() + 5000
        while (server.answered.get() < until && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        // Drains about 200 ms longer, because the server counts a reply before the client has read
        // it and posted its callback.
        repeat(20) {
            idle()
            Thread.sleep(10)
        }
        // The home screen must not close itself, whatever the server answered.
        assertFalse(home.isFinishing)
        // Null when nothing was started, which is how the cases without a prompt are told apart.
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun membershipPromptOpensForANewUserWithinTheLoginLimit() {
        // The channel is keyed by this build's flavor, so the app's request finds it.
        server.putChannel(APKVersionCodeUtils.getFlavor(), 1, 3)
        server.putUser("user1", null, 3, "0")
        // Waits for two replies, one for the channel and one for the user detail.
        val intent = startedBy(2)!!
        assertEquals(VipActivity::class.java.name, intent.component!!.className)
        assertEquals("login", intent.getStringExtra("login"))
    }

    @Test
    fun membershipPromptStaysShutOtherwise() {
        val flavor = APKVersionCodeUtils.getFlavor()
        server.putChannel(flavor, 0, 3)
        server.putUser("user1", null, 3, "0")
        // Only one reply is awaited: with status 0 the user detail is not expected to be
        // requested.
        assertNull("status not 1", startedBy(1))
        server.putChannel(flavor, 1, 3)
        server.putUser("user1", null, 4, "0")
        // login_num 4 is above statusNum 3, whereas the passing case uses 3, which is within the
        // limit.
        assertNull("login_num above statusNum", startedBy(2))
        server.putUser("user1", null, 3, "1")
        assertNull("tourist", startedBy(2))
        // A non-null member_time marks the user as a member.
        server.putUser("user1", "2027-01-01", 3, "0")
        assertNull("member", startedBy(2))
        // The server answers an unknown token with 404, which OkHttpUtils passes to onError.
        setToken("unknown")
        assertNull("unknown user", startedBy(2))
        server.stop()
        // With the server stopped, nothing answers, so zero replies are awaited; the connection
        // failure reaches onError and must start nothing.
        assertNull("no server", startedBy(0))
    }
}
