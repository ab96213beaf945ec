/*
 * Receives whether a media item is saved.
 */
package com.garrotor.capi;

public interface IsMediaSavedListener {
    void isMediaSaved(boolean saved);
}
