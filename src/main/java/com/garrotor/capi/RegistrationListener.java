package com.garrotor.capi;

import java.util.List;

public interface RegistrationListener {
    void onRegistrationFinished();

    void onRegistrationFailed(VerveError error);

    /**
     * The server offers several locales and none was given: register again with one of them.
     */
    void onRegistrationLocaleNeeded(List<Locale> locales);
}
