/*
 * Stand-in for the Honor UI kit pull-to-refresh layout
 * (com.hihonor.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout), which no registry serves:
 * a FrameLayout holding its head view (id hwswiperefreshlayout_headview, hidden unless
 * refreshing), the callback, and the disabled and refreshing states. A pull-down over content that
 * is at its top, with the layout and the callback enabled, starts a refresh through
 * Callback.onRefreshStart; notifyRefreshStatusEnd ends it.
 */
package com.hihonor.uikit.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.hihonor.uikit.hwswiperefreshlayout.R;

/**
 * Touch handling works in two steps: onInterceptTouchEvent records the down point and takes the
 * gesture once the finger moves down past the touch slop, then onTouchEvent starts the refresh on
 * release if the finger is still past the slop. mRefreshing blocks a second start until
 * notifyRefreshStatusEnd, and an mDownY of -1 marks no gesture in progress.
 */
public class HwSwipeRefreshLayout extends FrameLayout {
    public interface Callback {
        void onRefreshStart();

        void onScrollUp();

        boolean isEnabled();

        boolean needToWait();
    }

    private final HwRefreshHeadView mHeadView;
    private Callback mCallback;
    private boolean mDisabled;
    private boolean mRefreshing;
    private boolean mShowText = true;
    private float mDownY = -1f;

    public HwSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeadView = new HwRefreshHeadView(context);
        mHeadView.setId(R.id.hwswiperefreshlayout_headview);
        mHeadView.setVisibility(View.GONE);
        addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setSwipeRefreshLayoutDisabled(boolean disabled) {
        mDisabled = disabled;
    }

    public void setIsShowText(boolean showText) {
        mShowText = showText;
    }

    public void notifyRefreshStatusEnd() {
        mRefreshing = false;
        mHeadView.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDisabled || mRefreshing || mCallback == null || !mCallback.isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDownY >= 0 && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP) && mDownY >= 0 && mCallback != null && !mRefreshing
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            mDownY = -1f;
            mRefreshing = true;
            mHeadView.setVisibility(View.VISIBLE);
            mCallback.onRefreshStart();
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDownY = -1f;
        }
        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }
}
