/*
 * Glide listener that reports each image load outcome to a GlideLoadBuild: failures pass the
 * exception message, and successes pass whether the image came from a cache. Both callbacks also
 * pass a fixed 1 and the current load type. Both return false, so Glide still hands the result to
 * its target.
 */
package com.hihonor.adsdk.base.net.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hihonor.adsdk.common.log.AdLog;

public class RequestImageListener implements RequestListener<Drawable> {
    private static final String LOG_TAG = "RequestImageListener";

    private final GlideLoadBuild glideLoadBuild;

    /**
     * Stays 0 unless setLoadType runs before Glide fires a callback.
     */
    private int loadType = 0;

    public RequestImageListener(@NonNull GlideLoadBuild glideLoadBuild) {
        this.glideLoadBuild = glideLoadBuild;
    }

    /**
     * load type
     *
     * @param loadType load type
     */
    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean b) {
        // Glide may report a failure without an exception, so the message falls back to empty.
        String msg = "";
        if (e != null) {
            msg = e.getMessage();
        }
        if (glideLoadBuild == null) {
            AdLog.warn(LOG_TAG, "onLoadFailed, glide load image fail msg = " + msg + ", model = " + model
                    + ", mGlideLoadBuild is null, return false");
            return false;
        }
        glideLoadBuild.handleImageLoadFailure(msg, 1, loadType);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean b) {
        AdLog.info(LOG_TAG, "onResourceReady, dataSource = " + dataSource);
        // Any source other than REMOTE counts as cached, e.g. MEMORY_CACHE or DATA_DISK_CACHE
        // gives true and REMOTE gives false.
        boolean isCache = true;
        if (dataSource == DataSource.REMOTE) {
            isCache = false;
        }
        if (glideLoadBuild == null) {
            AdLog.warn(LOG_TAG, "onResourceReady, loadType = " + loadType + ", mGlideLoadBuild is null, return false");
            return false;
        }
        glideLoadBuild.handleImageLoadSuccess(isCache, 1, loadType);
        return false;
    }
}
