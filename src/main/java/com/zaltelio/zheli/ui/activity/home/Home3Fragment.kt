/*
 * Home page that can close the dialog fragments shown in its own child fragment manager, leaving
 * dialogs shown elsewhere open.
 */
package com.zaltelio.zheli.ui.activity.home

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

class Home3Fragment : Fragment() {

    /**
     * 关闭本页打开的弹窗；页面还没加上时什么都不做
     */
    fun clearDialog() {
        if (isAdded) {
            childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        }
    }

    companion object {
        fun newInstance() = Home3Fragment()
    }
}
