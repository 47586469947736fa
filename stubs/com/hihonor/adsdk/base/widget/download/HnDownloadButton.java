// Stand-in for the Honor ad SDK's download button: shows its idle text and, when tapped, reports a click
// of the ad it is bound to (there is no download here).
package com.hihonor.adsdk.base.widget.download;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.callback.AdListener;

public class HnDownloadButton extends TextView {
    private BaseAd baseAd;

    public HnDownloadButton(Context context) {
        this(context, null);
    }

    public HnDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // a plain solid face in place of the SDK's progress-button art
        setBackgroundColor(0xFF1E88E5);
        setOnClickListener(v -> {
            AdListener listener = baseAd == null ? null : baseAd.getAdListener();
            if (listener != null) {
                listener.onAdClicked();
            }
        });
    }

    public void setIdleText(String text) {
        setText(text);
    }

    public void setTextSize(int sizeSp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setBaseAd(BaseAd baseAd) {
        this.baseAd = baseAd;
    }
}
