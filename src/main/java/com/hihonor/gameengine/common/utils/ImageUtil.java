/*
 * Loads images with Glide into ImageViews or observer callbacks, optionally rounding the corners,
 * and crops bitmaps into rounded rectangles on a Canvas. Radii and view sizes are given in dp and
 * turned into pixels by dpToPx using the system display density. The static appContext, set
 * through setAppContext, is the fallback when a caller passes a null context. It is also the only
 * context loadBitmapForUri uses, so it has to be set before those paths run. Results reach callers
 * either by Glide writing into the view or through BaseImageObserver's onFailed and
 * onFinalImageSet.
 */
package com.hihonor.gameengine.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class ImageUtil {
    private static final String TAG = "ImageUtil";
    /**
     * Application context stored by setAppContext; it stays null until that method has been
     * called.
     */
    private static Context appContext;
    public static final String LOCAL_FILE_SCHEME = "file";

    /**
     * dp转px
     */
    private static int dpToPx(int dp) {
        // Uses the system density rather than any context's, rounding to the nearest pixel: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 将bitmap进行圆形剪切
     */
    public static Bitmap circleCrop(Bitmap source, int radius, int viewWidth, int viewHeight) {
        if (source == null) {
            HLog.warn(TAG, "circleCrop source or view is null");
            return null;
        }
        // radius is in dp and becomes the corner radius of a rounded rectangle. The result is a
        // full circle only when this radius reaches half the shorter side; radius 20 at density 3
        // gives 60 px.
        float conversionRadius = radius * Resources.getSystem().getDisplayMetrics().density;
        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        // Non-positive view sizes fall back to the source size, so the output keeps the source's
        // dimensions and the shader scale in that direction becomes 1.
        if (viewWidth <= 0) {
            viewWidth = sourceWidth;
        }
        if (viewHeight <= 0) {
            viewHeight = sourceHeight;
        }
        Bitmap output = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        if (source.isRecycled()) {
            HLog.warn(TAG, "circleCrop source is recycled");
            return null;
        }
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (sourceWidth <= 0 || sourceHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            HLog.warn(TAG, "circleCrop source size or view size < 0");
        } else {
            final Matrix matrix = new Matrix();
            // Width and height are scaled independently to fill the output, so aspect ratio is not
            // kept: a 100x50 source drawn into a 200x200 output uses sx 2 and sy 4.
            final float sx = viewWidth / (sourceWidth * 1.0f);
            final float sy = viewHeight / (sourceHeight * 1.0f);
            matrix.setScale(sx, sy);
            bitmapShader.setLocalMatrix(matrix);
        }
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, viewWidth, viewHeight);
        // The rounded rectangle covers the whole output, so the pixels cut off at the corners stay
        // transparent in the ARGB_8888 bitmap.
        canvas.drawRoundRect(rectF, conversionRadius, conversionRadius, paint);
        return output;
    }

    /**
     * 将bitmap进行圆形剪切
     */
    public static Bitmap circleCrop(Bitmap source, int radius, View view) {
        if (view == null) {
            HLog.warn(TAG, "circleCrop source or view is null");
            return null;
        }
        // Layout params may hold MATCH_PARENT (-1) or WRAP_CONTENT (-2) instead of pixels. Those
        // negative values make the other overload use the source's width or height.
        final int width = view.getLayoutParams().width;
        final int height = view.getLayoutParams().height;
        return circleCrop(source, radius, width, height);
    }

    /**
     * 设置Application的Context
     */
    public static void setAppContext(Context context) {
        // Keeps the application context of whatever Context is passed, so any Context works here,
        // but the argument must not be null.
        appContext = context.getApplicationContext();
    }

    /**
     * 显示图片
     */
    public static void loadRoundImgForUri(
        Context context, Uri uri, int radius, ImageView view) {
        // Delegates with 0 for both resource ids, which the six-argument overload treats as no
        // placeholder and no error image.
        loadRoundImgForUri(context, uri, radius, view, 0, 0);
    }

    /**
     * 显示图片
     */
    public static void loadRoundImgForUri(
        Context context, Uri iconUri, int radius, ImageView view, int placeholderResId, int errorResId) {
        try {
            if (iconUri == null || view == null) {
                HLog.err(TAG, "loadRoundImgForUri iconUri or view is null");
                return;
            }
            // A null context falls back to appContext.
            context = context == null ? appContext : context;
            int radiusPX = dpToPx(radius);
            RequestBuilder requestBuilder = Glide.with(context).load(iconUri);
            if (placeholderResId != 0) {
                requestBuilder = (RequestBuilder) requestBuilder.placeholder(placeholderResId);
            }
            if (errorResId != 0) {
                requestBuilder = (RequestBuilder) requestBuilder.error(errorResId);
            }
            // A radius of 0 dp gives 0 px and skips the RoundedCorners transform, leaving the
            // image unrounded.
            if (radiusPX > 0) {
                requestBuilder = (RequestBuilder) requestBuilder.transform(new RoundedCorners(radiusPX));
            }
            // into(view) only starts the asynchronous load; Glide itself shows the placeholder and
            // error drawables set above.
            requestBuilder.into(view);
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.newBuilder("loadRoundImgForUri exception is "), TAG);
            // Only exceptions thrown while the request is built or started land here; failures
            // during the load are handled by Glide's error drawable. view is non-null here because
            // the null check returns first.
            if (errorResId != 0) {
                view.setImageResource(errorResId);
            }
        }
    }

    /**
     * 显示图片
     */
    public static void loadRoundImageForNet(
        Context context, String iconUri, int radius, ImageView view, int placeholderResId, int errorResId) {
        try {
            // Same pipeline as the Uri overload, but takes a URL string; null or empty strings are
            // rejected before Glide is touched.
            if (TextUtils.isEmpty(iconUri) || view == null) {
                HLog.err(TAG, "loadRoundImgForUri iconUri or view is null");
                return;
            }
            context = context == null ? appContext : context;
            int radiusPX = dpToPx(radius);
            RequestBuilder requestBuilder = Glide.with(context).load(iconUri);
            if (placeholderResId != 0) {
                requestBuilder = (RequestBuilder) requestBuilder.placeholder(placeholderResId);
            }
            if (errorResId != 0) {
                requestBuilder = (RequestBuilder) requestBuilder.error(errorResId);
            }
            if (radiusPX > 0) {
                requestBuilder = (RequestBuilder) requestBuilder.transform(new RoundedCorners(radiusPX));
            }
            requestBuilder.into(view);
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.newBuilder("loadRoundImageForNet exception is "), TAG);
            if (errorResId != 0) {
                view.setImageResource(errorResId);
            }
        }
    }

    /**
     * 显示图片
     */
    public static void loadRoundImgForRes(Context context, int radius, int resourceId, ImageView view) {
        // Unlike the Uri and URL loaders, this one has no null checks and no catch, so a failure
        // inside Glide reaches the caller.
        context = context == null ? appContext : context;
        int radiusPX = dpToPx(radius);
        RequestBuilder requestBuilder = Glide.with(context).load(resourceId);
        if (radiusPX > 0) {
            requestBuilder = (RequestBuilder) requestBuilder.transform(new RoundedCorners(radiusPX));
        }
        requestBuilder.into(view);
    }

    public static void loadRoundImageForNet(Context context, String iconUri, ImageView view) {
        // Radius 0 and resource ids 0 mean no rounding, no placeholder and no error image.
        loadRoundImageForNet(context, iconUri, 0, view, 0, 0);
    }

    public static void loadRoundImgForUri(
        Context context, Uri iconUri, ImageView view) {
        // Same defaults as the URL shortcut: no rounding, placeholder or error image.
        loadRoundImgForUri(context, iconUri, 0, view, 0, 0);
    }

    /**
     * 显示图片
     */
    public static void loadRoundImgForUri(
        Context context, Uri iconUri, int radius, BaseImageObserver observer, int viewWidth,
        int viewHeight, boolean disallowHardwareConfig) {
        if (iconUri == null) {
            HLog.err(TAG, "load uri is null");
            if (observer != null) {
                observer.onFailed();
            }
            return;
        }
        try {
            context = context == null ? appContext : context;
            RequestBuilder<Bitmap> bitmapRequestBuilder;
            // disallowHardwareConfig keeps Glide from decoding into a hardware bitmap, which
            // callers need when they read pixels or draw the bitmap on a software Canvas.
            if (disallowHardwareConfig) {
                bitmapRequestBuilder = Glide.with(context).asBitmap().disallowHardwareConfig().load(iconUri);
            } else {
                bitmapRequestBuilder = Glide.with(context).asBitmap().load(iconUri);
            }
            // The override applies only when both sizes are positive. The sizes are in dp, so 40 x
            // 40 at density 3 asks Glide for 120 x 120 px.
            if (viewWidth > 0 && viewHeight > 0) {
                final int widthPx = dpToPx(viewWidth);
                final int heightPx = dpToPx(viewHeight);
                bitmapRequestBuilder = bitmapRequestBuilder.override(
                    widthPx, heightPx);
            }
            if (radius > 0) {
                int radiusPX = dpToPx(radius);
                bitmapRequestBuilder = bitmapRequestBuilder.transform(new RoundedCorners(radiusPX));
            }
            // The anonymous CustomTarget uses Glide's original-size default, so without the
            // override the bitmap is decoded at the source's size.
            bitmapRequestBuilder.into(
                new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (observer != null) {
                            observer.onFailed();
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if (observer != null) {
                            observer.onFinalImageSet(bitmap);
                        }
                    }

                    // Nothing is done on clear, so the observer is not told when Glide releases
                    // the bitmap it received.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        } catch (Throwable t) {
            // Failures thrown while building the request reach the observer through the same
            // onFailed as later load failures.
            if (observer != null) {
                observer.onFailed();
            }
            LogHelper.logThrowable(t, LogHelper.newBuilder("loadRoundImgForUri 4 observer throwable is "), TAG);
        }
    }

    public static void loadBitmapForUri(final Uri iconUri, final BaseImageObserver observer) {
        if (iconUri == null) {
            if (observer != null) {
                observer.onFailed();
            }
            return;
        }
        try {
            // Always uses appContext, ignoring any caller context, so setAppContext must have run
            // before this is called.
            final RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(appContext).asBitmap();
            bitmapRequestBuilder.load(iconUri).into(
                new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (observer != null) {
                            observer.onFailed();
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap,
                                                @Nullable Transition<? super Bitmap> transition) {
                        if (observer != null) {
                            observer.onFinalImageSet(bitmap);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        } catch (Throwable t) {
            if (observer != null) {
                observer.onFailed();
            }
            LogHelper.logThrowable(t, LogHelper.newBuilder("loadImgForUri throwable is "), TAG);
        }
    }

    public static void loadBitmapForUri(final String iconUrl, final BaseImageObserver observer) {
        if (TextUtils.isEmpty(iconUrl)) {
            observer.onFailed();
            return;
        }
        // Parses the text into a Uri and reuses the Uri overload, so both entries report results
        // through the same callbacks.
        final Uri iconUri = Uri.parse(iconUrl);
        loadBitmapForUri(iconUri, observer);
    }


    /**
     * 礼包缩放加载图片，避免缩放失真
     *
     * @param imageView     图片
     * @param imgUri        地址
     * @param defaultIcon   默认图标
     * @param canvasSize    画布大小
     * @param scalingFactor 图片显示大小
     */
    public static void loadGiftImage(ImageView imageView,
                                     String imgUri, int defaultIcon, int canvasSize, int scalingFactor) {
        if (imageView == null) {
            return;
        }
        // The padding centres the smaller image inside the canvas: canvas 48 and scaling 32 give
        // (48 - 32) / 2 = 8 dp, which is 24 px at density 3. The int cast truncates, so 48 and 33
        // give 7 dp.
        int padding = dpToPx((int) ((canvasSize - scalingFactor) / 2.0f));
        // The request decodes at the full canvas size in pixels, so 48 dp becomes 144 px at
        // density 3.
        int size = dpToPx(canvasSize);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(imageView).load(imgUri).placeholder(defaultIcon).error(defaultIcon).
          override(size, size).
            listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e,
                                            @Nullable Object model,
                                            @NonNull Target<Drawable> target,
                                            boolean isFirstResource) {
                    // On failure the padded CENTER_INSIDE layout is restored so the default icon
                    // shows at the scaled size. Returning false lets Glide still set the error
                    // drawable.
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource,
                                               Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource,
                                               boolean isFirstResource) {
                    // A loaded image drops the padding and switches to CENTER_CROP to fill the
                    // whole canvas. Returning false lets Glide set the drawable itself.
                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return false;
                }
            }).into(imageView);
    }

    /**
     * 图片加载回调
     */
    public interface BaseImageObserver {
        /**
         * Called for null input, for errors while building the request and for load failures
         * alike, and may run synchronously inside the load call.
         */
        void onFailed();

        /**
         * Receives the decoded bitmap after any override and rounding transforms have been
         * applied.
         */
        void onFinalImageSet(Bitmap iconBmp);
    }
}
