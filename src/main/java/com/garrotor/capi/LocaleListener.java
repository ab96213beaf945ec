/*
 * Receives the server's locales or the error that stopped loading them.
 */
package com.garrotor.capi;

import java.util.List;

public interface LocaleListener {
    void onLocalesRecieved(List<Locale> locales);

    void onLocalesFailed(VerveError error);
}
