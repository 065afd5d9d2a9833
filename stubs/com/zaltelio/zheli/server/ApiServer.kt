// Stand-in for the app's API server, which can't be had here: an HTTP server on 127.0.0.1 answering
// ApiConfig.requestChannel by the request's code and ApiConfig.requestUserDetail by its token, from
// the channels and users put into it; an unknown code or token gets an error reply. The app reaches
// it through the system property zheli.api = url.
package com.zaltelio.zheli.server

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class ApiServer {

    private val channels = HashMap<String, JSONObject>()
    private val users = HashMap<String, JSONObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Requests answered so far. */
    val answered = AtomicInteger()

    val url = "http://127.0.0.1:${server.address.port}"

    init {
        answer("/api/channel") { channels[it.optString("code")]?.let { JSONArray().put(it) } }
        answer("/api/user/detail") { users[it.optString("token")] }
        server.start()
    }

    fun putChannel(code: String, status: Int, statusNum: Int) {
        channels[code] = JSONObject().put("status", status).put("statusNum", statusNum)
    }

    fun putUser(token: String, memberTime: String?, loginNum: Int, isTourist: String) {
        users[token] = JSONObject().put("member_time", memberTime ?: JSONObject.NULL)
            .put("login_num", loginNum.toString()).put("is_tourist", isTourist)
    }

    fun stop() {
        server.stop(0)
    }

    private fun answer(path: String, data: (JSONObject) -> Any?) {
        server.createContext(path) { exchange ->
            val found = data(JSONObject(exchange.requestBody.reader().readText()))
            val body = JSONObject().put("data", found ?: JSONObject.NULL).toString().toByteArray()
            exchange.sendResponseHeaders(if (found == null) 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
            answered.incrementAndGet()
        }
    }
}
