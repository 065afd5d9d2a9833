/*
 * Reads the flavor string resource through the global application context, so BaseApplication must
 * have started first.
 */
package com.zaltelio.zheli.utils

import com.zaltelio.zheli.R
import com.zaltelio.zheli.base.BaseApplication

object APKVersionCodeUtils {

    /**
     * 打包的渠道
     */
    fun getFlavor(): String {
        return BaseApplication.context.getString(R.string.flavor)
    }
}
