/*
 * Shows an animated GIF inside an image view by decoding it into an android.graphics.Movie and
 * redrawing the current frame on every draw pass. The GIF comes from a raw resource named in
 * layout attributes, from a file path, or from a resource id. decodeGif sets the shared movie and
 * imageSize fields. onDraw advances playback by uptime and calls invalidate to keep animating, and
 * onMeasure sizes the view to the GIF. When no movie could be decoded, drawing and measuring fall
 * back to the plain AppCompatImageView behaviour.
 */
package org.brivirel.game.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.brivirel.log.HLog;

@NBSInstrumented
public class GifImageView extends AppCompatImageView {

    private static String TAG = GifImageView.class.getName();
    private Context context;
    /**
     * Decoded animation; a null value sends onDraw and onMeasure back to the superclass behaviour.
     */
    private Movie movie;
    /**
     * Pixel size reported by onMeasure while a movie is set; filled in by decodeGif.
     */
    private ImageSize imageSize;
    /**
     * Uptime in milliseconds at which the current loop began; 0 means the next drawn frame starts
     * a new loop.
     */
    private long startTime;

    /**
     * Unlike the attribute constructor, this one neither switches to a software layer nor loads a
     * GIF; one is loaded later through setImagePath or setImageResource.
     */
    public GifImageView(Context context) {
        super(context);
        this.context = context;
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads resourceId from the TypedValue held in the array's private mValue field by reflection,
     * and returns 0 when that value is null or the field cannot be read.
     */
    private int getResourceId(TypedArray a) {
        try {
            // reflect to get typedValue.resourceId
            Field field = a.getClass().getDeclaredField("mValue");
            field.setAccessible(true);
            int resourceId = 0;
            Object obj = field.get(a);
            TypedValue typedValue = (obj instanceof TypedValue) ? (TypedValue) obj : null;
            if (typedValue != null) {
                resourceId = typedValue.resourceId;
            } else {
                HLog.warn(TAG, "typedValue is null");
            }
            return resourceId;
        } catch (NoSuchFieldException e) {
            try {
                Class<? extends TypedArray> aClass = a.getClass();
                Class<?> superclass = aClass.getSuperclass();
                if (superclass == null) {
                    throw new NullPointerException("a.getClass().getSuperclass()");
                } else {
                    Field mValue = superclass.getDeclaredField("mValue");
                    mValue.setAccessible(true);
                    int resourceId = 0;
                    Object obj = mValue.get(a);
                    TypedValue typedValue = obj instanceof TypedValue ? (TypedValue) obj : null;
                    if (typedValue != null) {
                        resourceId = typedValue.resourceId;
                    } else {
                        HLog.warn(TAG, "getIdentifier: typedValue is null");

                    }
                    return resourceId;
                }
            } catch (Exception e1) {
                HLog.err(TAG, "getIdentifier: Exception", e1);
            }
        } catch (IllegalAccessException e) {
            HLog.err(TAG, "getIdentifier: IllegalAccessException", e);
        }
        // Reached after any reflection failure; 0 makes the caller's openRawResource throw
        // NotFoundException, which it catches.
        return 0;
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Movie frames are drawn on a software layer, so hardware acceleration is turned off for
        // this view.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        loadFromAttributes(context, attrs, defStyleAttr);
    }

    private void loadFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Interface_interaction_GitImageView, defStyleAttr, 0);
        int resourceId = getResourceId(a);
        // The try-with-resources block closes the stream after decoding, even when decoding fails.
        try (InputStream is = this.context.getResources().openRawResource(resourceId)) {
            this.decodeGif(is);
        } catch (IOException | Resources.NotFoundException e) {
            HLog.err(TAG, "IOException", e);
        }
        a.recycle();
    }

    private void drawGif(Canvas canvas) {
        long currentTime, interval;
        currentTime = SystemClock.uptimeMillis();
        // A zero start marks a new loop, so this frame plays from time 0.
        if (startTime == 0) {
            startTime = currentTime;
        }
        int duration = movie.duration();
        // A GIF reporting no duration is treated as 1000 ms long, which also avoids a modulo by
        // zero below.
        duration = duration == 0 ? 1000 : duration;
        interval = currentTime - startTime;
        // Example: duration 800 and 1900 ms elapsed gives frame time 300.
        int relTime = (int) (interval % duration);
        movie.setTime(relTime);
        movie.draw(canvas, 0, 0);
        // Once a full duration has passed, the next draw restarts the loop from 0 instead of
        // continuing the modulo.
        if ((currentTime - startTime) >= duration) {
            startTime = 0;
        }
    }

    private void decodeGif(InputStream is) throws IOException {
        // A null result replaces any previous movie, so an undecodable source reverts the view to
        // plain image drawing.
        this.movie = Movie.decodeStream(is);
        if (this.movie != null) {
            // Size taken from the movie first; it remains in effect if the bounds pass below
            // fails.
            this.imageSize = new ImageSize(this.movie.width(), this.movie.height());
            try {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // Rewinds the stream so the header can be read a second time; an IOException here
                // propagates to the caller.
                is.reset();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the dimensions are decoded; no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeStream(is, null, options);
                this.imageSize = new ImageSize(options.outWidth, options.outHeight);
            } catch (OutOfMemoryError e) {
                HLog.err(TAG, "reset failed OutOfMemoryError\uff1a" + e.getMessage());
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
        } else {
            drawGif(canvas);
            // Requests another draw straight away, so the animation runs for as long as a movie is
            // set.
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) {
            // Replaces the measured size with the GIF's pixel size, whatever the parent's measure
            // spec allowed.
            setMeasuredDimension(ImageSize.getWidth(imageSize), ImageSize.getHeight(imageSize));
        }
    }

    public void setImagePath(String path) {
        File file = new File(path);
        // The file is first shown as a normal image, then decoded as a movie, which takes over
        // drawing if decoding succeeds.
        this.setImageURI(Uri.fromFile(file));
        FileInputStream is = null;

        try {
            is = new FileInputStream(file);
            this.decodeGif(is);
        } catch (IOException e) {
            HLog.err(TAG, "IOException", e);
        } finally {
            FileUtils.closeQuietly(is);
        }

    }

    @SuppressLint("ResourceType")
    @Override
    public void setImageResource(int resId) {
        // As in setImagePath, the static image is set first and then decoded as a movie.
        super.setImageResource(resId);
        InputStream is = null;
        try {
            is = this.context.getResources().openRawResource(resId);
            this.decodeGif(is);
        } catch (IOException e) {
            HLog.err(TAG, "IOException", e);
        } finally {
            FileUtils.closeQuietly(is);
        }
    }

    public class ImageSize {
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static int getWidth(ImageSize imageSize) {
            return imageSize.width;
        }

        public static int getHeight(ImageSize imageSize) {
            return imageSize.height;
        }
    }

}
