/*
 * Stand-in for the Honor UI kit bubble (com.hihonor.uikit.hnbubble.widget.HnBubbleView), which no
 * registry serves: a message over two text buttons, shown in a popup next to its anchor view (below
 * it when the arrow is at the top, above it when at the bottom), no wider than its maximum width.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class HnBubbleView extends LinearLayout {
    private final TextView mMessage;
    private final TextView mFirstButton;
    private final TextView mSecondButton;
    private final PopupWindow mPopup;
    private View mAnchor;
    private HnBubbleStyle.ArrowDirection mArrowDirection = HnBubbleStyle.ArrowDirection.TOP;
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mParentWidth;
    private int mParentHeight;

    public HnBubbleView(Context context, int style) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(padding);
        setBackground(background);
        mMessage = new TextView(context);
        mMessage.setTextColor(0xE6000000);
        addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mFirstButton = new TextView(context);
        mFirstButton.setPadding(padding, padding / 2, padding, 0);
        mFirstButton.setVisibility(GONE);
        buttons.addView(mFirstButton);
        mSecondButton = new TextView(context);
        mSecondButton.setPadding(padding, padding / 2, 0, 0);
        mSecondButton.setVisibility(GONE);
        buttons.addView(mSecondButton);
        addView(buttons);
        mPopup = new PopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
    }

    public void setParentWidthAndHeight(int width, int height) {
        mParentWidth = width;
        mParentHeight = height;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setShowShadow(boolean showShadow) {
        setElevation(showShadow ? 8 * getResources().getDisplayMetrics().density : 0f);
    }

    public TextView getFirstButton() {
        return mFirstButton;
    }

    public TextView getSecondButton() {
        return mSecondButton;
    }

    public HnBubbleView setAnchorView(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HnBubbleView setMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public HnBubbleView setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        mArrowDirection = direction;
        return this;
    }

    public HnBubbleView setFirstButton(CharSequence text, View.OnClickListener listener) {
        mFirstButton.setText(text);
        mFirstButton.setOnClickListener(listener);
        mFirstButton.setVisibility(VISIBLE);
        return this;
    }

    public HnBubbleView setSecondButton(CharSequence text, View.OnClickListener listener) {
        mSecondButton.setText(text);
        mSecondButton.setOnClickListener(listener);
        mSecondButton.setVisibility(VISIBLE);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int limit = mMaxWidth;
        if (mParentWidth > 0) {
            limit = Math.min(limit, mParentWidth);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width > limit) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void show() {
        if (mAnchor == null || mAnchor.getWindowToken() == null) {
            return;
        }
        if (mArrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(mParentHeight > 0 ? mParentHeight : 0, MeasureSpec.UNSPECIFIED));
            mPopup.showAsDropDown(mAnchor, 0, -mAnchor.getHeight() - getMeasuredHeight());
        } else {
            mPopup.showAsDropDown(mAnchor);
        }
    }

    public void updateBubble() {
        if (mPopup.isShowing()) {
            mPopup.update();
        }
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
