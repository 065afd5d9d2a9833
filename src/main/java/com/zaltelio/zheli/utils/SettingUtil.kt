/*
 * Keeps the start page index in the setting preferences; apply writes it to disk in the
 * background, but reads made straight after already see the new value.
 */
package com.zaltelio.zheli.utils

import android.content.Context
import com.zaltelio.zheli.base.BaseApplication

object SettingUtil {

    private val preferences
        get() = BaseApplication.context.getSharedPreferences("setting", Context.MODE_PRIVATE)

    /**
     * 打开应用时显示的页面，默认中间页
     */
    fun getDefaultPage(): Int {
        return preferences.getInt("default_page", 1)
    }

    fun setDefaultPage(page: Int) {
        preferences.edit().putInt("default_page", page).apply()
    }
}
