package com.garrotor.capi;

/**
 * Told about the api status that the server sends with the content.
 */
public interface CapiStatusListener {
    void reregistrationRequired();

    void updateAvailable();

    void hiearachyUpdated();
}
