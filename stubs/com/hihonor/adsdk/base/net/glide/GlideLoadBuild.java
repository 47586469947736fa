// Stand-in for the Honor ad SDK's image loader: loads the ad's image URI into an ImageView (the local ad
// source gives android.resource URIs), showing the default colour when there is none or it fails; with
// reporting on, a shown image counts on the ad's common tracking URLs (logged by the local ad source).
// A Glide listener's load outcomes are logged.
package com.hihonor.adsdk.base.net.glide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.hihonor.adsdk.base.middleware.LocalAdSource;
import com.hihonor.adsdk.base.report.event.bean.BaseEventBean;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.List;

public final class GlideLoadBuild {
    private final Builder b;

    private GlideLoadBuild(Builder b) {
        this.b = b;
    }

    public void handleImageLoadFailure(String msg, int count, int loadType) {
        com.hihonor.adsdk.common.log.AdLog.warn("GlideLoadBuild", "image load failed: " + msg + ", loadType " + loadType);
    }

    public void handleImageLoadSuccess(boolean isCache, int count, int loadType) {
        com.hihonor.adsdk.common.log.AdLog.info("GlideLoadBuild", "image loaded, cache " + isCache + ", loadType " + loadType);
    }

    public void loadImage() {
        ImageView view = b.imageView;
        if (view == null || b.context == null) {
            return;
        }
        boolean shown = false;
        if (!TextUtils.isEmpty(b.url)) {
            try {
                view.setImageURI(Uri.parse(b.url));
                shown = view.getDrawable() != null;
            } catch (RuntimeException e) {
                shown = false;
            }
        }
        if (!shown) {
            view.setImageDrawable(b.defaultDrawableColorId != 0
                    ? new ColorDrawable(b.context.getColor(b.defaultDrawableColorId)) : null);
        }
        view.setClipToOutline(b.cornerRadius > 0);
        if (shown && b.needReport) {
            LocalAdSource.get().track(b.commonTrackUrls);
        }
    }

    public static final class Builder {
        private Context context;
        private boolean needReport;
        private String url;
        private BaseEventBean baseEventBean;
        private String adUnitId;
        private int defaultDrawableColorId;
        private BaseAdInfo baseAdInfo;
        private int cornerRadius;
        private ImageView imageView;
        private List<String> commonTrackUrls;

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

        public Builder setBaseEventBean(BaseEventBean baseEventBean) {
            this.baseEventBean = baseEventBean;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setDefaultDrawableColorId(int defaultDrawableColorId) {
            this.defaultDrawableColorId = defaultDrawableColorId;
            return this;
        }

        public Builder setBaseAdInfo(BaseAdInfo baseAdInfo) {
            this.baseAdInfo = baseAdInfo;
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

        public Builder setCommonTrackUrls(List<String> commonTrackUrls) {
            this.commonTrackUrls = commonTrackUrls;
            return this;
        }

        public GlideLoadBuild build() {
            return new GlideLoadBuild(this);
        }
    }
}
