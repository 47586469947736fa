// Stand-in for the Honor ad SDK's AdFlagCloseView: an "Ad" flag beside a close icon on a rounded
// background; the view that is handed to AdRootView.setAdCloseView.
package com.hihonor.adsdk.base.widget.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdFlagCloseView extends LinearLayout {
    private final TextView flagView;
    private final ImageView closeView;
    private final GradientDrawable background = new GradientDrawable();

    public AdFlagCloseView(Context context) {
        this(context, null);
    }

    public AdFlagCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFlagCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(8 * density);
        background.setColor(0x66000000);
        setBackground(background);
        flagView = new TextView(context);
        flagView.setText("Ad");
        flagView.setTextColor(0xFFFFFFFF);
        flagView.setTextSize(10);
        closeView = new ImageView(context);
        int size = (int) (16 * density);
        addView(flagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(closeView, new LayoutParams(size, size));
    }

    public void setAdFlagShow(boolean show) {
        flagView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBgColor(int color) {
        background.setColor(color);
        setBackground(background);
    }

    public void setCloseIconDrawable(Drawable drawable) {
        closeView.setImageDrawable(drawable);
    }
}
