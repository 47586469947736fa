/*
 * Lays out a snack bar's content: a message, up to two action buttons held in an ActionContainer,
 * and two close buttons, one placed beside the message and one beside the actions. onMeasure
 * measures once so that the message has a text layout. It then decides whether the actions sit
 * beside the message or stack under it, which it does by switching containerView to vertical. It
 * adjusts margins, padding and height, and measures again whenever a step reports a change through
 * the shared layoutChanged flag. dispatchTouchEvent reports press, swipe velocity and release to
 * the Callback given to setCallback; close clicks and configuration changes go there too.
 * ActionContainer separately divides its width between two ellipsized buttons.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hnsnackbar.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * The type Hn snack bar content layout.
 */
public class HnSnackBarContentLayout extends HnShadowLayout {
    private static final int DEFAULT_ACTION_LINES = 2;

    private static final int DEFAULT_LINE_LIMIT = 2;

    private static final int MAX_ACTION_LINES = 3;

    /**
     * Unit passed to computeCurrentVelocity; 1000 makes the velocity pixels per second, the same
     * unit as minFlingVelocity.
     */
    private static final int MAX_FLING_TIME_UNITS = 1000;

    /**
     * Re-applied on every pass through updateMessageLayout, so any other maxLines set on
     * messageView is overwritten during measuring.
     */
    private static final int MAX_MESSAGE_LINES = 2;

    private static final int MIN_ACTION_LINES = 2;

    /**
     * Same value as LinearLayout.VERTICAL; it is compared with containerView's orientation, which
     * acts as the "actions stacked" state.
     */
    private static final int ORIENTATION_VERTICAL = 1;

    /**
     * Bottom margin added to the action container only when the actions are stacked under the
     * message.
     */
    private final int basicMargin;

    /**
     * Top margin given to the message-side close icon when it is aligned for the stacked layout.
     */
    private final int closeIconTopMargin;

    private final int doubleButtonMargin;

    private final int elementVerticalLarge;

    /**
     * Top padding of the message in every layout; with no actions it is used as the bottom padding
     * too.
     */
    private final int elementVerticalLargeOffset;

    /**
     * Bottom padding passed for layouts that have actions; it takes effect only when stacked,
     * because applyMessageLayout reuses the top value for a horizontal layout.
     */
    private final int elementVerticalMiddle;

    /**
     * Read once in the constructor; updateMessageHeight fixes a one-line height only when this is
     * exactly 1.0.
     */
    private final float fontScale;

    private final int minFlingVelocity;

    private final int maxFlingVelocity;

    /**
     * Used as the message's end margin when actions sit beside it, as the first button's end
     * margin when both buttons show, and as the close icon's start margin when stacked.
     */
    private final int multiActionMargin;

    /**
     * Minimum horizontal distance between press and release before a gesture is tested as a swipe.
     */
    private final int touchSlop;

    private final Context context;

    /**
     * The action container view.
     */
    private final ActionContainer actionContainer;

    /**
     * The first action button.
     */
    private final HwButton firstActionView;

    /**
     * The message view.
     */
    private final HwTextView messageView;

    /**
     * Its orientation records whether the layout is stacked, and it receives the background
     * colour.
     */
    private final LinearLayout containerView;

    /**
     * The second action button.
     */
    private final HwButton secondActionView;

    /**
     * The Callback.
     */
    private Callback callback;

    /**
     * The Close behind actions view.
     */
    private View closeBehindActionsView;

    /**
     * The Close behind message view.
     */
    private View closeBehindMessageView;

    /**
     * The close icon is displayed or hidden.
     */
    private boolean showCloseIcon = false;

    /**
     * The Actions stacked.
     */
    private boolean actionsStacked;

    /**
     * The Action container width.
     */
    private int actionContainerWidth;

    /**
     * The Layout changed.
     */
    private boolean layoutChanged;

    /**
     * The Measured width.
     */
    private int measuredWidth;

