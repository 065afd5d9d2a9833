/*
 * Hosts a three-page home screen whose ViewPager and bottom RadioGroup drive each other: selecting
 * a page checks the matching radio button and sets the toolbar title, and checking a button moves
 * the pager and restyles the toolbar. On start it posts the saved token to a channel endpoint.
 * When the first channel entry is active, it then fetches user details to decide whether to open
 * VipActivity. Page order is fixed at index 0 home3Fragment, 1 home1Fragment and 2 home4Fragment,
 * and fragments, titleList and the adapter all rely on that order. The pager, the tab group and
 * the title list are lateinit, so initView must set them before any listener fires.
 */
package com.zaltelio.zheli.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toolbar

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.mumu.dialog.MMAlertDialog
import com.wudao.supersend.utils.Logger
import com.zaltelio.zheli.R
import com.zaltelio.zheli.base.BaseActivity
import com.zaltelio.zheli.constant.ApiConfig
import com.zaltelio.zheli.constant.bean.ChannelBean
import com.zaltelio.zheli.constant.bean.UserDetailBean
import com.zaltelio.zheli.ui.activity.home.Home1Fragment
import com.zaltelio.zheli.ui.activity.home.Home3Fragment
import com.zaltelio.zheli.ui.activity.home.Home4Fragment
import com.zaltelio.zheli.utils.APKVersionCodeUtils
import com.zaltelio.zheli.utils.OkHttpUtils
import com.zaltelio.zheli.utils.SaveUtil
import com.zaltelio.zheli.utils.SettingUtil

import org.json.JSONObject

class HomeActivity : BaseActivity() {

    /**
     * Built in initView in page order; the adapter reads only its size, while getItem returns the
     * fragment fields directly.
     */
    private lateinit var fragments: ArrayList<Fragment>
    /**
     * Each fragment is created once with the activity and reused by the adapter, the tab listener
     * and onActivityResult, so a position always maps to the same object.
     */
    private var home1Fragment = Home1Fragment.newInstance()
    private var home3Fragment = Home3Fragment.newInstance()
    private var home4Fragment = Home4Fragment.newInstance()
    private var mPermissionDialog: AlertDialog? = null
    private var bottomList: List<String>? = null
    /**
     * One title per page, indexed by pager position; the middle entry is empty, so page 1 shows no
     * title.
     */
    private lateinit var titleList: List<String>
    private var pos = 0

    private lateinit var viewPager: ViewPager
    private val permissionArray = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    private val mPermissionList = ArrayList<String>()

    override fun layoutId(): Int {
        return R.layout.activity_home
    }

    /**
     * The only network work starts here; the user-detail request is chained from the channel
     * response rather than sent on its own.
     */
    override fun start() {
        requestChannel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setTop(SettingUtil.getDefaultPage())
    }

