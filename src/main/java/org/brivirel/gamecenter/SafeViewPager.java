package org.brivirel.gamecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

import org.brivirel.log.HLog;

/**
 * A view pager that survives the pointer-index errors ViewPager raises on some multi-touch
 * sequences: such an event is dropped instead of crashing the page.
 */
public class SafeViewPager extends HwViewPager {
    private static final String TAG = "SafeViewPager";

    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            HLog.err(TAG, "onInterceptTouchEvent: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            HLog.err(TAG, "onTouchEvent: " + e.getMessage());
            return false;
        }
    }
}
