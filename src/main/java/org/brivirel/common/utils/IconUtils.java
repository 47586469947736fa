/*
 * Decodes, sizes, rounds and caches the running game's app icon. Icon URIs come from the current
 * app item, which prefers a server icon URL over the icon of the app's own context. Synchronous
 * callers get a bitmap decoded at a size picked from the nearest of five screen densities, or a
 * drawable with corners rounded at 15% of its width. Asynchronous callers go through ImageUtil
 * with an observer. loadRawAppIcon serves a copy of the static rawAppIcon once preloadRawAppIcon
 * has filled it, and getGameIcon hands its result to the UI thread.
 */
package org.brivirel.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.provider.GlobalContext;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.gameengine.common.utils.ImageUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.runtime.HapEngine;

public class IconUtils {
    private static final String LOG_TAG = "IconUtils";

    /**
     * Index-aligned with ICON_SIZES: the density that getDensityIndex finds nearest selects the
     * pixel size at the same index, e.g. a density of 2.0 gives 136.
     */
    private static final float[] DENSITY_SCALES = new float[] {1.5F, 2.0F, 2.75F, 3.0F, 4.0F};
    private static final int[] ICON_SIZES = new int[] {90, 136, 168, 192, 224};
    private static final float CORNER_RADIUS_RATIO = 0.15F;
    private static final int[] ALT_ICON_SIZES = new int[] {80, 120, 150, 164, 200};
    /**
     * Icon cache shared by all callers. A successful preload fills it through cacheRawAppIcon, a
     * failed preload clears it, and loadRawAppIcon reads it.
     */
    private static Bitmap rawAppIcon = null;

    public static Bitmap cacheRawAppIcon(Bitmap icon) {
        rawAppIcon = icon;
        return rawAppIcon;
    }

    /**
     * Returns the index of the DENSITY_SCALES entry closest to the device density, and a tie goes
     * to the lower entry. For example, 2.5 lies between 2.0 and 2.75; the gap to the next entry is
     * 0.25 and the gap back is 0.5, so the result is index 2 (size 168). A density at or below 1.5
     * gives 0, and one above 4.0 gives the last index.
     */
    private static int getDensityIndex(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= DENSITY_SCALES[0]) {
            return 0;
        }