    /**
     * Puts the toolbar in the same state the tab listener applies for index 1, so the screen
     * matches the middle page that initView selects.
     */
    override fun initData() {
        //设置第一页
        findViewById<ImageView>(R.id.tab1_img).isSelected = true
        //设置返回箭头隐藏
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.GONE
        //标题栏颜色设置
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.top_bg_color
            )
        )
        //设置标题
        findViewById<TextView>(R.id.toolbar_title).text = ""

        //设置可见的
        findViewById<ImageView>(R.id.go_vip).let {
            it.visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.set_up).visibility = View.VISIBLE
        //联系我们
        findViewById<ImageView>(R.id.go_vip).setOnClickListener {
            //弹出提示
            MMAlertDialog.showDialog(
                this, "联系我们", "客服邮箱：\nsupport@contact.example", null, "确定", false,
                null
            ) { dialog, which -> dialog.dismiss() }
        }
        //设置
        findViewById<ImageView>(R.id.set_up).setOnClickListener {
            val intent = Intent(this@HomeActivity, SettingActivity::class.java)
            startActivity(intent)
        }
        //切换到中间页
        findViewById<ImageView>(R.id.tab1_img).setOnClickListener {
            // Moving the pager fires onPageSelected, which checks radio button 1, and that in turn
            // runs the tab listener's index 1 branch to restyle the toolbar.
            viewPager.currentItem = 1;
        }

    }

    /**
     * Opens VipActivity only when member_time is null, login_num is no greater than days and
     * is_tourist is not "1". For example, with days 3 a login_num of "2" gives 2 > 3 false and,
     * for a non-tourist, starts VipActivity, while "5" returns without action. Errors are ignored.
     */
    private fun requestUserDetail(days: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "用户详情 json:" + json)
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack() {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:" + data)
                    var mUserDetailBean: UserDetailBean = Gson().fromJson(
                        data.toString(),
                        UserDetailBean::class.java
                    )
                    val member_time = mUserDetailBean.data.member_time
                    if (member_time == null) {
                        val login_num = mUserDetailBean.data.login_num
                        // login_num arrives as a string and is parsed to an integer here before
                        // the comparison with days.
                        if (Integer.valueOf(login_num) > days) {
                            return
                        } else {
                            if (!mUserDetailBean.data.is_tourist.equals("1")) {
                                var intent = Intent(this@HomeActivity, VipActivity::class.java)
                                intent.putExtra("login", "login")
                                startActivity(intent)
                            }
                        }
                    }
                }

                override fun onError(msg: String) {
                }
            }
            )
    }


    /**
     * Sends the token, app_id and flavor code. Only the first entry of the returned data is read,
     * and its statusNum becomes the login-count limit passed to requestUserDetail. Failures are
     * dropped silently, so no user-detail check happens.
     */
    private fun requestChannel() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        //接口那边的app_id 为 136
        json.put("app_id", 136)
        json.put("code", APKVersionCodeUtils.getFlavor())
        Logger.d("test", "判断会员+++++ json:" + json)
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack() {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "判断会员+++++ data:" + data)
                    var mChannelBean: ChannelBean = Gson().fromJson(
                        data.toString(),
                        ChannelBean::class.java
                    )
                    // Requires both a non-null data list and status 1 on its first element; any
                    // other status skips the membership check.
                    if (mChannelBean.data != null && mChannelBean.data.get(0).status == 1) {
                        requestUserDetail(mChannelBean.data.get(0).statusNum)
                    }
                }

                override fun onError(msg: String) {
                }
            }
            )
    }


    /**
     * Builds titles and fragments in the same order that getItem uses, wires the tab group and the
     * pager to each other, and opens on the middle page.
     */
    override fun initView() {
        //Tab标题
        titleList = ArrayList<String>()
        (titleList as ArrayList<String>).add("我的作品")
        (titleList as ArrayList<String>).add("")
        (titleList as ArrayList<String>).add("我的")
        //Tab Fragment对象
        fragments = ArrayList<Fragment>()
        fragments.add(home3Fragment)
        fragments.add(home1Fragment)
        fragments.add(home4Fragment)


        mTabRadioGroup = findViewById(R.id.tabs_rg)
        viewPager =
            findViewById(R.id.vp2_fragment)

        // mTabRadioGroup is assigned just above because both this listener and onPageSelected
        // dereference it.
        mTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener)
        viewPager.adapter = MainPagerAdapter()
        // With a limit of 3 for 3 pages, every page stays within the offscreen window once
        // created, so switching tabs does not rebuild fragment views.
        viewPager.offscreenPageLimit = fragments.size
        viewPager
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Checking an already-checked RadioButton leaves its state unchanged and does not
                // notify the group, so this call and the tab listener's currentItem change do not
                // loop.
                override fun onPageSelected(position: Int) {
                    pos = position
                    findViewById<TextView>(R.id.toolbar_title).text = titleList[position]
                    (mTabRadioGroup.getChildAt(position) as RadioButton).isChecked = true
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        // Opens on home1Fragment, the page whose title is empty.
        viewPager.currentItem = 1
    }


    override fun onDestroy() {
        super.onDestroy()
        viewPager.removeOnPageChangeListener(mPageChangeListener)
    }

    /**
     * Pages are fixed instances handed out by position. Index 0 is home3Fragment, 1 is
     * home1Fragment and 2 is home4Fragment, matching both fragments and titleList, so getCount()
     * stays consistent with getItem().
     */
    inner class MainPagerAdapter
        : FragmentPagerAdapter(supportFragmentManager) {

        // Positions outside 0 to 2 fall back to home1Fragment, though getCount keeps the pager
        // within that range.
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return home3Fragment
                1 -> return home1Fragment
                2 -> return home4Fragment
            }
            return home1Fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }

        // Left empty so the adapter does not detach or remove a fragment when its page leaves the
        // offscreen window.
        override fun destroyItem(
            container: ViewGroup,
            position: Int, `object`: Any
        ) {
        }
    }

    /**
     * viewpager改变监听
     */
    private val mPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float, positionOffsetPixels: Int
        ) {
        }

        // Mirrors the listener registered in initView: it records the position, sets the title
        // from titleList and checks the matching tab.
        override fun onPageSelected(position: Int) {
            pos = position
            findViewById<TextView>(R.id.toolbar_title).text = titleList[position]
            (mTabRadioGroup.getChildAt(position) as RadioButton).isChecked = true
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * tab改变监听
     */
    private val mOnCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            //首先判断点击了那个单选按钮
            // The tab index is the child's position inside the RadioGroup, so the group must hold
            // only the three tab buttons, in page order.
            for (index in 0 until group.childCount) {
                // Matches by view id, so each tab button needs a distinct id.
                if (group.getChildAt(index).id == checkedId) {
                    // Setting the page here triggers onPageSelected, which re-checks this same
                    // button without a second group callback.
                    viewPager.currentItem = index
                    when (index) {
                        // The left page hides the contact and settings icons, clears tab1_img's
                        // selection and uses bg_color for the toolbar.
                        0 -> {
                            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.go_vip).visibility = View.GONE
                            findViewById<ImageView>(R.id.set_up).visibility = View.GONE
                            findViewById<ImageView>(R.id.tab1_img).isSelected = false
                            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.bg_color
                                )
                            )
                        }
                        // The middle page restores both icons, marks tab1_img selected and uses
                        // top_bg_color, matching the setup in initData.
                        1 -> {
                            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.go_vip).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.set_up).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.tab1_img).isSelected = true
                            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.top_bg_color
                                )
                            )
                        }
                        // The right page hides the toolbar entirely; go_vip and set_up keep
                        // whatever visibility the previous branch left.
                        2 -> {
                            findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                            findViewById<ImageView>(R.id.tab1_img).isSelected = false
                        }
                    }
                    // Runs on every tab change, whichever index matched, just before the loop
                    // stops at that first matching child.
                    home3Fragment.clearDialog();
                    break
                }
            }
        }

    //底部Tab
    private lateinit var mTabRadioGroup: RadioGroup

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Results are forwarded only to home3Fragment and home1Fragment. home4Fragment never
        // receives them from here.
        super.onActivityResult(requestCode, resultCode, data)
        home3Fragment.onActivityResult(requestCode, resultCode, data)
        home1Fragment.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        const val REQ_CODE_INIT_API_KEY = 666
    }


}
