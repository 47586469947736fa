// Stand-in for the Honor ad SDK's BaseAdView: a view that shows one ad through an adapter; it reports the
// impression when it is first attached to a window and a click when tapped.
package com.hihonor.adsdk.base.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.base.widget.adapter.BaseAdAdapter;
import com.hihonor.adsdk.base.widget.express.BaseExpressAdapter;

public abstract class BaseAdView<T extends BaseAd> extends FrameLayout {
    public Context context;
    public T ad;
    private AdListener adListener;
    private DislikeItemClickListener dislikeItemClickListener;

    public BaseAdView(Context context) {
        this(context, null);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOnClickListener(v -> AdEvents.click(AdEvents.listenerOf(adListener, ad)));
        initView();
    }

    public abstract void initView();

    public void bindAd(T ad) {
        if (ad == null) {
            throw new IllegalArgumentException("ad is null");
        }
        this.ad = ad;
        if (isAttachedToWindow()) {
            AdEvents.impression(AdEvents.listenerOf(adListener, ad), ad);
        }
    }

    public void setAdapter(BaseExpressAdapter<?> adapter) {
        removeAllViews();
        View view = adapter.attach(context);
        if (view != null) {
            addView(view);
        }
    }

    public void setAdapter(BaseAdAdapter<?> adapter) {
        removeAllViews();
        View view = adapter.attach(context);
        if (view != null) {
            addView(view);
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setDislikeItemClickListener(DislikeItemClickListener listener) {
        this.dislikeItemClickListener = listener;
    }

    public void release() {
        adListener = null;
        dislikeItemClickListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdEvents.impression(AdEvents.listenerOf(adListener, ad), ad);
    }
}