    /**
     * The Message line count.
     */
    private int messageLineCount;

    /**
     * The Content width.
     */
    private int contentWidth;

    /**
     * X of the latest ACTION_DOWN, truncated to int; release positions are measured against it.
     */
    private int touchDownX;

    /**
     * Obtained lazily on the first event of a gesture and recycled and cleared on up or cancel, so
     * each gesture starts with a fresh tracker.
     */
    private VelocityTracker velocityTracker;

    /**
     * Shared by both close views; it does nothing until a callback is set.
     */
    private final OnClickListener onCloseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            if (callback != null) {
                callback.onCloseClick();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * HnSnackBarContentLayout constructor.
     *
     * @param context application context.
     */
    public HnSnackBarContentLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * HnSnackBarContentLayout constructor.
     *
     * @param context application context.
     * @param attrs relative attrs.
     */
    public HnSnackBarContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates into this view; every lookup below depends on the ids and view types in that
        // layout, and a casted view of another type would throw ClassCastException.
        inflate(context, R.layout.hn_layout_snackbar_include, this);
        closeBehindMessageView = this.findViewById(R.id.btn_close_behind_message);
        closeBehindActionsView = this.findViewById(R.id.btn_close_behind_actions);
        messageView = (HwTextView) findViewById(R.id.snackbar_text);
        firstActionView = (HwButton) findViewById(R.id.snackbar_action_first);
        secondActionView = (HwButton) findViewById(R.id.snackbar_action_second);
        actionContainer = (ActionContainer) findViewById(R.id.action_container);
        containerView = (LinearLayout) findViewById(R.id.view_container);
        fontScale = context.getResources().getConfiguration().fontScale;
        elementVerticalLarge =
            context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_large);
        basicMargin = context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_basic_margin);
        doubleButtonMargin =
            context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_double_button_margin);
        closeIconTopMargin = containerView.getResources()
            .getDimensionPixelSize(R.dimen.hnsnackbar_close_icon_vertical_margin_top);
        multiActionMargin = context.getResources().getDimensionPixelSize(R.dimen.hnsnackbar_multi_action_margin);
        elementVerticalLargeOffset =
            context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_large);
        elementVerticalMiddle =
            context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle);
        // Scaled values already account for screen density, so the swipe thresholds match the
        // platform's.
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        applyStyle();

        // Both close views report the same onCloseClick, so the callback cannot tell which icon
        // was tapped.
        closeBehindMessageView.setOnClickListener(onCloseClickListener);
        closeBehindActionsView.setOnClickListener(onCloseClickListener);
    }

    /**
     * Changes only top and bottom padding and keeps the horizontal padding. The relative setter is
     * used when the view has relative padding, so start and end are not turned into left and
     * right.
     */
    private void setVerticalPadding(@NonNull View view, int top, int bottom) {
        if (view.isPaddingRelative()) {
            view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), bottom);
        } else {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
        }
    }

    /**
     * Moves the message-side close icon to top-start with its stacked margins, and returns true if
     * the gravity or any margin actually changed, so the caller knows to measure again.
     */
    private boolean alignCloseIcon() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeBehindMessageView.getLayoutParams();
        boolean updatedGravity = false;
        if (params.gravity != (Gravity.TOP | Gravity.START)) {
            params.gravity = Gravity.TOP | Gravity.START;
            closeBehindMessageView.setLayoutParams(params);
            updatedGravity = true;
        }
        boolean updatedMargins =
            applyMargins(closeBehindMessageView, multiActionMargin, 0, closeIconTopMargin, 0);
        return updatedGravity | updatedMargins;
    }

    /**
     * Returns whether anything changed. For a vertical layout with the close icon enabled, the
     * icon moves from the actions side to the message side. Each property is written only when it
     * differs, so stable passes report no change and cause no extra measuring.
     */
    private boolean updateMessageLayout(int orientation, int paddingTop,
        int paddingBottom) {
        boolean changed = false;
        if (orientation == ORIENTATION_VERTICAL) {
            if (showCloseIcon) {
                changed = setVisibilityIfChanged(closeBehindMessageView, View.VISIBLE);
                if (setVisibilityIfChanged(closeBehindActionsView, View.GONE)) {
                    changed = true;
                }
            }
        }
        // Setting the orientation is what switches between the beside and stacked arrangements.
        if (orientation != containerView.getOrientation()) {
            this.containerView.setOrientation(orientation);
            changed = true;
        }
        if (messageView.getPaddingTop() != paddingTop || messageView.getPaddingBottom() != paddingBottom) {
            setVerticalPadding(messageView, paddingTop, paddingBottom);
            changed = true;
        }
        if (messageView.getMaxLines() != MAX_MESSAGE_LINES) {
            messageView.setMaxLines(MAX_MESSAGE_LINES);
            changed = true;
        }

        return changed;
    }

    /**
     * Set visibility if changed boolean.
     *
     * @param view the view
     * @param visibility the visibility
     * @return the boolean
     */
    private boolean setVisibilityIfChanged(View view, int visibility) {
        // Reports true only on a real change, which lets callers OR the result into layoutChanged.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            return true;
        }
        return false;
    }

    /**
     * Apply margins boolean.
     *
     * @param view the view
     * @param start the start
     * @param end the end
     * @param top the top
     * @param bottom the bottom
     * @return the boolean
     */
    private static boolean applyMargins(@NonNull View view, int start, int end, int top, int bottom) {
        // Returns false without doing anything when the view's params are not MarginLayoutParams.
        // It changes the params object in place without calling setLayoutParams, so it relies on
        // the extra measure passes in onMeasure to take effect.
        boolean changed = false;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
            if (marginLayoutParams.getMarginStart() != start) {
                marginLayoutParams.setMarginStart(start);
                changed = true;
            }
            if (marginLayoutParams.getMarginEnd() != end) {
                marginLayoutParams.setMarginEnd(end);
                changed = true;
            }
            if (marginLayoutParams.topMargin != top) {
                marginLayoutParams.topMargin = top;
                changed = true;
            }
            if (marginLayoutParams.bottomMargin != bottom) {
                marginLayoutParams.bottomMargin = bottom;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Is ellipsized boolean.
     *
     * @param textView the text view
     * @return the boolean
     * @hide
     */
    public static boolean isEllipsized(@NonNull TextView textView) {
        // Public static wrapper that ActionContainer uses to check its buttons.
        return hasEllipsisLine(textView);
    }

    /**
     * Sets text max width.
     *
     * @param textView the text view
     * @param width the width
     * @return whether the max width changed
     * @hide
     */
    public static boolean setTextMaxWidth(@NonNull TextView textView, int width) {
        // Public static wrapper used by ActionContainer; its result tells the caller whether to
        // measure again.
        return setMaxWidthIfChanged(textView, width);
    }

    /**
     * A single line at font scale 1.0 without stacked actions gets a fixed one-line height, zero
     * vertical padding and is centred. Every other case, including any other font scale, goes back
     * to wrap_content, using the horizontal content margin as the top and bottom padding. Both of
     * those branches return true even when nothing changed, so onMeasure measures again after
     * calling this.
     */
    private boolean updateMessageHeight(boolean singleLine) {
        boolean changed;
        if (fontScale == 1.0f && singleLine) {
            if (!actionsStacked) {
                changed = true;
                final int oneLineTextHeight =
                    getResources().getDimensionPixelSize(R.dimen.hnsnackbar_text_one_line_height);
                ViewGroup.LayoutParams lp = messageView.getLayoutParams();
                lp.height = oneLineTextHeight;
                messageView.setLayoutParams(lp);
                setVerticalPadding(messageView, 0, 0);
                messageView.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                changed = false;
            }
        } else {
            changed = true;
            final int multiple = getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_margin_horizontal);
            ViewGroup.LayoutParams lp = messageView.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            messageView.setLayoutParams(lp);
            setVerticalPadding(messageView, multiple, multiple);
            messageView.setGravity(Gravity.CENTER_VERTICAL);
        }
        return changed;
    }

    /**
     * Folds the change flag it receives into updateMessageLayout's result. A horizontal layout
     * passes paddingTop for both edges, so paddingBottom matters only when stacked.
     */
    private boolean applyMessageLayout(boolean changed, boolean stacked, int paddingTop,
        int paddingBottom) {
        boolean updated = changed;
        if (stacked) {
            if (updateMessageLayout(LinearLayout.VERTICAL, paddingTop, paddingBottom)) {
                updated = true;
            }
        } else {
            if (updateMessageLayout(LinearLayout.HORIZONTAL, paddingTop, paddingTop)) {
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Shows the action container if either button is visible. It gives the first button an end
     * margin only when both buttons show, and hides the container and clears the message margins
     * when neither does. Results are ORed into the layoutChanged field, which onMeasure clears
     * beforehand.
     */
    private boolean updateActionLayout() {
        if (firstActionView.getVisibility() == View.VISIBLE || secondActionView.getVisibility() == View.VISIBLE) {
            if (firstActionView.getVisibility() == View.VISIBLE
                && secondActionView.getVisibility() == View.VISIBLE) {
                layoutChanged |= setVisibilityIfChanged(actionContainer, View.VISIBLE);
                layoutChanged |= applyMargins(getFirstActionView(), 0, multiActionMargin, 0, 0);
            } else {
                layoutChanged |= setVisibilityIfChanged(actionContainer, View.VISIBLE);
                layoutChanged |= applyMargins(getFirstActionView(), 0, 0, 0, 0);
            }
        } else {
            layoutChanged |= setVisibilityIfChanged(actionContainer, View.GONE);
            layoutChanged |= applyMargins(messageView, 0, 0, 0, 0);
        }
        return layoutChanged;
    }

    /**
     * Checks only the last line for an ellipsis. A text view without a layout yet, such as one not
     * measured, counts as not ellipsized.
     */
    private static boolean hasEllipsisLine(@NonNull TextView textView) {
        Layout layout = textView.getLayout();
        int lines;
        return layout != null && (lines = layout.getLineCount()) > 0
            && layout.getEllipsisCount(lines - 1) > 0;
    }

    /**
     * Writes the max width only when it differs, so an unchanged value does not start another
     * measure.
     */
    private static boolean setMaxWidthIfChanged(@NonNull TextView textView, int maxWidth) {
        boolean updated = false;
        if (textView.getMaxWidth() != maxWidth) {
            textView.setMaxWidth(maxWidth);
            updated = true;
        }
        return updated;
    }

    /**
     * Must run after a measure pass, because it reads the action container's width and
     * messageView's text layout. Stacking is considered only when the message wraps or ends in an
     * ellipsis. It then stacks when the actions are wider than half the content width with two
     * buttons, or a third with one. For example, with contentWidth 600, two buttons 320 wide stack
     * because 320 > 300, and one button 220 wide stacks because 220 > 200.
     */
    private void layoutContent() {
        actionsStacked = false;
        actionContainerWidth = actionContainer.getMeasuredWidth();
        messageLineCount = messageView.getLayout().getLineCount();
        if (firstActionView.getVisibility() == View.VISIBLE || secondActionView.getVisibility() == View.VISIBLE) {
            if (firstActionView.getVisibility() == View.VISIBLE && secondActionView.getVisibility() == View.VISIBLE) {
                if (messageLineCount > 1 || hasEllipsisLine(messageView)) {
                    actionsStacked = actionContainerWidth > contentWidth / 2;
                }
                if (actionsStacked) {
                    layoutChanged |= applyMargins(actionContainer, 0, 0, 0, basicMargin);
                }
                // When stacked the actions are below the message, so the message needs no end gap.
                layoutChanged |= applyMargins(messageView, 0, actionsStacked ? 0 : multiActionMargin, 0, 0);
                layoutChanged |= applyMessageLayout(layoutChanged, actionsStacked, elementVerticalLargeOffset,
                    elementVerticalMiddle);
            } else {
                if (messageLineCount > 1 || hasEllipsisLine(messageView)) {
                    actionsStacked = actionContainerWidth > contentWidth / 3;
                }
                if (actionsStacked) {
                    layoutChanged |= applyMargins(actionContainer, 0, 0, 0, basicMargin);
                }
                layoutChanged |= applyMargins(messageView, 0, actionsStacked ? 0 : multiActionMargin, 0, 0);
                layoutChanged |= applyMessageLayout(layoutChanged, actionsStacked, elementVerticalLargeOffset,
                    elementVerticalMiddle);
            }
        } else {
            // With no actions the message is never stacked and gets equal top and bottom padding.
            layoutChanged |= applyMessageLayout(layoutChanged, false, elementVerticalLargeOffset,
                elementVerticalLargeOffset);
        }
        // The close icon is moved beside the message only in the stacked case; the other cases are
        // handled by updateMessageLayout and onMeasure.
        if (actionsStacked && showCloseIcon) {
            layoutChanged |= alignCloseIcon();
        }
    }

    /**
     * Dispatch touch event.
     *
     * @param event the event
     * @return the boolean
     * @hide
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event is fed to the tracker before any child sees it, and the event is always
        // passed on to super afterwards, so the buttons still receive their clicks.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(event.getX() - touchDownX) > this.touchSlop) {
                    velocityTracker.computeCurrentVelocity(MAX_FLING_TIME_UNITS);
                    float velocity = velocityTracker.getXVelocity();
                    // A rightward release counts as a swipe when its velocity is positive and
                    // above minFlingVelocity. A leftward release only needs a negative velocity,
                    // because the magnitude test belongs to the first alternative alone.
                    if ((Math.abs(velocity) > this.minFlingVelocity && event.getX() - touchDownX > 0
                        && velocity > 0) || (event.getX() - touchDownX < 0 && velocity < 0)) {
                        if (callback != null) {
                            callback.onSwipe(velocity);
                        }
                    }
                }
                // onReleaseTouch fires for every up or cancel, whether or not a swipe was
                // reported.
                velocityTracker.recycle();
                velocityTracker = null;
                if (callback != null) {
                    callback.onReleaseTouch();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                if (callback != null) {
                    callback.onTouch();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Gets first action view.
     *
     * @return the first action view
     * @hide
     */
    public HwButton getFirstActionView() {
        return firstActionView;
    }

    /**
     * Gets message view.
     *
     * @return the message view
     * @hide
     */
    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Gets second action view.
     *
     * @return the second action view
     * @hide
     */
    public HwButton getSecondActionView() {
        return secondActionView;
    }

    /**
     * On configuration changed.
     *
     * @param newConfig the new config
     * @hide
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only forwards the configuration; fontScale and the cached dimensions keep the values
        // read in the constructor.
        if (callback != null) {
            callback.onConfigurationChange(newConfig);
        }
    }

    /**
     * On finish inflate.
     *
     * @hide
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * On measure.
     *
     * @param widthMeasureSpec the width measure spec
     * @param heightMeasureSpec the height measure spec
     * @hide
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure gives the children text layouts. Once the container is vertical, later
        // passes return here and keep the stacked arrangement without working it out again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (containerView.getOrientation() == ORIENTATION_VERTICAL) {
            return;
        }
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 1000 with a horizontal content margin of 24 gives a content
        // width of 952.
        contentWidth = measuredWidth
            - getResources().getDimensionPixelSize(R.dimen.hnsnackbar_content_margin_horizontal) * 2;
        layoutChanged = false;
        layoutChanged = updateActionLayout();
        // With the close icon on but no actions, the message-side icon is shown, because
        // setShowCloseIcon only turns on the actions-side one.
        if (showCloseIcon) {
            if (actionContainer.getVisibility() == View.GONE) {
                closeBehindMessageView.setVisibility(View.VISIBLE);
            }
        }
        // Measures again so layoutContent reads the action width and message line count after the
        // visibility and margin changes above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutContent();
        if (layoutChanged) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            layoutChanged = false;
        }
        // Read again because the extra measure may have changed how the message wraps.
        messageLineCount = messageView.getLayout().getLineCount();
        if (!actionsStacked) {
            layoutChanged |= updateMessageHeight(messageLineCount == 1);
        }
        // The fixed one-line height can leave the text wrapping to more lines on this pass. If a
        // message that had one line now has more, it goes back to wrap_content and is measured
        // once more.
        if (layoutChanged) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int messageViewLineCount = messageView.getLayout().getLineCount();
            if (messageViewLineCount > messageLineCount && messageLineCount == 1
                && updateMessageHeight(false)) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Set callback.
     *
     * @param callback the callback
     * @hide
     */
    public void setCallback(Callback callback) {
        // May be null; every use of the callback checks for null first.
        this.callback = callback;
    }

    private void applyStyle() {
        setCornerRadius(context.getResources().getDimensionPixelSize(
            R.dimen.magic_corner_radius_large));
        setShadowBaseType(1);
        setShadowLevel(2);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the inner container rather than this shadow layout itself.
        containerView.setBackgroundColor(color);
    }

    /**
     * On touch event.
     *
     * @param event the event
     * @return the boolean
     * @hide
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch stops it from reaching views underneath and keeps the rest of the
        // gesture coming to dispatchTouchEvent.
        return true;
    }

    /**
     * Sets show close icon.
     *
     * @param flag the flag
     * @hide
     */
    public void setShowCloseIcon(boolean flag) {
        // Enabling shows only the actions-side icon; onMeasure and updateMessageLayout move it to
        // the message side when there are no actions or the actions are stacked. Disabling hides
        // both icons.
        showCloseIcon = flag;
        if (showCloseIcon) {
            closeBehindActionsView.setVisibility(View.VISIBLE);
            closeBehindMessageView.setVisibility(View.GONE);
        } else {
            closeBehindMessageView.setVisibility(View.GONE);
            closeBehindActionsView.setVisibility(View.GONE);
        }
    }

    /**
     * The interface Callback.
     *
     * @hide
     */
    public interface Callback {
        /**
         * On configuration change.
         *
         * @param newConfig the new config
         * @hide
         */
        void onConfigurationChange(Configuration newConfig);

        /**
         * On touch.
         *
         * @hide
         */
        void onTouch();

        /**
         * On swipe.
         *
         * @param velocity the velocity
         * @hide
         */
        void onSwipe(float velocity);

        /**
         * On release touch.
         *
         * @hide
         */
        void onReleaseTouch();

        /**
         * On close click.
         *
         * @hide
         */
        void onCloseClick();
    }

    /**
     * The type Action container.
     *
     * @hide
     */
    public static class ActionContainer extends LinearLayout {
        /**
         * Taken from the first two children in onFinishInflate and left null if those children are
         * not TextViews; onMeasure uses both without a null check.
         */
        private TextView firstTextView;

        /**
         * Container width at the last completed balancing pass; a pass at the same width is
         * skipped.
         */
        private int lastMeasuredWidth = 0;

        private TextView secondTextView;

        /**
         * Action container constructor
         *
         * @param context the context
         * @param attrs attribute set
         * @hide
         */
        public ActionContainer(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Action container constructor
         *
         * @param context the context
         * @param attrs attribute set
         * @param defStyleAttr style attribute
         * @hide
         */
        public ActionContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Action container constructor
         *
         * @param context the context
         * @hide
         */
        public ActionContainer(Context context) {
            super(context);
        }

        /**
         * Balancing runs only when the parent is not a horizontal LinearLayout, both buttons are
         * visible and the width has changed. Both buttons also need text layouts, the width must
         * be positive, and neither button may already carry a real max width, so a cap is computed
         * once per width.
         */
        private boolean shouldSkipMeasure(boolean hasBothActions) {
            boolean isParentLayoutOK =
                !(getParent() instanceof LinearLayout) || ((LinearLayout) getParent()).getOrientation()
                == LinearLayout.VERTICAL;
            if (!isParentLayoutOK) {
                return true;
            }
            if (!hasBothActions) {
                return true;
            }
            if (getMeasuredWidth() == lastMeasuredWidth) {
                return true;
            }
            if (firstTextView.getLayout() == null || secondTextView.getLayout() == null
                || getMeasuredWidth() <= 0) {
                return true;
            }
            // Skip when a max width has already been applied to either action.
            return (firstTextView.getMaxWidth() > 0 && firstTextView.getMaxWidth() != Integer.MAX_VALUE)
                || (secondTextView.getMaxWidth() > 0 && secondTextView.getMaxWidth() != Integer.MAX_VALUE);
        }

        /**
         * On finish inflate.
         *
         * @hide
         */
        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            if (getChildAt(0) instanceof TextView) {
                firstTextView = (TextView) getChildAt(0);
            }
            if (getChildAt(1) instanceof TextView) {
                secondTextView = (TextView) getChildAt(1);
            }
        }

        /**
         * On measure.
         *
         * @param widthMeasureSpec the width measure spec
         * @param heightMeasureSpec the height measure spec
         * @hide
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures first so the buttons have layouts, then balances them only if one is
            // ellipsized.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            boolean hasBothActions =
                firstTextView.getVisibility() == View.VISIBLE && secondTextView.getVisibility() == View.VISIBLE;
            if (shouldSkipMeasure(hasBothActions)) {
                return;
            }
            boolean requestMeasure = false;
            int containerWidth = getMeasuredWidth();
            boolean isFirstEllipsized = isEllipsized(firstTextView);
            boolean isSecondEllipsized = isEllipsized(secondTextView);
            if (isFirstEllipsized || isSecondEllipsized) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int firstMeasureWidth = firstTextView.getMeasuredWidth();
                // Hiding the first button lets the second be measured with the whole width, giving
                // its natural width.
                firstTextView.setVisibility(GONE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int secondMeasureWidth = secondTextView.getMeasuredWidth();
                firstTextView.setVisibility(View.VISIBLE);
                int availableWidth =
                    containerWidth - getResources().getDimensionPixelSize(R.dimen.hnsnackbar_multi_action_margin);
                // For example, width 600 and margin 16 give 584 available and 292 each. With
                // widths 200 and 450, the 450 one is capped at 384 so the other keeps 200. If both
                // are at least 292, both are capped at 292.
                int suggestMaxWidth = availableWidth / 2;
                if (firstMeasureWidth < suggestMaxWidth || secondMeasureWidth < suggestMaxWidth) {
                    if (firstMeasureWidth < secondMeasureWidth) {
                        requestMeasure |=
                            setTextMaxWidth(secondTextView, availableWidth - firstMeasureWidth);
                    } else {
                        requestMeasure |=
                            setTextMaxWidth(firstTextView, availableWidth - secondMeasureWidth);
                    }
                } else {
                    requestMeasure |= setTextMaxWidth(firstTextView, suggestMaxWidth);
                    requestMeasure |= setTextMaxWidth(secondTextView, suggestMaxWidth);
                }
            }
            // Recorded even when nothing was ellipsized, so the same width is not checked again.
            lastMeasuredWidth = containerWidth;
            if (requestMeasure) {
                // Measures again only when a max width actually changed, so the caps take effect.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
