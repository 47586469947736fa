/*
 * Binds a list of image URL strings to recycler rows, each row a LinearLayout holding an
 * ImageView. The adapter keeps an orientation value and copies it into each holder when the holder
 * is created. At bind time the holder lays the row out from that value and hands the URL to a
 * Glide-based builder, which loads it into the ImageView with a colour placeholder and no
 * reporting.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.net.glide.GlideLoadBuild;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.utils.AnalyticsUtils;
import com.hihonor.mms.ads.ppskit.base.widget.adapter.RecyclerAdapter;

import java.util.Objects;

public class DetailImageAdapter extends RecyclerAdapter<String> {
    private static final String TAG = "DetailImageAdapter";

    private int orientation;

    public void setOrientation(final int orientations) {
        orientation = orientations;
    }

    @Override
    public int getItemLayout(int type, String item) {
        return R.layout.honor_ads_ppskit_detail_image_item;
    }

    @Override
    public ViewHolder<String> createViewHolder(View view, int type) {
        ImageViewHolder holder = new ImageViewHolder(view);
        // Holders read orientation only here, so a later setOrientation call reaches only holders
        // created after it, not existing ones.
        holder.orientation = orientation;
        return holder;
    }

    public static final class ImageViewHolder extends ViewHolder<String> {
        private ImageView imageView;

        private LinearLayout rootLayout;

        private int orientation;

        public ImageViewHolder(@NonNull View view) {
            super(view);
            rootLayout = view.findViewById(R.id.ads_pps_kit_detail_app_snapshots_item_root);
            imageView = view.findViewById(R.id.ads_pps_kit_detail_app_snapshots_item_image);
        }

        @Override
        public void bind(String url) {


            // Only the value 1 gives VERTICAL; 0 or any other value gives HORIZONTAL.
            rootLayout.setOrientation(orientation == 1
                    ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            // A corner radius of 0 leaves the image corners square.
            loadImage(imageView.getContext(), imageView, url, 0);
        }

        private void loadImage(Context context, final ImageView imageView, String drawableUrl, float cornerRadius) {
            // If the URL, context or view is null, loading is skipped with an error log, and the
            // ImageView is left untouched.
            if (Objects.isNull(imageView) || Objects.isNull(context) || Objects.isNull(drawableUrl)) {
                AdLog.error(TAG, "baseAd or image view or imageUrl is invalid,return");
                return;
            }

            // Width and height are only logged and do not affect the load; before layout both read
            // 0.
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            AdLog.debug(TAG, "get image size : width = %d,height = %d", width, height);
            // The float radius is truncated to int, so 2.9 becomes 2.
            new GlideLoadBuild.Builder().setContext(context).setNeedReport(false)
                    .setUrl(drawableUrl).setBaseEventBean(AnalyticsUtils.getBaseEventBean())
                    .setDefaultDrawableColorId(R.color.honor_ads_magic_card_bg).setCornerRadius((int) cornerRadius)
                    .setImageView(imageView).build()
                    .loadImage();
        }

    }
}
