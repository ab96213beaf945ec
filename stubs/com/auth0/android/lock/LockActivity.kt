// Stands in for Auth0 Lock's sign-in screen (com.auth0.android:lock 3.x, not served here): email, password and a
// submit button; a wrong email or password is shown on the form, any other failure goes to the LockCallback.
package com.auth0.android.lock

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials

class LockActivity : Activity() {

    private val lock: Lock? get() = Lock.active

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lock = lock ?: return finish()
        val email = EditText(this).apply {
            tag = "email"; hint = "Email"; inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        val password = EditText(this).apply {
            tag = "password"; hint = "Password"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val message = TextView(this).apply { tag = "message" }
        val submit = Button(this).apply {
            tag = "submit"; text = if (lock.labeledSubmitButton) "Log In" else "›"
            setOnClickListener { signIn(lock, email.text.toString().trim(), password.text.toString(), message) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(email, password, message, submit).forEach { addView(it) }
        })
    }

    private fun signIn(lock: Lock, email: String, password: String, message: TextView) {
        message.text = ""
        AuthenticationAPIClient(lock.auth0).login(email, password, lock.connection)
            .setScope(lock.scope)
            .addParameters(lock.parameters)
            .start(object : Callback<Credentials, AuthenticationException> {
                override fun onSuccess(result: Credentials) {
                    finish()
                    lock.callback?.onAuthentication(result)
                }

                override fun onFailure(error: AuthenticationException) {
                    if (error.isInvalidCredentials || error.isAccessDenied) {
                        message.text = error.getDescription()
                    } else {
                        finish()
                        lock.callback?.onError(error)
                    }
                }
            })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // When closable, back here only closes the form and tells no callback. Auth0's own Lock
        // first reports the closing to its callback as a cancel.
        if (lock?.closable != false) super.onBackPressed()
    }
}
