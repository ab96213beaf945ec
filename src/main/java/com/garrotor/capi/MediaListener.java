/*
 * Receives media items or their error, plus a full image path or its failure.
 */
package com.garrotor.capi;

import java.util.List;

public interface MediaListener {
    void onMediaRecieved(List<MediaItem> items);

    void onMediaFailed(VerveError error);

    void onFullImagePathRecieved(String path);

    void onFullImagePathFailed(Exception e);
}
