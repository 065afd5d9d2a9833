/*
 * Shape of the channel reply: an optional list of status and statusNum pairs.
 */
package com.zaltelio.zheli.constant.bean

class ChannelBean(val data: List<Data>?) {

    class Data(val status: Int, val statusNum: Int)
}
