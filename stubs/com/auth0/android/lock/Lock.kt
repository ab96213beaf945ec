// Stands in for Auth0 Lock (com.auth0.android:lock 3.x, not served here): a sign-in form (LockActivity) that
// signs in the user typed in with the Auth0 client's database connection and hands the credentials to the LockCallback.
package com.auth0.android.lock

import android.content.Context
import android.content.Intent
import com.auth0.android.Auth0

class Lock private constructor(
    internal val auth0: Auth0,
    internal val callback: LockCallback?,
    internal val scope: String,
    internal val connection: String,
    internal val parameters: Map<String, String>,
    internal val closable: Boolean,
    internal val labeledSubmitButton: Boolean
) {

    /** Opens the form; this Lock stays the one the form reports to until another one opens it. */
    fun newIntent(context: Context): Intent {
        active = this
        return Intent(context, LockActivity::class.java)
    }

    class Builder internal constructor(private val auth0: Auth0, private val callback: LockCallback?) {
        private var scope = "openid"
        private var connection = "Username-Password-Authentication"
        private var parameters = emptyMap<String, String>()
        private var closable = false
        private var labeledSubmitButton = false

        /** The scheme of web sign-in redirects; this form signs in without a browser. */
        fun withScheme(scheme: String) = this

        fun closable(closable: Boolean) = apply { this.closable = closable }

        fun withScope(scope: String) = apply { this.scope = scope }

        fun useLabeledSubmitButton(labeled: Boolean) = apply { labeledSubmitButton = labeled }

        /** This form has no sign-up page, so there is nothing to sign in after. */
        fun loginAfterSignUp(login: Boolean) = this

        fun withAuthenticationParameters(parameters: Map<String, Any>) =
            apply { this.parameters = parameters.mapValues { it.value.toString() } }

        fun setDefaultDatabaseConnection(connection: String) = apply { this.connection = connection }

        fun build(context: Context) = Lock(auth0, callback, scope, connection, parameters, closable, labeledSubmitButton)
    }

    companion object {
        internal var active: Lock? = null

        fun newBuilder(auth0: Auth0, callback: LockCallback?) = Builder(auth0, callback)
    }
}
