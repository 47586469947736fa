/*
 * Holds the app name and image views of a box portal item and fills them from an ad. bindData sets
 * the app name at once and posts the image load to the item's root view. loadImage then builds a
 * Glide-based request with reporting data, a corner radius and a default color, and starts it.
 * Without an ad, an image view or track URLs, no image is loaded.
 */
package com.hihonor.adsdk.box.portal.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.net.glide.GlideLoadBuild;
import com.hihonor.adsdk.base.report.event.bean.BaseEventBeanFactory;
import com.hihonor.adsdk.base.widget.adapter.BaseAdAdapter;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.mms.ads.ipc.bean.TrackUrl;

public class BoxPortalAdViewHolder extends BaseAdAdapter.ViewHolder {
    private static final String logTag = "BoxPortalAdViewHolder";

    private final Context context;

    private final TextView appNameView;

    private final ImageView imageView;

    /**
     * An image view missing from the layout is tolerated by loadImage, but the app name view is
     * used without a null check.
     */
    public BoxPortalAdViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        appNameView = itemView.findViewById(R.id.ad_app_name);
        imageView = itemView.findViewById(R.id.ad_image);
    }

    /**
     * 加载图片
     *
     * @param baseAd 广告上下文
     */
    private void postLoadImage(BaseAd baseAd) {
        loadImage(context, baseAd);
    }

    /**
     * 绑定数据
     *
     * @param baseAd 广告上下文
     */
    public void bindData(BaseAd baseAd) {
        if (baseAd == null) {
            AdLog.info(logTag, "bindData baseAd is null");
            return;
        }
        final BaseAd ad = baseAd;
        appNameView.setText(ad.getAppName());
        // View.post queues the image load on the view's message queue, so it runs after the
        // current call returns rather than during binding.
        rootView.post(() -> postLoadImage(ad));
    }


    /**
     * 调用图片加载
     *
     * @param context context
     * @param baseAd  ad
     */
    public void loadImage(final Context context, final BaseAd baseAd) {
        AdLog.info(logTag, "Call load image.");

        if (baseAd == null || imageView == null) {
            AdLog.error(logTag, "baseAd or adImageView is null!");
            return;
        }

        // The image shown is the ad's logo URL.
        String imageUrl = baseAd.getLogo();
        TrackUrl trackUrl = baseAd.getTrackUrl();
        // A missing track URL object stops the load entirely and leaves the image view untouched,
        // even if a logo URL exists.
        if (trackUrl == null) {
            AdLog.warn(logTag, "loadImage#trackUrl is null");
            return;
        }
        // getDimension gives pixels as a float and the cast truncates, so a dimension of 10.5 px
        // becomes a 10 px radius.
        int cornerRadius = (int) (context.getResources()
                .getDimension(R.dimen.honor_ads_magic_corner_radius_small));

        GlideLoadBuild.Builder builder = new GlideLoadBuild.Builder()
            .setContext(context).setNeedReport(true).setUrl(imageUrl)
            .setBaseEventBean(BaseEventBeanFactory.create(baseAd))
            .setAdUnitId(baseAd.getAdUnitId())
            .setDefaultDrawableColorId(R.color.honor_ads_picture_text_box_base_icon_default)
            .setBaseAdInfo(baseAd.getAdInfo())
            .setCornerRadius(cornerRadius)
            .setImageView(imageView);
        builder.setCommonTrackUrls(trackUrl.getCommons());

        // 加载图片
        builder.build().loadImage();
    }

}
