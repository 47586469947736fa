/*
 * Stand-in for the Honor updater SDK's image cache interface (not served): bitmaps by URL and the
 * size they are shown at.
 */
package com.dorbebex.updater.upsdk.cache;

import android.graphics.Bitmap;

public interface ImageCache {
    Bitmap get(String url, int width, int height);

    void put(String url, int width, int height, Bitmap bitmap);
}
