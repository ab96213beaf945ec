// Stands in for Auth0 Lock's LockCallback (com.auth0.android:lock 3.x, not served here).
package com.auth0.android.lock

import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.result.Credentials

interface LockCallback {
    /** The user signed in; the form has closed. */
    fun onAuthentication(credentials: Credentials)

    /** Signing in failed for another reason than a wrong email or password; the form has closed. */
    fun onError(error: AuthenticationException)
}
