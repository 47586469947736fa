// Stand-in for the ads kit's image loader (not here): loads an image URL into an
// ImageView with Glide, showing the default colour while loading and when it fails; outcomes are logged.
package com.hihonor.mms.ads.ppskit.base.net.glide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;

/**
 * Builder collects the settings and build wraps it, so loadImage reads the builder's fields when
 * it is called. loadImage does nothing while the image view or context is null. A colour id of 0
 * gives no placeholder, and a corner radius of 0 or less gives square corners. Both listener
 * callbacks return false, so Glide still puts the image or the error drawable into the view.
 */
public final class GlideLoadBuild {
    private static final String TAG = "GlideLoadBuild";

    private final Builder b;

    private GlideLoadBuild(Builder b) {
        this.b = b;
    }

    public void loadImage() {
        if (b.imageView == null || b.context == null) {
            return;
        }
        Drawable placeholder = b.defaultDrawableColorId != 0
                ? new ColorDrawable(b.context.getColor(b.defaultDrawableColorId)) : null;
        com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(b.context).load(b.url)
                .placeholder(placeholder).error(placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                            Target<Drawable> target, boolean isFirstResource) {
                        AdLog.warn(TAG, "image load failed: " + (e == null ? "" : e.getMessage()));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        AdLog.info(TAG, "image loaded from " + dataSource + ", report " + b.needReport);
                        return false;
                    }
                });
        if (b.cornerRadius > 0) {
            request = request.transform(new RoundedCorners(b.cornerRadius));
        }
        request.into(b.imageView);
    }

    public static final class Builder {
        private Context context;
        private boolean needReport;
        private String url;
        private AdBaseEventBean baseEventBean;
        private int defaultDrawableColorId;
        private int cornerRadius;
        private ImageView imageView;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setNeedReport(boolean needReport) {
            this.needReport = needReport;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setBaseEventBean(AdBaseEventBean baseEventBean) {
            this.baseEventBean = baseEventBean;
            return this;
        }

        public Builder setDefaultDrawableColorId(int defaultDrawableColorId) {
            this.defaultDrawableColorId = defaultDrawableColorId;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public GlideLoadBuild build() {
            return new GlideLoadBuild(this);
        }
    }
}
