// Stand-in for the Logger log helper, which no registry here serves: writes to Android's own log.
package com.wudao.supersend.utils

import android.util.Log

object Logger {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
