/*
 * Builds the API addresses from the zheli.api system property, which is read anew on every access,
 * so a changed property takes effect at once.
 */
package com.zaltelio.zheli.constant

object ApiConfig {

    /**
     * 接口地址：系统属性 zheli.api
     */
    val BASE_URL: String
        get() = System.getProperty("zheli.api", "http://127.0.0.1:8686")

    val requestChannel: String
        get() = "$BASE_URL/api/channel"

    val requestUserDetail: String
        get() = "$BASE_URL/api/user/detail"
}
