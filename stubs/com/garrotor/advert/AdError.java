// Stand-in for the garrotor ad SDK (com.garrotor.advert.AdError).
package com.garrotor.advert;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
