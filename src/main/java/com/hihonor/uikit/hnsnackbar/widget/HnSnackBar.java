package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * The type Hn snack bar.
 */
public class HnSnackBar extends BaseTransientBottomBar<HnSnackBar> {
    /**
     * Whether the suggested width uses the column setting (use setColumnNumber() method to set this value).
     */
    private boolean useColumnWidth = false;

    /**
     * Instantiates a new Hn snack bar.
     *
     * @param context the context
     * @param parent the parent
     * @param content the content
     */
    public HnSnackBar(@NonNull Context context, @NonNull ViewGroup parent,
        @NonNull HnSnackBarContentLayout content) {
        super(context, parent, content);
    }

    /**
     * make HnSnackBar instance.
     *
     * @param view any view in the view hierarchy
     * @param text text of HnSnackBar
     * @param duration displays duration of HnSnackBar
     * @return the hn snack bar
     */
    @NonNull
    public static HnSnackBar make(@NonNull View view, @NonNull CharSequence text,
        int duration) {
        // Passing a null context makes makeSnackBar take the context from the parent it finds.
        return make(null, view, text, duration);
    }

    /**
     * make HnSnackBar instance.
     *
     * @param context environment information interface for applications
     * @param view any view in the view hierarchy
     * @param text HnSnackBar message content
     * @param duration displays duration of HnSnackBar
     * @return the hn snack bar
     */
    @NonNull
    public static HnSnackBar make(@Nullable Context context, @NonNull View view,
        @NonNull CharSequence text, int duration) {
        return makeSnackBar(context, view, text, duration);
    }

