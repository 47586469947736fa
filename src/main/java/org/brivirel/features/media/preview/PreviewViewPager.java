package org.brivirel.features.media.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.brivirel.log.HLog;

/**
 * The pager of the image preview (dialog_preview, id preview_vp_image). A zoomed photo view
 * inside may make the pager's touch handling throw on multi-touch; such an event is dropped.
 */
public class PreviewViewPager extends ViewPager {
    private static final String TAG = "PreviewViewPager";

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            HLog.err(TAG, "onInterceptTouchEvent", e);
            return false;
        }
    }
}