        for (int i = 1; i < DENSITY_SCALES.length; i++) {
            if (density <= DENSITY_SCALES[i]) {
                float diffNext = DENSITY_SCALES[i] - density;
                float diffPrev = density - DENSITY_SCALES[i - 1];
                if (diffNext < diffPrev) {
                    return i;
                } else {
                    return i - 1;
                }
            }
        }
        return DENSITY_SCALES.length - 1;
    }

    /**
     * Opens the URI through the content resolver and decodes it with the given options. It returns
     * null, after logging, only when the stream can't be opened; other exceptions reach the
     * caller. The stream is closed on every path.
     */
    private static Bitmap decodeIconStream(
            Context context, Uri iconUri, BitmapFactory.Options options) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(iconUri);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (FileNotFoundException e) {
            HLog.err(LOG_TAG, "Can't open icon", e);
        } finally {
            FileUtils.closeQuietly(is);
        }
        return null;
    }

    public static void clearPreloadRawAppIcon() {
        rawAppIcon = null;
    }

    /**
     * Decodes the icon at roughly the requested view size, using a bounds-only pass first. Returns
     * null when the bounds can't be read.
     */
    private static Bitmap decodeScaledIcon(Context context, Uri iconUri, int viewSize) {
        Point p = getIconBounds(context, iconUri);
        if (p == null) {
            return null;
        }

        int width = p.x;
        int height = p.y;
        // An icon already at exactly the view size is decoded with no options, so it is not
        // subsampled.
        if (width == viewSize && height == viewSize) {
            return decodeIconStream(context, iconUri, null);
        } else {
            // Integer ratio of the shorter side to the target size. A 512x512 icon with a 168
            // target gives 3. An icon smaller than the target gives 0, which is raised to 1, so it
            // is never upscaled.
            int sampleSize = Math.min(width, height) / viewSize;
            if (sampleSize == 0) {
                sampleSize = 1;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return decodeIconStream(context, iconUri, options);
        }
    }

    /**
     * With inJustDecodeBounds set, the decode only fills outWidth and outHeight. A zero in either
     * means the stream couldn't be opened or read as an image.
     */
    private static Point getIconBounds(Context context, Uri iconUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeIconStream(context, iconUri, options);
        if (options.outWidth == 0 || options.outHeight == 0) {
            return null;
        }
        return new Point(options.outWidth, options.outHeight);
    }

    public static Uri getAppIconUri() {
        return IconUtils.getAppIconUri(GameRuntime.getInstance().getAppItem());
    }

    /**
     * Loads the raw app icon and passes a private immutable copy to the consumer on the UI thread.
     * Nothing happens for a null context.
     */
    public static void getGameIcon(Context context, Consumer<Bitmap> bitmapConsumer) {
        if (context == null) {
            return;
        }
        // The context is held only weakly, so a slow load does not keep it alive; the consumer is
        // skipped once it has been collected.
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        IconUtils.loadRawAppIcon(context, new ImageUtil.BaseImageObserver() {
            @Override
            public void onFailed() {
                HLog.err(LOG_TAG, "onCreateDialog loadAppIcon failed");
            }

            @Override
            public void onFinalImageSet(Bitmap bitmap) {
                if (bitmap.isRecycled()) {
                    HLog.err(LOG_TAG, "bitmap is recycled");
                    return;
                }
                // The copy is taken before switching threads, so the consumer's bitmap stays
                // independent of the one the observer received. A null copy is logged instead of
                // being delivered.
                Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), false);
                Executors.ui().execute(() -> {
                    if (contextWeakReference.get() != null && bitmapConsumer != null) {
                        if (bitmapCopy != null) {
                            bitmapConsumer.accept(bitmapCopy);
                        } else {
                            HLog.err(LOG_TAG, "getGameIcon get game icon bitmap fail");
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null for a null URI or when decoding fails; otherwise the decode target is
     * ICON_SIZES at the device's density index.
     */
    public static Bitmap getIconBitmap(Context context, Uri iconUri) {
        if (iconUri == null) {
            HLog.err(LOG_TAG, "null of uri");
            return null;
        }
        int densityIndex = getDensityIndex(context);
        return decodeScaledIcon(context, iconUri, ICON_SIZES[densityIndex]);
    }

    public static Drawable getIconDrawable(Context context, Uri iconUri) {
        Bitmap bitmap = getIconBitmap(context, iconUri);
        if (bitmap == null) {
            HLog.err(LOG_TAG, "getIconDrawable: null of bitmap");
            return null;
        }
        return getIconDrawable(context, bitmap);
    }

    /**
     * Loads the current app icon with the given corner radius; the zero width and height are
     * passed straight through to ImageUtil.
     */
    public static void loadAppIcon(
            Context context, int radiusDp, ImageUtil.BaseImageObserver observer) {
        Uri iconUri = IconUtils.getAppIconUri();
        ImageUtil.loadRoundImgForUri(context, iconUri, radiusDp, observer, 0, 0, true);
    }

    /**
     * Serves the cached icon when it is present and not recycled; otherwise it loads from the app
     * icon URI with no corner radius. In the cached case the observer is called at once, on the
     * caller's thread.
     */
    public static void loadRawAppIcon(Context context, ImageUtil.BaseImageObserver observer) {
        if (rawAppIcon != null && !rawAppIcon.isRecycled()) {
            Bitmap.Config config = rawAppIcon.getConfig();
            // A mutable copy is not made of a HARDWARE bitmap, so that case reloads from the URI
            // instead.
            if (config == Bitmap.Config.HARDWARE) {
                ImageUtil.loadRoundImgForUri(context, IconUtils.getAppIconUri(), 0, observer, 0, 0, true);
            } else {
                // The observer gets a mutable copy, so any edits it makes don't reach the shared
                // cache.
                Bitmap result = rawAppIcon.copy(config, true);
                HLog.debug(LOG_TAG, "use cached app icon");
                observer.onFinalImageSet(result);
            }
        } else {
            ImageUtil.loadRoundImgForUri(context, IconUtils.getAppIconUri(), 0, observer, 0, 0, true);
        }
    }

    /**
     * Loads the icon through the global application context and stores the result in rawAppIcon
     * for later loadRawAppIcon calls. A failure empties the cache, so loadRawAppIcon falls back to
     * loading from the URI.
     */
    public static void preloadRawAppIcon() {
        ImageUtil.loadRoundImgForUri(
                GlobalContext.INSTANCE.getContext(), IconUtils.getAppIconUri(), 0,
                new ImageUtil.BaseImageObserver() {
                    @Override
                    public void onFailed() {
                        IconUtils.clearPreloadRawAppIcon();
                    }

                    @Override
                    public void onFinalImageSet(Bitmap bitmap) {
                        IconUtils.cacheRawAppIcon(bitmap);
                        HLog.debug(LOG_TAG, "preload app icon");
                    }
                }, 0, 0, true);
    }

    /**
     * A non-empty server icon URL wins; otherwise the icon is taken from the application context
     * that HapEngine holds for the package. A null app item is logged and gives null.
     */
    public static Uri getAppIconUri(AppItem appItem) {
        Uri iconUri = null;
        if (appItem != null) {
            if (!TextUtils.isEmpty(appItem.getServerIconUrl())) {
                iconUri = Uri.parse(appItem.getServerIconUrl());
            } else {
                iconUri =
                        HapEngine.getInstance(appItem.getPackageName()).getApplicationContext()
                                .getIcon();
            }
        } else {
            HLog.err(LOG_TAG, "getAppIconUri appItem is null");
        }
        return (iconUri);
    }

    public static void loadAppIcon(
            Context context,
            int radiusDp,
            ImageUtil.BaseImageObserver observer,
            int width,
            int height) {
        Uri iconUri = IconUtils.getAppIconUri();
        ImageUtil.loadRoundImgForUri(
                context, iconUri, radiusDp, observer, width, height, true);
    }

    /**
     * Unlike the overloads that take an observer, this one lets ImageUtil set the result on the
     * given view.
     */
    public static void loadAppIcon(Context context, int radiusDp, ImageView imageView) {
        Uri iconUri = IconUtils.getAppIconUri();
        ImageUtil.loadRoundImgForUri(context, iconUri, radiusDp, imageView);
    }

    @NonNull
    public static Drawable getIconDrawable(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(),
                bitmap);
        // Radius scales with width, e.g. a 168-pixel icon gets a corner radius of 25.2 pixels.
        dr.setCornerRadius(bitmap.getWidth() * CORNER_RADIUS_RATIO);
        return dr;
    }
}
