// Stands in for the survey service (appv2.sibylsurveys.com): starts the surveys of surveys.json beside this
// file, one session per start, records each saved answer and answers what the survey's branches show or hide.
package server.survey

import com.bravevan.networkcore.di.HostSetting
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant

private typealias Json = Map<String, Any?>

/**
 * A survey has questions (type 0 single choice, 1 multiple choice, 2 comment) with their options
 * ("stubs"), and branches: a question's answer that hides another question.
 */
class SurveyServer(dataFile: File = File("stubs/server/survey/surveys.json")) {

    private val json = Moshi.Builder().build().adapter(Any::class.java)

    @Suppress("UNCHECKED_CAST")
    private val surveys = (json.fromJson(dataFile.readText()) as Json)["surveys"] as List<Json>

    private class Session(val survey: Json, val answers: MutableMap<String, Any?> = linkedMapOf())

    private val sessions = linkedMapOf<String, Session>()
    private lateinit var server: HttpServer

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** Starts on a free port of 127.0.0.1. */
    fun start(): SurveyServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/s/api/survey/") { exchange ->
            try {
                val (status, body) = synchronized(this) { handle(exchange) }
                val bytes = json.toJson(body).toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    /** Sends the app's survey calls to this server. */
    fun pointHost(): SurveyServer {
        HostSetting.point(HOST, baseUrl)
        return this
    }

    fun stop() = server.stop(0)

    /** The answers saved in each session, in the order the sessions started. */
    fun answers(): List<Json> = synchronized(this) { sessions.values.map { it.answers.toMap() } }

    private fun handle(exchange: HttpExchange): Pair<Int, Json> {
        val path = exchange.requestURI.rawPath.removePrefix("/s/api/survey/").split("/")
            .map { URLDecoder.decode(it, "UTF-8") }
        return when {
            exchange.requestMethod == "GET" && path.size == 3 && path[0] == "startsurvey" ->
                startSurvey(path[1], path[2])
            exchange.requestMethod == "POST" && path.size == 4 && path[0] == "saveResponse" -> {
                @Suppress("UNCHECKED_CAST")
                val body = json.fromJson(exchange.requestBody.reader().readText()) as? Json
                saveResponse(path[1], path[2], path[3], body.orEmpty())
            }
            else -> 404 to failure("no such call")
        }
    }

    private fun failure(reason: String): Json = mapOf("status" to "error", "message" to reason)

    @Suppress("UNCHECKED_CAST")
    private val Json.questions get() = this["questions"] as List<Json>

    @Suppress("UNCHECKED_CAST")
    private val Json.branches get() = this["branches"] as? List<Json> ?: emptyList()

    private fun startSurvey(surveyId: String, version: String): Pair<Int, Json> {
        val survey = surveys.firstOrNull { it["_id"] == surveyId && it["version"] == version }
            ?: return 404 to failure("no survey $surveyId version $version")
        val session = Session(survey)
        val responseId = "response-${sessions.size + 1}"
        sessions[responseId] = session
        val now = Instant.now().toString()
        val pages = survey.questions.indices.map { "page-${it + 1}" }
        val response = mapOf(
            "_id" to responseId,
            "surveySession" to mapOf(
                "branches" to emptyMap<String, Any>(), "currentPage" to pages.firstOrNull().orEmpty(),
                "lastActiveDate" to now, "sawPages" to 0, "startedDate" to now,
                "orders" to mapOf("pages" to pages, "randomQuestions" to emptyMap<String, Any>(),
                    "randomStubs" to emptyMap<String, Any>())
            )
        )
        val questions = survey.questions.mapIndexed { index, question ->
            question(survey, question, index, pages[index], visible(session, question["_id"]))
        }
        return 200 to mapOf("status" to "success", "response" to response, "surveyQuestions" to questions)
    }

    @Suppress("UNCHECKED_CAST")
    private fun question(survey: Json, question: Json, index: Int, page: String, visible: Boolean): Json {
        val id = question["_id"] as String
        val type = (question["type"] as Number).toInt()
        val stubs = (question["stubs"] as? List<Json>).orEmpty().map { stub ->
            mapOf("_id" to stub["_id"], "crossVersionId" to stub["_id"], "question" to id,
                "stubText" to stub["stubText"], "type" to type, "page" to page)
        }
        return mapOf(
            "_id" to id, "crossVersionId" to id, "linkId" to "", "linkOrder" to 0, "linkedVersions" to emptyList<String>(),
            "number" to index + 1, "order" to index, "page" to page, "pageBlock" to "",
            "options" to mapOf("randomize" to (question["randomize"] ?: false)),
            "questionText" to question["questionText"], "stubsByType" to mapOf("0" to stubs),
            "study" to survey["_id"], "type" to type, "version" to survey["version"], "versionNum" to 1,
            "visible" to visible
        )
    }

    /** Hidden while an answer that one of the survey's branches names has been given. */
    private fun visible(session: Session, questionId: Any?) = session.survey.branches
        .filter { it["hides"] == questionId }
        .none { branch -> session.answers[branch["question"]].let { it == branch["stub"] || (it is List<*> && branch["stub"] in it) } }

    /**
     * Records {questionId: answer} (for multiple choice, {questionId: {stub, checked}} ticks or
     * unticks one option) and answers the visibility of the questions the answered ones branch to.
     */
    private fun saveResponse(surveyId: String, version: String, responseId: String, body: Json): Pair<Int, Json> {
        val session = sessions[responseId]?.takeIf { it.survey["_id"] == surveyId && it.survey["version"] == version }
            ?: return 404 to failure("no response $responseId for survey $surveyId version $version")
        val questionIds = session.survey.questions.map { it["_id"] }
        if (body.isEmpty() || !questionIds.containsAll(body.keys)) return 400 to failure("unknown question in $body")
        body.forEach { (questionId, answer) ->
            session.answers[questionId] = if (answer is Map<*, *>) {
                val ticked = (session.answers[questionId] as? List<*>).orEmpty() - answer["stub"]
                if (answer["checked"] == true) ticked + answer["stub"] else ticked
            } else {
                answer
            }
        }
        val changes = session.survey.branches.filter { it["question"] in body.keys }.map { it["hides"] }.distinct()
            .map { mapOf("question" to it, "visible" to visible(session, it)) }
        return 200 to mapOf("status" to "success", "questionVisibilityChanges" to changes)
    }

    companion object {
        const val HOST = "appv2.sibylsurveys.com"
    }
}
