/*
 * Reads the token from the save preferences, giving an empty string when none was stored.
 */
package com.zaltelio.zheli.utils

import android.content.Context
import com.zaltelio.zheli.base.BaseApplication

object SaveUtil {

    /**
     * 登录后保存的token
     */
    fun getToken(): String {
        return BaseApplication.context.getSharedPreferences("save", Context.MODE_PRIVATE)
            .getString("token", "")!!
    }
}
