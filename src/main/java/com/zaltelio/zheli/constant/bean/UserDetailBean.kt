/*
 * Shape of the user detail reply, in which only login_num is non-null.
 */
package com.zaltelio.zheli.constant.bean

class UserDetailBean(val data: Data) {

    class Data(val member_time: String?, val login_num: String, val is_tourist: String?)
}
