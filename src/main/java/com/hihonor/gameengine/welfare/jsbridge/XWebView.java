package com.hihonor.gameengine.welfare.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bridge web view the app's H5 screens use: closes through an alert of the page
 * ({@link #addCloseListener}) and reports scrolling, including reaching the top and the end of
 * the page.
 */
public class XWebView extends BridgeWebView {

    private final BridgeWebviewChromeClient chromeClient = new BridgeWebviewChromeClient();
    private OnScrollChangeListener scrollChangeListener;

    public XWebView(Context context) {
        super(context);
        setWebChromeClient(chromeClient);
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(chromeClient);
    }

    public XWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWebChromeClient(chromeClient);
    }

    public void addCloseListener(BridgeWebviewChromeClient.CloseListener listener) {
        chromeClient.addCloseListener(listener);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener == null) {
            return;
        }
        float contentHeight = getContentHeight() * getScale();
        if (t == 0) {
            scrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else if (contentHeight > 0 && contentHeight - (getHeight() + t) <= 1) {
            scrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Drops the close listeners before the view is destroyed; later alerts close nothing.
     */
    public void release() {
        chromeClient.release();
    }

    /**
     * Scrolling of the page: at the top, at the end, or anywhere between.
     */
    public interface OnScrollChangeListener {
        void onPageTop(int totalX, int totalY, int oldl, int oldt);

        void onPageEnd(int totalX, int totalY, int oldl, int oldt);

        void onScrollChanged(int totalX, int totalY, int oldl, int oldt);
    }
}
