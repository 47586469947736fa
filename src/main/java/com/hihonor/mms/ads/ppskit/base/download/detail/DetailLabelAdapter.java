/*
 * Shows a list of label strings in a recycler, one TextView per row. Every item gets the same
 * layout regardless of type. Each holder looks up its TextView once, when it is constructed, and
 * on bind sets the string as the view's text.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.widget.adapter.RecyclerAdapter;

public class DetailLabelAdapter extends RecyclerAdapter<String> {
    private static final String TAG = "DetailLabelAdapter";


    @Override
    public int getItemLayout(int type, String item) {
        return R.layout.honor_ads_ppskit_detail_label_item;
    }

    @Override
    public ViewHolder<String> createViewHolder(View view, int type) {
        return new LabelViewHolder(view);
    }

    public static final class LabelViewHolder extends ViewHolder<String> {
        private TextView labelView;

        public LabelViewHolder(@NonNull View view) {
            super(view);
            labelView = view.findViewById(R.id.ads_pps_kit_detail_item_label);
        }

        @Override
        public void bind(String title) {
            labelView.setText(title);

        }
    }
}
