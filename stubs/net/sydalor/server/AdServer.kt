// Stand-in for the ad SDK's servers (config, placements, tracking pixels, error log, images, media
// and the OM service script): a JDK HTTP server answering from ads.json and assets/ beside it.
package net.sydalor.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import server.Query

/**
 * Config: ads.json's config, with the CCPA flags read from the request's us_privacy string
 * (an opted-out "1YYN" has no consent). Placements: the first ad of the section (ntv_url) that no
 * filter (ntv_atf ad, ntv_ctf campaign, ntv_avtf advertiser ids) excludes, or ad null when none is
 * left; an unknown section has no placement. Files of assets/ are served by the last path segment,
 * every other request is answered 200 as a tracking pixel. Requests are kept in [hits].
 */
class AdServer(private val dir: File = File("stubs/net/sydalor/server")) {
    class Hit(val method: String, val path: String, val query: Map<String, String>, val cookie: String?)

    private val data = Json.parseToJsonElement(File(dir, "ads.json").readText()).jsonObject
    private val ads = data.getValue("ads").jsonArray.map { it.jsonObject }.associateBy { it.getValue("adID").jsonPrimitive.int }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val hits: MutableList<Hit> = Collections.synchronizedList(mutableListOf())
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = Query.of(exchange)
        hits += Hit(exchange.requestMethod, path, query, exchange.requestHeaders.getFirst("Cookie"))
        val asset = File(dir, "assets/" + path.substringAfterLast('/'))
        when {
            path == "/sdk/config" -> send(exchange, "application/json", config(query["us_privacy"]).toString())
            path == "/sdk/placement" || path == "/dfp" -> send(exchange, "application/json", placements(query).toString())
            asset.isFile && path.length > 1 -> send(exchange, contentType(asset.name), asset.readBytes())
            else -> send(exchange, "text/plain", "")
        }
    }

    private fun config(usPrivacy: String?) = JsonObject(data.getValue("config").jsonObject + mapOf(
        "shouldApplyCCPA" to JsonPrimitive(usPrivacy != null),
        "hasCCPAConsentForNativo" to JsonPrimitive(usPrivacy == null || usPrivacy.getOrNull(2) != 'Y')
    ))

    private fun placements(query: Map<String, String>): JsonObject {
        val section = data.getValue("sections").jsonObject[query["ntv_url"]]?.jsonObject
        fun ids(key: String) = query[key]?.split(',')?.mapNotNull { it.toIntOrNull() }.orEmpty()
        val ad = section?.getValue("ads")?.jsonArray?.map { ads.getValue(it.jsonPrimitive.int) }?.firstOrNull { ad ->
            fun id(key: String) = ad[key]?.jsonPrimitive?.int
            query["ntv_tp"] != "1" && id("adID") !in ids("ntv_atf") && id("adCampaignID") !in ids("ntv_ctf") &&
                id("advertiserID") !in ids("ntv_avtf")
        }
        return buildJsonObject {
            put("sys", JsonObject(data.getValue("sys").jsonObject + ("visitorID" to JsonPrimitive(UUID.randomUUID().toString()))))
            put("placements", JsonArray(listOfNotNull(section?.let {
                buildJsonObject {
                    put("placementID", it.getValue("placementID"))
                    put("ad", ad ?: JsonNull)
                }
            })))
        }
    }

    private fun contentType(name: String) = when (name.substringAfterLast('.')) {
        "png" -> "image/png"
        "mp4" -> "video/mp4"
        "js" -> "application/javascript"
        "xml" -> "text/xml"
        else -> "application/octet-stream"
    }

    private fun send(exchange: HttpExchange, type: String, body: String) = send(exchange, type, body.toByteArray())

    private fun send(exchange: HttpExchange, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    companion object {
        /** The hosts the SDK and the ads name, all served here. */
        val HOSTS = listOf(
            "adserver.example", "ads.example", "errorlog.example", "ads.adnetwork.example", "images.example",
            "ntvcld-a.akamaihd.net", "media.example", "cdn.example", "assets.example", "sdk-assets.example",
            "s3-us-west-2.amazonaws.com"
        )
    }
}
