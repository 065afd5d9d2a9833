/*
 * Empty home page, made through newInstance with no arguments.
 */
package com.zaltelio.zheli.ui.activity.home

import androidx.fragment.app.Fragment

class Home1Fragment : Fragment() {

    companion object {
        fun newInstance() = Home1Fragment()
    }
}