    /**
     * Walks from the given view up through its ancestors. A FrameLayout with the id
     * android.R.id.content is returned at once. Otherwise the last FrameLayout met, which is the
     * outermost one, is returned. Returns null when neither the view nor any ancestor is a
     * FrameLayout.
     */
    @Nullable
    private static ViewGroup findContentParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                // Overwritten on each FrameLayout found, so the outermost one is kept.
                fallback = (ViewGroup) view;
            }

            if (view != null) {
                final ViewParent parent = view.getParent();
                // The walk stops at a parent that is not a View, such as the view root.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        return fallback;
    }

    @NonNull
    private static HnSnackBar makeSnackBar(@Nullable Context context, @NonNull View view,
        @NonNull CharSequence text, int duration) {
        // The view itself is checked first, so a FrameLayout passed in can serve as its own
        // parent.
        ViewGroup parent = findContentParent(view);
        // Fails with IllegalArgumentException instead of building a bar that has nowhere to
        // attach.
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. "
                + "Please provide one valid view.");
        }
        // An explicit context takes precedence and is used for both the content layout and the
        // bar.
        if (context == null) {
            context = parent.getContext();
        }
        HnSnackBarContentLayout content = new HnSnackBarContentLayout(context);
        HnSnackBar snackbar = new HnSnackBar(context, parent, content);
        // Text and duration are set after construction because the message view only exists once
        // the content layout is built.
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    /**
     * Hides either button whose text is empty, so a button never given an action stays out of the
     * layout. A button that has text is left as it is.
     */
    private void hideEmptyActions() {
        TextView firstActionView = getFirstActionButton();
        if (TextUtils.isEmpty(firstActionView.getText())) {
            firstActionView.setVisibility(View.GONE);
        }
        TextView secondActionView = getSecondActionButton();
        if (TextUtils.isEmpty(secondActionView.getText())) {
            secondActionView.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on the content layout being the first child of the base bar's view.
     */
    private HnSnackBarContentLayout getContentLayout() {
        return (HnSnackBarContentLayout) view.getChildAt(0);
    }

    private HwButton getFirstActionButton() {
        return getContentLayout().getFirstActionView();
    }

    private TextView getMessageTextView() {
        return getContentLayout().getMessageView();
    }

    private HwButton getSecondActionButton() {
        return getContentLayout().getSecondActionView();
    }

    /**
     * A button that is INVISIBLE counts as not visible here.
     */
    private boolean isAnyActionVisible() {
        return getFirstActionButton().getVisibility() == View.VISIBLE
            || getSecondActionButton().getVisibility() == View.VISIBLE;
    }

    /**
     * Dismiss HnSnackBar.
     *
     * @hide
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Gets the width of the HnSnackBar content.
     *
     * @hide
     */
    @Override
    public int getContentWidth() {
        // Width precedence is a positive fixed width, then a positive ratio of the target parent's
        // measured width, then the suggested width. For example, a parent 1080 wide with ratio 0.8
        // gives 864, and the cast truncates any fraction.
        if (mFixWidth > 0) {
            return mFixWidth;
        }
        View targetParent = getTargetParent();
        // A parent that is missing or not yet measured gives 0, which skips the ratio branch.
        int parentWidth = targetParent == null ? 0 : targetParent.getMeasuredWidth();
        if (parentWidth > 0 && mWidthRadio > 0) {
            return (int) (parentWidth * mWidthRadio);
        }
        int suggestWidth = HnSnackBarUtil.calculateSuggestWidth(mContext, useColumnWidth);
        // The column flag is used by a single suggested-width calculation. It stays set when a
        // fixed width or a ratio wins instead.
        useColumnWidth = false;
        return suggestWidth;
    }

    /**
     * Get HnSnackBar show duration.
     *
     * @hide
     */
    @Override
    public int getDuration() {
        return super.getDuration();
    }

    /**
     * Whether HnSnackBar is shown.
     *
     * @hide
     */
    @Override
    public boolean isShown() {
        return super.isShown();
    }

    /**
     * Sets action text colors.
     *
     * @param colors action text colors
     * @return returns the instance of the caller
     * @hide
     */
    @NonNull
    public HnSnackBar setActionTextColor(ColorStateList colors) {
        // Applies to both buttons, whether or not they are visible.
        setFirstActionColor(colors);
        setSecondActionColor(colors);
        return this;
    }

    /**
     * HnSnackBar content background color
     *
     * @param color HnSnackBar content background color
     * @return returns the instance of the caller
     * @hide
     */
    @NonNull
    public HnSnackBar setBackgroundTint(@ColorInt int color) {
        // The tint goes through the content layout, which applies it to its inner container.
        getContentLayout().setBackgroundColor(color);
        return this;
    }

    /**
     * Sets the column number used to calculate the suggested width.
     *
     * @param columnNumber snack bar container column number
     * @return returns the instance of the caller
     * @hide
     */
    public HnSnackBar setColumnNumber(int columnNumber) {
        // The flag takes whatever HnSnackBarUtil.setColumn returns, so a column number it rejects
        // can leave column width off.
        useColumnWidth = HnSnackBarUtil.setColumn(columnNumber);
        return this;
    }

    /**
     * Sets the text and click event of action button one.
     *
     * @param text text of action button one
     * @param listener click event of action button one
     * @return returns the instance of the caller
     * @hide
     */
    @NonNull
    public HnSnackBar setFirstAction(@Nullable final CharSequence text,
        @Nullable final View.OnClickListener listener) {
        HwButton firstActionView = getFirstActionButton();
        // Empty text or a null listener both hide the button and drop any earlier listener.
        if (TextUtils.isEmpty(text) || listener == null) {
            firstActionView.setVisibility(View.GONE);
            firstActionView.setOnClickListener(null);
        } else {
            firstActionView.setVisibility(View.VISIBLE);
            firstActionView.setText(text);
            // A click runs the caller's listener first, then dismisses the bar with
            // DISMISS_EVENT_ACTION.
            firstActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The enter and exit instrumentation calls bracket the whole handler,
                    // including the dismiss.
                    NBSActionInstrumentation.onClickEventEnter(view);
                    listener.onClick(view);
                    dispatchDismiss(Callback.DISMISS_EVENT_ACTION);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Runs after the change so the other button is also hidden if its text is empty.
        hideEmptyActions();
        return this;
    }

    /**
     * Sets action one text color.
     *
     * @param colors action one text color
     * @return returns the instance of the caller
     * @hide
     */
    @NonNull
    public HnSnackBar setFirstActionColor(ColorStateList colors) {
        HwButton firstActionView = getFirstActionButton();
        firstActionView.setTextColor(colors);
        return this;
    }

    /**
     * Customize HnSnackBar fixed width
     *
     * @param fixedWidth HnSnackBar width
     * @return returns the instance of the caller
     * @hide
     */
    public HnSnackBar setFixWidth(int fixedWidth) {
        // Zero or a negative value leaves the width to the ratio or the suggested width.
        this.mFixWidth = fixedWidth;
        return this;
    }

    /**
     * Set the bottom margin of the HnSnackBar parent container.
     *
     * @param margin HnSnackBar parent container bottom margin height
     * @return returns the instance of the caller
     * @hide
     */
    public HnSnackBar setMarginBottom(int margin) {
        // The stored value is the requested margin less the content's vertical padding, so a
        // margin of 48 with padding 12 stores 36. A margin smaller than the padding stores a
        // negative value.
        mMarginBottom = margin - HnSnackBarUtil.getContentPaddingVertical(mContext);
        return this;
    }

    /**
     * Set the left margin of the HnSnackBar parent container.
     *
     * @param margin HnSnackBar parent container left margin height.
     * @return returns the instance of the caller
     * @hide
     */
    public HnSnackBar setMarginLeft(int margin) {
        // Same adjustment as the bottom margin, but using horizontal padding. Only this setter
        // marks the margin as explicitly set.
        mMarginLeft = margin - HnSnackBarUtil.getContentPaddingHorizontal(mContext);
        mIsSetMargin = true;
        return this;
    }

    /**
     * Sets the text and click event of action button two.
     *
     * @param text text of action button two
     * @param listener click event of action button two
     * @return returns the instance of the caller
     * @hide
     */
    @NonNull
    public HnSnackBar setSecondAction(@Nullable final CharSequence text,
        @Nullable final View.OnClickListener listener) {
        HwButton secondActionView = getSecondActionButton();
        // Same rules as setFirstAction: empty text or a null listener hides the button and clears
        // its listener.
        if (TextUtils.isEmpty(text) || listener == null) {
            secondActionView.setVisibility(View.GONE);
            secondActionView.setOnClickListener(null);
        } else {
            secondActionView.setVisibility(View.VISIBLE);
            secondActionView.setText(text);
            secondActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    listener.onClick(view);
                    // Dismisses with DISMISS_EVENT_ACTION after the caller's listener returns.
                    dispatchDismiss(Callback.DISMISS_EVENT_ACTION);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        hideEmptyActions();
        return this;
    }

    /**
     * Sets action two text color.
     *
     * @param colors action two text color
     * @return returns the instance of the caller
     * @hide
     */
    @NonNull
    public HnSnackBar setSecondActionColor(ColorStateList colors) {
        HwButton secondActionView = getSecondActionButton();
        secondActionView.setTextColor(colors);
        return this;
    }

    /**
     * Set close icon display or hidden.
     *
     * @param flag this value marks whether the close icon is displayed
     * @return the HnSnackBar
     * @hide
     */
    public HnSnackBar setShowCloseIcon(boolean flag) {
        getContentLayout().setShowCloseIcon(flag);
        return this;
    }

    /**
     * Customize HnSnackBar show time
     *
     * @param showTime HnSnackBar show time
     * @return returns the instance of the caller
     * @hide
     */
    public HnSnackBar setShowTime(int showTime) {
        // Same effect as setDuration.
        setDuration(showTime);
        return this;
    }

    /**
     * Customize HnSnackBar is swipe dismiss.
     *
     * @param isSwipeDismissEnable HnSnackBar is swipe dismiss
     * @return returns the instance of the caller
     * @hide
     */
    public HnSnackBar setSwipeDismissEnable(boolean isSwipeDismissEnable) {
        // Only stored here; the base bar reads it.
        this.mIsSwipeDismissEnable = isSwipeDismissEnable;
        return this;
    }

    /**
     * Sets HnSnackBar text.
     *
     * @param message message string.
     * @return the HnSnackBar
     * @hide
     */
    @NonNull
    public HnSnackBar setText(@NonNull CharSequence message) {
        getMessageTextView().setText(message);
        return this;
    }

    /**
     * Sets HnSnackBar text color
     *
     * @param color HnSnackBar text color
     * @return returns the instance of the caller
     * @hide
     */
    @NonNull
    public HnSnackBar setTextColor(@ColorInt int color) {
        getMessageTextView().setTextColor(color);
        return this;
    }

    /**
     * Customize HnSnackBar width radio
     *
     * @param widthRadio HnSnackBar width radio
     * @return returns the instance of the caller
     * @hide
     */
    public HnSnackBar setWidthRadio(float widthRadio) {
        // getContentWidth uses this only when it is positive and the parent has a measured width,
        // and only after any positive fixed width.
        this.mWidthRadio = widthRadio;
        return this;
    }

    /**
     * Show HnSnackBar.
     *
     * @hide
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * Sets action one text color.
     *
     * @param color action one text color
     * @return the HnSnackBar
     * @hide
     */
    @NonNull
    public HnSnackBar setFirstActionColor(@ColorInt int color) {
        getFirstActionButton().setTextColor(color);
        return this;
    }

    /**
     * Sets action two text color.
     *
     * @param color action two text color
     * @return the HnSnackBar
     * @hide
     */
    @NonNull
    public HnSnackBar setSecondActionColor(@ColorInt int color) {
        getSecondActionButton().setTextColor(color);
        return this;
    }

    /**
     * Sets action text colors.
     *
     * @param color action text init color
     * @return returns the instance of the caller
     * @hide
     */
    @NonNull
    public HnSnackBar setActionTextColor(@ColorInt int color) {
        setFirstActionColor(color);
        setSecondActionColor(color);
        return this;
    }

    /**
     * Callbacks invoked when HnSnackBar states are shown or dismissed
     */
    public static class Callback extends BaseTransientBottomBar.BaseCallback<HnSnackBar> {
        /**
         * Indicates that HnSnackBar was closed by swipe.
         *
         * @hide
         */
        public static final int DISMISS_EVENT_SWIPE = 0;

        /**
         * Indicates that HnSnackBar was closed by click event of action.
         *
         * @hide
         */
        public static final int DISMISS_EVENT_ACTION = 1;

        /**
         * Indicates that HnSnackBar was closed by timeout
         *
         * @hide
         */
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        /**
         * Indicates that HnSnackBar was closed by other code.
         *
         * @hide
         */
        public static final int DISMISS_EVENT_MANUAL = 3;

        /**
         * Indicates that HnSnackBar was closed by next HnSnackBar.
         *
         * @hide
         */
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        /**
         * Constructor for HnSnackBar Callback.
         */
        public Callback() {
            /* do nothing with default callback */
        }

        /**
         * Invoked when HnSnackBar was dismissed
         *
         * @param snackbar     HnSnackBar Instance
         * @param dismissReason reason for HnSnackBar dismissed
         * @hide
         */
        @Override
        public void onDismissed(HnSnackBar snackbar, int dismissReason) {
            /* do nothing with default callback */
        }

        /**
         * Invoked when HnSnackBar show callback.
         *
         * @param snackbar HnSnackBar Instance
         * @hide
         */
        @Override
        public void onShown(HnSnackBar snackbar) {
            /* do nothing with default callback */
        }
    }
}
