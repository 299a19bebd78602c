// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: GET and
// form POST requests handed on to OkHttp, JSON read with Gson, answers given on the main thread.
package com.androidnetworking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object AndroidNetworking {
  internal lateinit var client: OkHttpClient

  fun initialize(context: Context) {
    client = OkHttpClient()
  }

  fun get(url: String) = RequestBuilder(url, false)

  fun post(url: String) = RequestBuilder(url, true)
}

class RequestBuilder(private val url: String, private val post: Boolean) {
  private val form = FormBody.Builder()

  fun addBodyParameter(key: String, value: String?) = apply { if (value != null) form.add(key, value) }

  fun build() = ANRequest(Request.Builder().url(url).apply { if (post) post(form.build()) }.build())
}

/**
 * The stub's error only wraps the cause; the library's ANError also carries the HTTP error code
 * and error body of a failed response.
 */
class ANError(cause: Throwable) : Exception(cause)

interface ParsedRequestListener<T> {
  fun onResponse(response: T)
  fun onError(anError: ANError)
}

interface StringRequestListener : ParsedRequestListener<String>

class ANRequest(private val request: Request) {
  fun <T> getAsObject(type: Class<T>, listener: ParsedRequestListener<T>) =
    send(listener) { Gson().fromJson(it, type) }

  fun <T> getAsObjectList(type: Class<T>, listener: ParsedRequestListener<List<T>>) =
    send(listener) { Gson().fromJson<List<T>>(it, TypeToken.getParameterized(List::class.java, type).type) }

  fun getAsString(listener: StringRequestListener) = send(listener) { it }

  private fun <T> send(listener: ParsedRequestListener<T>, parse: (String) -> T) {
    val main = Handler(Looper.getMainLooper())
    AndroidNetworking.client.newCall(request).enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        main.post { listener.onError(ANError(e)) }
      }

      override fun onResponse(call: Call, response: Response) {
        val result = runCatching {
          response.use { if (!it.isSuccessful) throw IOException("HTTP ${it.code}") else parse(it.body!!.string()) }
        }
        main.post { result.fold(listener::onResponse) { listener.onError(ANError(it)) } }
      }
    })
  }
}
