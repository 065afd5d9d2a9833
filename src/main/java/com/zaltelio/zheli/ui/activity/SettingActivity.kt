/*
 * Screen for choosing the page shown when the app opens, which SettingUtil keeps as the child
 * index of a radio group.
 */
package com.zaltelio.zheli.ui.activity

import android.widget.RadioButton
import android.widget.RadioGroup
import com.zaltelio.zheli.R
import com.zaltelio.zheli.base.BaseActivity
import com.zaltelio.zheli.utils.SettingUtil

/**
 * 设置：选择打开应用时显示的页面
 */
class SettingActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        val group = findViewById<RadioGroup>(R.id.default_page_rg)
        (group.getChildAt(SettingUtil.getDefaultPage()) as RadioButton).isChecked = true
        // The listener is added after the initial check, so restoring the saved choice does not
        // fire it; it stores the child index, the same form getDefaultPage gives back.
        group.setOnCheckedChangeListener { group, checkedId ->
            SettingUtil.setDefaultPage(group.indexOfChild(group.findViewById(checkedId)))
        }
    }
}
