package com.garrotor.capi;

/**
 * What the registration gave: the registration id and the application version of the server.
 */
public class ApiInfo {
    private final String applicationVersion;
    private final String registrationId;

    ApiInfo(String applicationVersion, String registrationId) {
        this.applicationVersion = applicationVersion;
        this.registrationId = registrationId;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
