// Stand-in for the Honor ad SDK's AdRootView: the root of a self-rendered ad that the media fills with
// its own views; it reports the impression when attached, a click when tapped and a close from the close
// view it is given.
package com.hihonor.adsdk.base.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;

public abstract class AdRootView<T extends BaseAd> extends FrameLayout {
    private T ad;
    private DislikeItemClickListener dislikeItemClickListener;

    public AdRootView(Context context) {
        this(context, null);
    }

    public AdRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> AdEvents.click(AdEvents.listenerOf(null, ad)));
        initView();
    }

    /**
     * Where a root view of one ad kind sets up its own views, once it is made.
     */
    public void initView() {
    }

    public void bindAd(T ad) {
        this.ad = ad;
        if (isAttachedToWindow()) {
            AdEvents.impression(AdEvents.listenerOf(null, ad), ad);
        }
    }

    public T getAd() {
        return ad;
    }

    public void setAdCloseView(View closeView) {
        if (closeView != null) {
            closeView.setOnClickListener(
                    v -> AdEvents.close(AdEvents.listenerOf(null, ad), dislikeItemClickListener, v));
        }
    }

    public void setDislikeItemClickListener(DislikeItemClickListener listener) {
        this.dislikeItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdEvents.impression(AdEvents.listenerOf(null, ad), ad);
    }
}
