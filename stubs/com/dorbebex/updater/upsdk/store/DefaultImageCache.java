/*
 * Stand-in for the Honor updater SDK's default image cache (not served): bitmaps kept in memory
 * (an LRU of up to 1/16 of the heap) by URL and size; a miss reads the downloaded file of the URL
 * (ImageFileUtils), scaled down by a power of two to about the asked size.
 */
package com.dorbebex.updater.upsdk.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.dorbebex.updater.upsdk.cache.ImageCache;
import com.dorbebex.updater.upsdk.image.ImageFileUtils;

import java.io.File;

public class DefaultImageCache implements ImageCache {
    private final Context context;
    private final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) Math.max(1, Runtime.getRuntime().maxMemory() / 16 / 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };

    public DefaultImageCache(Context context) {
        this.context = context;
    }

    private static String key(String url, int width, int height) {
        return url + "#" + width + "x" + height;
    }

    @Override
    public Bitmap get(String url, int width, int height) {
        Bitmap bitmap = memory.get(key(url, width, height));
        if (bitmap != null) {
            return bitmap;
        }
        File file = ImageFileUtils.getImageFile(context, url);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sample = 1;
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width
                && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    @Override
    public void put(String url, int width, int height, Bitmap bitmap) {
        if (bitmap != null) {
            memory.put(key(url, width, height), bitmap);
        }
    }
}
