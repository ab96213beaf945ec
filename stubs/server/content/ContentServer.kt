// Stands in for the content servers of the Kotlin app (feeds.example, nudge.newsroom.example,
// api.content.example, accounts.example): answers from the data files beside this file.
package server.content

import com.bravevan.networkcore.di.HostSetting
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import server.Query

private typealias Json = Map<String, Any?>

/**
 * Categories (side menus), stories with their bodies, the top-stories layout, read-it-later
 * lists and configurations, per affiliate. Read-it-later changes and account deletions last as
 * long as the server.
 */
class ContentServer(private val dataDir: File = File("stubs/server/content")) {

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val menus = read<Json>("categories.json")
    private val stories = read<List<Json>>("stories.json").sortedByDescending { it["display_date"] as String }
    private val layouts = read<Map<String, List<Json>>>("topstories.json")
    private val configurations = read<Json>("configuration.json")
    private val readItLater = read<Map<String, Map<String, List<String>>>>("readitlater.json")
        .flatMap { (affiliate, users) -> users.map { (uid, ids) -> "$affiliate/$uid" to ids.toMutableList() } }
        .toMap().toMutableMap()
    private lateinit var server: HttpServer

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    @Suppress("UNCHECKED_CAST")
    private fun <T> read(name: String): T = json.fromJson(File(dataDir, name).readText()) as T

