/*
 * Reports failures to listeners as one of four causes, each naming a string resource.
 * createFromException logs the exception and picks the cause from its type: unreachable server,
 * other I/O failure, or anything else.
 */
package com.garrotor.capi;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

/**
 * Error reported to the listeners. Not an exception: {@link #getCause()} gives the cause.
 */
public class VerveError {

    public enum Cause {
        RegistrationError("error_registration"),
        OopsSomethingWentWrong("error_888"),
        NetworkConnectionError("error_network_connection"),
        NetworkServerUnreachable("error_server_unreachable");

        private final String errorId;

        Cause(String errorId) {
            this.errorId = errorId;
        }

        /**
         * Name of the string resource that describes the error.
         */
        public String getErrorId() {
            return errorId;
        }
    }

    private final Cause cause;

    public VerveError(Cause cause) {
        this.cause = cause;
    }

    public Cause getCause() {
        return cause;
    }

    public static VerveError createFromException(Exception e) {
        Logger.logDebug("Request failed", e);
        // These three are IOException subclasses, so they must be tested before the general
        // IOException below, or they would report a connection error. Example:
        // UnknownHostException gives NetworkServerUnreachable, SocketTimeoutException
        // NetworkConnectionError, IllegalStateException OopsSomethingWentWrong.
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof NoRouteToHostException)
            return new VerveError(Cause.NetworkServerUnreachable);
        if (e instanceof IOException)
            return new VerveError(Cause.NetworkConnectionError);
        return new VerveError(Cause.OopsSomethingWentWrong);
    }

    @Override
    public String toString() {
        return "VerveError " + cause;
    }
}
