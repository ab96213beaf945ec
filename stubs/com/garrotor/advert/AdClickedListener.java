// Stand-in for the garrotor ad SDK (com.garrotor.advert.AdClickedListener).
package com.garrotor.advert;

import android.net.Uri;

public interface AdClickedListener {
    /** @return true if the click was handled; else the SDK opens the link in a browser */
    boolean onAdClicked(Ad ad, Uri uri);
}
