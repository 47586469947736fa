package com.hihonor.adsdk.box.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Base class for a view that displays box ads.
 */
public abstract class BaseBoxAdView extends FrameLayout {

    // Only set by the three-argument constructor.
    public Context context;

    /**
     * Binds ad materials
     *
     * @param ads ad materials
     */
    public abstract  void bindAds(@NonNull List<BoxExpressAdImpl> ads);

    /**
     * refresh ui
     */
    public abstract void refresh();

    /**
     * Constructor for the ad view.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public BaseBoxAdView(@NonNull Context context) {
        super(context);
    }

    /**
     * Chains to FrameLayout without storing the context field, which then stays null; getContext()
     * still works.
     */
    public BaseBoxAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBoxAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same Context the superclass keeps, so the field and getContext() agree here.
        this.context = context;
    }

}
