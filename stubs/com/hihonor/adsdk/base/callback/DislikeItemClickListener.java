// Stand-in for the Honor ad SDK's dislike (close reason) listener.
package com.hihonor.adsdk.base.callback;

import android.view.View;

import com.hihonor.adsdk.base.bean.DislikeInfo;

public interface DislikeItemClickListener {
    void onFeedItemClick(int position, DislikeInfo dislikeInfo, View view);

    void onShow();

    void onCancel();
}
