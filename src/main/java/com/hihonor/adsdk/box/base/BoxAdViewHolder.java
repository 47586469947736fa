/*
 * Fills one box ad item. bind sets the app name, picks its text color from the style and squares
 * the icon to the given size. It then posts loadImage to the item view's queue, so the logo is
 * fetched after bind returns. loadImage requests the ad's logo through the Glide-based loader,
 * with a rounded corner, a default color and reporting tied to the ad's common track URLs.
 */
package com.hihonor.adsdk.box.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.net.glide.GlideLoadBuild;
import com.hihonor.adsdk.base.report.event.builder.EventBeanHelper;
import com.hihonor.adsdk.base.widget.express.BaseExpressAdapter;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.mms.ads.ipc.bean.TrackUrl;

/**
 * ExpressView ViewHolder
 */
public class BoxAdViewHolder extends BaseExpressAdapter.ViewHolder {

    private static final String TAG = "BoxAdViewHolder";

    private final Context context;

    private final TextView appName;

    private final ImageView adImage;

    public BoxAdViewHolder(View bannerView) {
        super(bannerView);
        context = bannerView.getContext();
        appName = bannerView.findViewById(R.id.ad_app_name);
        adImage = bannerView.findViewById(R.id.ad_image);
    }

    /**
     * bind data to view
     *
     * @param baseAd BaseAd
     * @param style  Style
     * @param size   view size
     */
    public void bind(BaseAd baseAd, int style, int size) {
        // A null ad leaves the views untouched, keeping whatever a previous bind showed.
        if (baseAd == null) {
            AdLog.i(TAG, "bindData baseAd is null");
            return;
        }
        // Style 0 gives black text; every other value, such as 1, gives white.
        if (style == 0) {
            appName.setTextColor(Color.BLACK);
        } else {
            appName.setTextColor(Color.WHITE);
        }

        appName.setText(baseAd.getAppName());
        setImageSize(size);

        this.itemView.post(() -> loadImageFromPost(baseAd));
    }

    private void loadImageFromPost(BaseAd baseAd) {
        loadImage(context, baseAd);
    }

    /**
     * Writes the same value to the width and height of the image's existing layout params, so
     * adImage must already have params from the inflated layout. A size of 156 gives a 156 by 156
     * icon.
     */
    private void setImageSize(int size) {
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        params.width = size;
        params.height = size;
    }

    /**
     * load image
     *
     * @param context Context
     * @param baseAd  BaseAd
     */
    public void loadImage(Context context, BaseAd baseAd) {
        AdLog.i(TAG, "Call load image.");
        if (baseAd == null || adImage == null) {
            AdLog.w(TAG, "baseAd or adImageView is null!");
            return;
        }
        String url = baseAd.getLogo();
        TrackUrl trackUrl = baseAd.getTrackUrl();
        // Without track URLs the method stops before building the request, so the image view keeps
        // its current content.
        if (trackUrl == null) {
            AdLog.e(TAG, "loadImage#trackUrl is null");
            return;
        }
        // The dimension is read in pixels and truncated to an int; for example, 12.6 becomes 12.
        int cornerSize = (int) context.getResources().getDimension(R.dimen.honor_ads_magic_corner_radius_small);
        GlideLoadBuild.Builder builder = new GlideLoadBuild.Builder()
                .setContext(context)
                .setNeedReport(true)
                .setUrl(url)
                .setBaseEventBean(EventBeanHelper.createBaseEventBean(baseAd))
                .setAdUnitId(baseAd.getAdUnitId())
                .setDefaultDrawableColorId(R.color.honor_ads_picture_text_box_base_icon_default)
                .setBaseAdInfo(baseAd.getAdInfo())
                .setCornerRadius(cornerSize)
                .setImageView(adImage);
        builder.setCommonTrackUrls(trackUrl.getCommons());
        GlideLoadBuild build = builder.build();
        build.loadImage();
    }
}
