/*
 * Membership screen; it only supplies its layout to BaseActivity.
 */
package com.zaltelio.zheli.ui.activity

import com.zaltelio.zheli.R
import com.zaltelio.zheli.base.BaseActivity

/**
 * 会员
 */
class VipActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_vip
    }
}
