/*
 * Base for the app's screens: onCreate sets the layout that layoutId names, then calls initView,
 * initData and start in that order, so each hook can rely on the views and steps before it.
 */
package com.zaltelio.zheli.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.zaltelio.zheli.R

abstract class BaseActivity : AppCompatActivity() {

    abstract fun layoutId(): Int

    open fun initView() {
    }

    open fun initData() {
    }

    open fun start() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initView()
        initData()
        start()
    }

    /**
     * 把第page页放到最前
     */
    fun setTop(page: Int) {
        findViewById<ViewPager>(R.id.vp2_fragment).currentItem = page
    }
}
