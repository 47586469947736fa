/*
 * Native title bar for the H5 page, inflated from a layout that holds a back icon, a title text
 * and a close icon. Callers style it through the setters and attach their own back handler, while
 * the close icon is wired at construction to finish the hosting Activity. Every setter relies on
 * initView having looked up the child views, which each constructor does first.
 */
package com.hihonor.hm.h5.container;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class TitleView extends LinearLayout {
    private ImageView backImage;
    private ImageView closeImage;
    private TextView titleTextView;

    public TitleView(Context context) {
        super(context);
        initView();
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so the child view fields are set before any setter runs;
     * the layout must contain iv_back, tv_title and iv_close, or the lookups return null.
     */
    private void initView() {
        inflate(getContext(), R.layout.container_title_view_layout, this);
        backImage = findViewById(R.id.iv_back);
        titleTextView = findViewById(R.id.tv_title);
        closeImage = findViewById(R.id.iv_close);
        // Despite its name, onBackClicked is attached to the close icon; the back icon has no
        // listener until setBackClickListener is called.
        closeImage.setOnClickListener(this::onBackClicked);
        // Checked once at construction; a later change of layout direction does not re-mirror the
        // icon.
        if (isRtlLayout()) {
            // RTL 布局下镜像返回图标
            backImage.setScaleX(-1f);
        } else {
            backImage.setScaleX(1);
        }
    }

    private boolean isRtlLayout() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Finishes only when the view's context is itself an Activity; with a wrapped context, the
     * click does nothing beyond the instrumentation enter and exit hooks.
     */
    private void onBackClicked(View view) {
    NBSActionInstrumentation.onClickEventEnter(view);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    NBSActionInstrumentation.onClickEventExit();
    }

    public void setBackClickListener(View.OnClickListener backClick) {
        backImage.setOnClickListener(backClick);
    }

    public void setBackImageColor(ColorStateList color) {
        backImage.setImageTintList(color);
    }

    public void setBackImg(@DrawableRes int imageRes) {
        // A resource id of 0 is ignored, and the icon from the layout stays.
        if (imageRes != 0) {
            backImage.setImageResource(imageRes);
        }
    }

    public void setCloseImageColor(ColorStateList color) {
        closeImage.setImageTintList(color);
    }

    public void setCloseImg(@DrawableRes int imageRes) {
        if (imageRes != 0) {
            closeImage.setImageResource(imageRes);
        }
    }

    public void setTitle(CharSequence title, boolean showCloseIcon) {
        titleTextView.setText(title);
        // The close icon is shown or hidden on every setTitle call, so callers must pass the flag
        // each time they change the title.
        closeImage.setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);
    }

    public void setTitleColor(@ColorInt int color) {
        titleTextView.setTextColor(color);
    }
}
