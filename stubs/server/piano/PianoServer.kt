// Stand-in for Piano, the paywall and licence service: a JDK HTTP server on 127.0.0.1 that grants no access. It
// answers from piano.json beside it (the app id, its terms, the premium tags, each user's conversions): the
// conversion list (access never granted), purchase verification (always refused) and the meter (paywall on premium tags).
package server.piano

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okio.buffer
import okio.source
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import server.Query

class PianoServer(private val dataFile: File = File("stubs/server/piano/piano.json")) {

    private val json = Moshi.Builder().build()
        .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun start() = apply {
        server.createContext("/api/v3/conversion/list") { answer(it, it.requestURI.rawQuery, ::conversions) }
        server.createContext("/api/v3/conversion/verify") { answer(it, body(it), ::verify) }
        server.createContext("/api/v3/meter/track") { answer(it, body(it), ::meter) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun body(exchange: HttpExchange) = exchange.requestBody.source().buffer().readUtf8()

    private fun error(message: String, code: Int) =
        mapOf("message" to message, "code" to code, "ts" to System.currentTimeMillis() / 1000)

    /** The user named by an ID token (an unsigned or signed JWT): its "sub" claim. */
    private fun subject(token: String?): String? = try {
        json.fromJson(String(Base64.getUrlDecoder().decode(token!!.split(".")[1])))!!["sub"] as String?
    } catch (e: Exception) {
        null
    }

    @Suppress("UNCHECKED_CAST")
    private fun conversions(data: Map<String, Any?>, request: Map<String, String>): Map<String, Any?> {
        val user = subject(request["user_ref"]) ?: return error("User not found", 2004)
        val terms = (data["terms"] as List<Map<String, Any?>>).associateBy { it["term_id"] }
        val conversions = (data["conversions"] as List<Map<String, Any?>>).filter { it["user_id"] == user }.map {
            mapOf("term" to terms[it["term_id"]], "expires" to it["expires"], "user_access" to mapOf("granted" to false))
        }
        return mapOf("code" to 0, "ts" to System.currentTimeMillis() / 1000, "conversions" to conversions)
    }

    @Suppress("UNCHECKED_CAST")
    private fun verify(data: Map<String, Any?>, request: Map<String, String>): Map<String, Any?> = when {
        (data["terms"] as List<Map<String, Any?>>).none { it["term_id"] == request["term_id"] } -> error("Term not found", 404)
        subject(request["user_token"]) == null -> error("User not found", 2004)
        else -> error("Purchase could not be verified", 402)
    }

    @Suppress("UNCHECKED_CAST")
    private fun meter(data: Map<String, Any?>, request: Map<String, String>): Map<String, Any?> {
        val tags = request["tags"].orEmpty().split(",").map { it.trim() }
        return mapOf("paywall" to tags.any { it in (data["premiumTags"] as List<String>) }, "url" to request["url"])
    }

    private fun answer(exchange: HttpExchange, form: String?, handler: (Map<String, Any?>, Map<String, String>) -> Map<String, Any?>) {
        val request = Query.parse(form)
        val data = json.fromJson(dataFile.source().buffer())!!
        val answer = if (request["aid"] != data["aid"]) error("Access denied: unknown application", 403) else handler(data, request)
        val bytes = json.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
