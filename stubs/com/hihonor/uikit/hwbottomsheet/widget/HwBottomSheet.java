/*
 * Stand-in for the Honor UI kit bottom sheet (com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet),
 * which no registry serves: a FrameLayout holding the sheet's state (expanded, anchored at a
 * height, collapsed, hidden), its anchor and gap heights and look, and telling its slide listeners
 * of each state change. It has no drag gesture.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HwBottomSheet extends FrameLayout {
    public enum SheetState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface SheetSlideListener {
        void onSheetSlide(View bottomSheet, float slideOffset);

        void onSheetStateChanged(View bottomSheet, SheetState oldState, SheetState newState);
    }

    private final List<SheetSlideListener> mListeners = new ArrayList<>();
    private SheetState mSheetState = SheetState.COLLAPSED;
    private boolean mEnableAnchor;
    private boolean mEnableTouchOutside;
    private int mAnchorHeight;
    private int mHeightGap;
    private int mCoverAlphaColor;
    private int mDragViewBackgroundColor;
    private float mSheetWidthPercent = 1.0f;

    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        mListeners.add(listener);
    }

    public SheetState getSheetState() {
        return mSheetState;
    }

    /** ANCHORED falls back to EXPANDED while anchoring is off. */
    public void setSheetState(SheetState state) {
        SheetState newState = state == SheetState.ANCHORED && !mEnableAnchor ? SheetState.EXPANDED : state;
        SheetState oldState = mSheetState;
        if (oldState == newState) {
            return;
        }
        mSheetState = newState;
        for (SheetSlideListener listener : new ArrayList<>(mListeners)) {
            listener.onSheetStateChanged(this, oldState, newState);
        }
    }

    public void setEnableAnchor(boolean enableAnchor) {
        mEnableAnchor = enableAnchor;
    }

    public void setAnchorHeight(int anchorHeight) {
        mAnchorHeight = anchorHeight;
    }

    public void setHeightGap(int heightGap) {
        mHeightGap = heightGap;
    }

    public int getHeightGap() {
        return mHeightGap;
    }

    public void setEnableTouchOutside(boolean enableTouchOutside) {
        mEnableTouchOutside = enableTouchOutside;
    }

    public void setCoverAlphaColor(int color) {
        mCoverAlphaColor = color;
    }

    public void setSheetWidthPercent(float percent) {
        mSheetWidthPercent = percent;
    }

    public void setDragViewBackgroundColor(int color) {
        mDragViewBackgroundColor = color;
    }
}
