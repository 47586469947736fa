/*
 * Loads an image from a URL into an ImageView through one singleton per process. load wraps the
 * request in a LoadImageTask, which runs on TaskExecutor when called from the main thread and
 * inline otherwise. displayImage first asks the ImageCache for a bitmap sized from the view. On a
 * miss it downloads the image into a file, asks the cache again, and hands the bitmap to
 * showBitmap, which sets it on the main thread. All loaders share one lazily created OkHttpClient.
 */
package com.dorbebex.updater.upsdk.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorbebex.updater.upsdk.R;
import com.dorbebex.updater.upsdk.cache.ImageCache;
import com.dorbebex.updater.upsdk.store.DefaultImageCache;
import com.dorbebex.updater.upsdk.util.AppUtils2;
import com.dorbebex.updater.upsdk.util.Logger2;
import com.dorbebex.updater.upsdk.util.TaskExecutor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.LoadImageTask;
import unnamed.LogHelper;

@NBSInstrumented
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Suppressed because the static singleton holds a Context; getInstance stores only the
     * application context, which lives as long as the process.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static volatile ImageLoader instance;
    /**
     * Shared by every download and created once, under the class lock, in getHttpClient.
     */
    private static volatile OkHttpClient httpClient;
    private final ImageCache imageCache;
    private final Context context;
    /**
     * Bound to the main looper so showBitmap can move view updates there from worker threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs inside the Runnable that showBitmap posts, so a failure to set the bitmap is logged on
     * the main thread instead of crashing it.
     */
    private static void setBitmapSafely(ImageView imageView, Bitmap bitmap) {
        try {
            imageView.setImageBitmap(bitmap);
        } catch (Throwable e) {
            Logger2.warn("ImageLoader", "setImageBitmap error " + e);
        }

    }

    private void displayImage(ImageView imageView, String url) {
        try {
            // Falls back to half the screen size when the view has not been laid out yet: with a
            // 1080 by 2340 pixel screen and a zero-size view, the cache is asked for 540 by 1170.
            int width = imageView.getWidth() > 0 ? imageView.getWidth() : this.context.getResources().getDisplayMetrics().widthPixels / 2;
            int height = imageView.getHeight() > 0 ? imageView.getHeight() : this.context.getResources().getDisplayMetrics().heightPixels / 2;
            // The tag records which URL this view last asked for, so a newer request on the same
            // view causes this one's result to be dropped below.
            imageView.setTag(R.id.update_sdk_image_tag, url);
            Bitmap bitmap = this.imageCache.get(url, width, height);
            if (bitmap != null) {
                this.showBitmap(imageView, bitmap);
                return;
            }

            imageView.setTag(R.id.update_sdk_image_tag, url);
            boolean res = this.loadFromNetwork(url, width, height);
            if (res) {
                bitmap = this.imageCache.get(url, width, height);
                // Shows and caches the bitmap only if the view still carries this URL; if another
                // load re-tagged the view during the download, the bitmap is discarded.
                if (bitmap != null && url.equals(imageView.getTag(R.id.update_sdk_image_tag))) {
                    this.showBitmap(imageView, bitmap);
                    this.imageCache.put(url, width, height, bitmap);
                }
            }
        } catch (Throwable e) {
            LogHelper.logError("displayImageView catch error, ", e, TAG);
        }

    }

    /**
     * Streams the response body into the file ImageFileUtils picks for this URL. Returns true only
     * when every chunk has been written and flushed; any exception, including a failed request,
     * gives false.
     */
    private boolean loadFromNetwork(String url, int width, int height) {
        try {
            Logger2.info(TAG, "loadFromCloudy " + width + " " + height);
            Request request = new Request.Builder().url(url).build();
            Response resp = getHttpClient().newCall(request).execute();
            InputStream is = null;
            FileOutputStream fos = null;

            try {
                if (resp.body() == null || resp.body() == null) {
                    Logger2.warn(TAG, "body is null");
                    return false;
                }

                is = resp.body().byteStream();
                fos = new FileOutputStream(ImageFileUtils.getImageFile(this.context, url));
                byte[] buffer = new byte[4096];

                int read;
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }

                fos.flush();
                return true;
            } catch (Throwable e) {
                Logger2.error(TAG, "save image error, " + e);
                return false;
            } finally {
                // Runs on the success path and on both error returns, so the file handle and the
                // network stream are released either way.
                AppUtils2.closeQuietly(is);
                AppUtils2.closeQuietly(fos);
            }
        } catch (Throwable e) {
            LogHelper.logError("execute error ", e, TAG);
            return false;
        }
    }

    /**
     * Android views must be changed on the main thread, so off it the update is posted to
     * mainHandler and happens later.
     */
    private void showBitmap(final ImageView imageView, final Bitmap bitmap) {
        if (this.isMainThread()) {
            try {
                imageView.setImageBitmap(bitmap);
            } catch (Throwable e) {
                Logger2.warn(TAG, "setImageBitmap error " + e);
            }
        } else {
            this.mainHandler.post(() -> ImageLoader.setBitmapSafely(imageView, bitmap));
        }

    }

    private boolean isMainThread() {
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    public void load(String url, ImageView imageView) {
        LoadImageTask task = new LoadImageTask(this, imageView, url);
        // From the main thread the task goes to TaskExecutor so the blocking download never runs
        // there; from any other thread it runs synchronously on the caller.
        if (this.isMainThread()) {
            TaskExecutor.execute(task);
        } else {
            task.run();
        }

    }

    /**
     * Uses the same size fallback as displayImage so it looks up the same cache entry a load
     * would; any error reports that there is no cache.
     */
    public boolean hasCache2(String url, ImageView imageView) {
        try {
            int width = imageView.getWidth() > 0 ? imageView.getWidth() : this.context.getResources().getDisplayMetrics().widthPixels / 2;
            int height = imageView.getHeight() > 0 ? imageView.getHeight() : this.context.getResources().getDisplayMetrics().heightPixels / 2;
            Bitmap bitmap = this.imageCache.get(url, width, height);
            return bitmap != null;
        } catch (Throwable e) {
            LogHelper.logError("hasCache() catch error, ", e, TAG);
            return false;
        }
    }

    public static ImageLoader getInstance(Context context) {
        // Throws when the context or its application context is null. Double-checked locking on
        // the volatile field builds at most one loader.
        if (context != null && context.getApplicationContext() != null) {
            if (instance != null) {
                return instance;
            } else {
                synchronized(ImageLoader.class) {
                    if (instance == null) {
                        instance = new ImageLoader(context.getApplicationContext());
                    }

                    return instance;
                }
            }
        } else {
            throw new RuntimeException("context cannot be null");
        }
    }

    private static OkHttpClient getHttpClient() {
        if (httpClient != null) {
            return httpClient;
        } else {
            synchronized(ImageLoader.class) {
                if (httpClient == null) {
                    httpClient = NBSOkHttp3Instrumentation.init();
                }

                return httpClient;
            }
        }
    }

    private ImageLoader(Context context) {
        this.context = context;
        this.imageCache = new DefaultImageCache(context);
    }

    // Entry point used by LoadImageTask to display an image off the caller's thread.
    public static void doDisplayImage(ImageLoader loader, ImageView imageView, String url) {
        loader.displayImage(imageView, url);
    }
}