    /** Starts on a free port of 127.0.0.1. */
    fun start(): ContentServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            try {
                synchronized(this) { handle(exchange) }
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    /** Sends the app's calls to the placeholder hosts to this server. */
    fun pointHosts(): ContentServer {
        HOSTS.forEach { HostSetting.point(it, baseUrl) }
        return this
    }

    fun stop() = server.stop(0)

    private class Answer(val status: Int, val body: Any? = null)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = Query.of(exchange)
        val answer = if (exchange.requestMethod == "GET") get(path, query, exchange) else post(path, exchange)
        if (answer.body is File) {
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(answer.status, answer.body.length())
            answer.body.inputStream().use { it.copyTo(exchange.responseBody) }
            return
        }
        val body = answer.body?.let { json.toJson(it).toByteArray() } ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(answer.status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    private fun match(path: String, pattern: String): List<String>? =
        Regex(pattern).matchEntire(path)?.groupValues?.drop(1)?.map { it.decode() }

    private fun found(body: Any?) = if (body == null) Answer(404, mapOf("message" to "not found")) else Answer(200, body)

    private fun get(path: String, query: Map<String, String>, exchange: HttpExchange): Answer {
        val from = query["from"]?.toIntOrNull() ?: 0
        val size = query["size"]?.toIntOrNull() ?: 20
        match(path, "/navigation/([^/]+)/([^/]+)/?")?.let { (_, menu) -> return found(menus[menu]) }
        match(path, "/configuration/([^/]+)/?")?.let { (affiliate) -> return found(configurations[affiliate]) }
        match(path, "/latest/digest/([^/]+)/?")?.let { (affiliate) ->
            return found(of(affiliate).page(from, size).map(::summary))
        }
        match(path, "/latest/([^/]+)/([^/]+)/?")?.let { (affiliate, section) ->
            return found(of(affiliate).filter { inSection(it, section) }.page(from, size).map(::summary))
        }
        match(path, "/topstories/([^/]+)/?")?.let { (affiliate) ->
            return found(layouts[affiliate]?.let { mapOf("content_elements" to cards(affiliate, it)) })
        }
        match(path, "/topstories/([^/]+)/sport/?")?.let { (affiliate) ->
            return found(layouts[affiliate]?.let { mapOf("stories" to cards(affiliate, it)) })
        }
        if (path == "/content/v4/stories") {
            return found(of(query["website"]).find { it["_id"] == query["_id"] })
        }
        if (path == "/content/v4/search/published") {
            val hits = of(query["website"])
                .filter { story -> query["section"]?.let { inSection(story, it) } ?: true }
                .filter { story -> query["website_url"]?.let { story["website_url"] == it } ?: true }
            val next = (from + size).takeIf { it < hits.size }
            return found(mapOf("content_elements" to hits.page(from, size).map(::summary), "count" to hits.size, "next" to next))
        }
        if (path == "/content/v4/search") {
            val words = query["q"].orEmpty().lowercase()
            return found(of(query["website"]).filter { words.isNotBlank() && text(it).lowercase().contains(words) }
                .page(from, size).map(::summary))
        }
        match(path, "/([^/]+)/user/([^/]+)/readitlater/digest")?.let { (affiliate, uid) ->
            return readItLater(exchange, affiliate, uid) { }
        }
        match(path, "/images/([\\w.-]+)")?.let { (name) ->
            return File(dataDir, "images/$name").takeIf { it.isFile }?.let { Answer(200, it) } ?: found(null)
        }
        return found(null)
    }

    private fun post(path: String, exchange: HttpExchange): Answer {
        match(path, "/([^/]+)/user/([^/]+)/article/([^/]+)/(readitlater|read)")?.let { (affiliate, uid, id, action) ->
            if (of(affiliate).none { it["_id"] == id }) return found(null)
            return readItLater(exchange, affiliate, uid) { list ->
                list.remove(id)
                if (action == "readitlater") list.add(0, id)
            }
        }
        match(path, "/([^/]+)/delete/?")?.let { (affiliate) ->
            @Suppress("UNCHECKED_CAST")
            val params = runCatching { json.fromJson(exchange.requestBody.reader().readText()) as Json }.getOrNull().orEmpty()
            val uid = params["user_id"] as? String
            val deleted = !uid.isNullOrBlank() && !(params["id_token"] as? String).isNullOrBlank()
            if (deleted) readItLater.remove("$affiliate/$uid")
            return Answer(200, mapOf("results" to mapOf("response" to deleted)))
        }
        match(path, "/([^/]+)/sync/([^/]+)")?.let { return Answer(204) }
        return found(null)
    }

    /** A user's list, changed by change, then answered; the call must carry a bearer token. */
    private fun readItLater(exchange: HttpExchange, affiliate: String, uid: String, change: (MutableList<String>) -> Unit): Answer {
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
        if (token.isBlank()) return Answer(401, mapOf("message" to "sign in first"))
        val list = readItLater.getOrPut("$affiliate/$uid") { mutableListOf() }
        change(list)
        val byId = of(affiliate).associateBy { it["_id"] }
        return Answer(200, mapOf("articles" to list.mapNotNull { byId[it] }.map(::summary)))
    }

    private fun of(affiliate: String?) = stories.filter { it["website"] == affiliate }

    private fun <T> List<T>.page(from: Int, size: Int) = drop(from).take(size)

    /** A story in a list: without its body. */
    private fun summary(story: Json): Json = story - "content_elements"

    private fun sections(story: Json): List<String> =
        ((story["taxonomy"] as? Json)?.get("sections") as? List<*>).orEmpty().mapNotNull { (it as? Json)?.get("_id") as? String }

    /** "/sports/football" is in the sections "sports" and "football". */
    private fun inSection(story: Json, section: String) =
        sections(story).any { it.split("/").contains(section.trim('/')) }

    /** Headline, sub-headline and the text of the body. */
    private fun text(story: Json): String {
        fun texts(item: Any?): List<String> = when (item) {
            is Map<*, *> -> listOf("basic", "content").mapNotNull { item[it] as? String } +
                listOf("headlines", "subheadlines", "content_elements").flatMap { texts(item[it]) }
            is List<*> -> item.flatMap { texts(it) }
            else -> emptyList()
        }
        return texts(story).joinToString(" ")
    }

    /**
     * The cards of the layout: a card shows its lead story and lists its secondary stories; a
     * "latest" card the newest stories, an "auto" card the newest of a section.
     */
    private fun cards(affiliate: String, layout: List<Json>): List<Json> {
        val byId = of(affiliate).associateBy { it["_id"] }
        return layout.map { card ->
            val latest = (card["latest"] as? Double)?.toInt() ?: 0
            val newest = of(affiliate).filter { story -> (card["section"] as? String)?.let { inSection(story, it) } ?: true }.take(latest)
            val lead = (card["lead"]?.let { byId[it] } ?: newest.firstOrNull().takeIf { card["story_type"] == "latest" })?.let(::summary)
            val secondary = (card["secondary"] as? List<*>).orEmpty().mapNotNull { byId[it] }.map(::summary)
            lead.orEmpty() + card.filterKeys { it in listOf("_id", "story_type", "treatment", "cta_headline", "cta_url") } +
                mapOf(
                    "lead_item" to lead,
                    "secondary_items" to if (card["story_type"] == "latest") newest.drop(1).map(::summary) else secondary,
                    "auto_items" to if (card["story_type"] == "auto") newest.map(::summary) else null,
                )
        }
    }

    companion object {
        val HOSTS = listOf("feeds.example", "nudge.newsroom.example", "api.content.example", "accounts.example")
    }
}
