/*
 * Empty home page, made through newInstance with no arguments.
 */
package com.zaltelio.zheli.ui.activity.home

import androidx.fragment.app.Fragment

class Home4Fragment : Fragment() {

    companion object {
        fun newInstance() = Home4Fragment()
    }
}
