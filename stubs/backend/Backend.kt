// Stand-in for the mosque's backend, which does not exist here: serves the mosque's data from the
// files of a folder (GET /api/settings reads settings.json) and records device registrations
// (POST /api/register), refusing one without a token. Run: backend.BackendKt PORT DATA_FOLDER
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class Backend(port: Int, private val data: File) {
  val registrations = mutableListOf<Map<String, String>>()
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

  init {
    server.createContext("/api/") { exchange -> exchange.use { handle(it) } }
    server.start()
  }

  fun stop() = server.stop(0)

  private fun handle(exchange: HttpExchange) {
    val name = exchange.requestURI.path.removePrefix("/api/")
    if (exchange.requestMethod == "POST" && name == "register") {
      val form = exchange.requestBody.reader().readText().split("&").filter { "=" in it }
        .associate { it.substringBefore("=").decode() to it.substringAfter("=").decode() }
      if (form["token"].isNullOrBlank()) return exchange.send(400, "token missing".toByteArray())
      synchronized(registrations) { registrations += form }
      println("backend: registered $form")
      return exchange.send(200, "ok".toByteArray())
    }
    val file = listOf(File(data, name), File(data, "$name.json")).firstOrNull { it.isFile }
    if (file == null) exchange.send(404, "not found".toByteArray()) else exchange.send(200, file.readBytes())
  }
}

private fun HttpExchange.send(status: Int, body: ByteArray) {
  sendResponseHeaders(status, body.size.toLong())
  responseBody.write(body)
}

private fun String.decode() = URLDecoder.decode(this, "UTF-8")

fun main(args: Array<String>) {
  Backend(args[0].toInt(), File(args[1]))
  println("backend: serving ${args[1]} on port ${args[0]}")
}
