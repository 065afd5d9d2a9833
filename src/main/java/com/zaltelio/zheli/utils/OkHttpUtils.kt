/*
 * One shared OkHttp client that posts a JSON body asynchronously and hands every outcome to the
 * main thread. OkHttp's worker thread reads the reply, then a Handler on the main looper parses it
 * and calls exactly one of the two HttpCallBack methods.
 */
package com.zaltelio.zheli.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class OkHttpUtils private constructor() {

    private val client = OkHttpClient()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * POST json，结果在主线程回调
     */
    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val request = Request.Builder().url(url)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callBack.onError(e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read fully on the worker thread and use closes the response, so the
                // main-thread step touches only the status code and this string.
                val body = response.use { it.body!!.string() }
                handler.post {
                    // Success needs a 2xx code and a body that parses as a JSON object; a 500
                    // reply, or a 200 reply with the text ok, both end in onError.
                    val data = if (!response.isSuccessful) null else try {
                        JSONObject(body)
                    } catch (e: JSONException) {
                        null
                    }
                    // The error text is the code, then the raw body: a 404 with body {"data":null}
                    // gives 404 {"data":null}.
                    if (data != null) callBack.onSuccess(data) else callBack.onError("${response.code} $body")
                }
            }
        })
    }

    abstract class HttpCallBack {
        abstract fun onSuccess(data: JSONObject)
        abstract fun onError(msg: String)
    }

    companion object {
        private val utils = OkHttpUtils()

        fun getInstance(): OkHttpUtils {
            return utils
        }
    }
}
