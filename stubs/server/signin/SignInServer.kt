// Stand-in for the Auth0 tenant the app signs in with: a JDK HTTP server on 127.0.0.1 for the users in users.json
// beside it. POST /oauth/token signs a user in by email and password, GET /userinfo answers the signed-in user's
// profile with its claims, POST /oauth/revoke ends the session of a refresh token.
package server.signin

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
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class SignInServer(private val usersFile: File = File("stubs/server/signin/users.json")) {

    private class Session(val user: Map<String, Any?>, val refreshToken: String?)

    private val json = Moshi.Builder().build()
        .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private val sessions = ConcurrentHashMap<String, Session>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun start() = apply {
        server.createContext("/oauth/token") { respond(it, token(body(it))) }
        server.createContext("/oauth/revoke") { exchange ->
            val token = body(exchange)["token"]
            sessions.values.removeIf { it.refreshToken == token }
            respond(exchange, 200 to emptyMap())
        }
        server.createContext("/userinfo") { respond(it, userInfo(it.requestHeaders.getFirst("Authorization"))) }
        server.start()
    }

    fun stop() = server.stop(0)

    @Suppress("UNCHECKED_CAST")
    private fun data() = json.fromJson(usersFile.source().buffer())!!

    private fun body(exchange: HttpExchange) = exchange.requestBody.source().buffer().readUtf8()
        .let { if (it.isBlank()) emptyMap() else json.fromJson(it)!! }

    private fun error(code: String, description: String) = mapOf("error" to code, "error_description" to description)

    @Suppress("UNCHECKED_CAST")
    private fun token(request: Map<String, Any?>): Pair<Int, Map<String, Any?>> {
        // Only the password grants are taken here. A refresh_token grant gets 403
        // unsupported_grant_type in this stub, while Auth0 exchanges a refresh token for new
        // tokens.
        if (request["grant_type"] !in PASSWORD_GRANTS) {
            return 403 to error("unsupported_grant_type", "Only the database connection's email and password sign in here.")
        }
        val user = (data()["users"] as List<Map<String, Any?>>)
            .firstOrNull { it["email"] == request["username"] && it["password"] == request["password"] }
            ?: return 403 to error("invalid_grant", "Wrong email or password.")
        val scope = request["scope"] as String? ?: "openid"
        val refreshToken = if ("offline_access" in scope.split(" ")) UUID.randomUUID().toString() else null
        val accessToken = UUID.randomUUID().toString()
        sessions[accessToken] = Session(user, refreshToken)
        return 200 to mapOf(
            "access_token" to accessToken,
            "id_token" to idToken(user, request["client_id"]),
            "refresh_token" to refreshToken,
            "token_type" to "Bearer",
            "expires_in" to EXPIRES_IN,
            "scope" to scope
        )
    }

    /** An unsigned JWT naming the user, as the ID token the app hands on to Piano. */
    private fun idToken(user: Map<String, Any?>, clientId: Any?): String {
        val now = System.currentTimeMillis() / 1000
        val claims = mapOf(
            "iss" to "$url/", "sub" to user["user_id"], "aud" to clientId, "email" to user["email"],
            "iat" to now, "exp" to now + EXPIRES_IN
        )
        val encoder = Base64.getUrlEncoder().withoutPadding()
        // This stub's ID token has alg "none" and an empty signature part, whereas Auth0 signs the
        // ID tokens it issues.
        return listOf(mapOf("alg" to "none", "typ" to "JWT"), claims)
            .joinToString(".", postfix = ".") { encoder.encodeToString(json.toJson(it).toByteArray()) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun userInfo(authorization: String?): Pair<Int, Map<String, Any?>> {
        // expires_in is reported but never checked, so an access token here works until it is
        // revoked or the server stops, while Auth0 rejects expired access tokens.
        val user = sessions[authorization?.removePrefix("Bearer ")]?.user
            ?: return 401 to error("invalid_token", "The access token is unknown or was revoked.")
        val namespace = data()["claimNamespace"] as String
        val claims = (user["claims"] as Map<String, Any?>).mapKeys { "${namespace}claims/${it.key}" }
        return 200 to mapOf(
            "sub" to user["user_id"], "name" to user["name"], "email" to user["email"], "email_verified" to true
        ) + claims
    }

    private fun respond(exchange: HttpExchange, answer: Pair<Int, Map<String, Any?>>) {
        val bytes = json.toJson(answer.second).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.first, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private companion object {
        val PASSWORD_GRANTS = setOf("password", "http://auth0.com/oauth/grant-type/password-realm")
        const val EXPIRES_IN = 86400L
    }
}
