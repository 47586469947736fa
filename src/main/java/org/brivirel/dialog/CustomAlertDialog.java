/*
 * Builds a themed alert dialog on one fixed layout with a title, subtitle, icon, up to three
 * messages, a checkbox, a custom panel, a single-choice list and up to three buttons. The
 * constructor sets that layout, loads theme colors and finds every view, inflating a button bar
 * chosen by the button type. Setters store their value in a field and update the matching view at
 * once, hiding it when the value is empty. show() records the dark-mode and fold state, picks a
 * message alignment when none was given, then repaints colors and button styles from the stored
 * fields. Configuration changes repaint or re-set up the window only when those recorded states
 * change, and button margins are laid out when the dialog is shown and whenever the button bar
 * changes orientation.
 */
package org.brivirel.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;

import com.hihonor.gameengine.base.BaseDialog;
import com.hihonor.gameengine.base.DialogUtil;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DensityUtils;
import com.hihonor.gameengine.common.utils.HonorThemeUtils;
import com.hihonor.gameengine.ui.view.NestedListView;
import com.hihonor.gameengine.utils.WindowManagerSafeEx;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.log.HLog;

/**
 * Dialog whose content is fixed by its own layout; callers fill it through the setters below
 * rather than by replacing the content view, and the stored fields let show() and dark-mode
 * changes redraw everything in one pass.
 */
public class CustomAlertDialog extends BaseDialog {
    /**
     * Fraction of the usable screen height that initViews sets as parentPanel's maximum height.
     */
    private static final float DIALOG_HEIGHT_RATIO = 0.8f;
    private static final String TAG = "CustomAlertDialog";
    /**
     * One id per message slot; the messages and messageViews arrays take their length from this,
     * so setMessages keeps at most three messages and drops the rest.
     */
    private static final int[] MESSAGE_IDS =
            new int[] {R.id.message1, R.id.message2, R.id.message3};
    /**
     * Single-choice clicks post their callback this many milliseconds later on the clicked row
     * instead of calling it straight away.
     */
    private static final long ITEM_CLICK_DELAY_MS = 150;

    /**
     * Fixed at construction; it decides which button bar layout initButtonPanel inflates and which
     * palette applyButtonStyles uses, and setButtonColor and setButtonBackground act only for the
     * two NORMAL types.
     */
    private final ButtonType buttonType;
    /**
     * Not final because show() turns ALIGNMENT_UNDEFINED into a concrete alignment, and that
     * choice then stays for later show() calls.
     */
    private MessageType messageType;

    private final MessageFontSize messageFontSize;

    /**
     * Parallel to messages: slot i of messages is drawn in messageViews[i].
     */
    private final HwTextView[] messageViews = new HwTextView[MESSAGE_IDS.length];
    private final CharSequence[] messages = new CharSequence[MESSAGE_IDS.length];
    @ColorInt
    private int messageTextColor;

    /**
     * Kept so loadThemeResources can resolve colors; it is set before loadThemeResources runs in
     * the constructor.
     */
    private Context context;

    private OnDarkModeChangedListener darkModeListener;
    private DialogInterface.OnShowListener showListener;

    private MaxHeightDialogLinearLayout parentPanel;
    private LinearLayout topPanel;
    private LinearLayout titleContainer;
    private Space topPlaceholder;
    private HwImageView iconView;
    private LinearLayout messageContainer;
    private HwTextView titleView;
    private HwTextView subtitleView;
    private HwTextView iconTitleView;
    private LinearLayout contentPanel;
    private NestedScrollView messageScrollView;
    private NestedListView listView;
    private FrameLayout customPanel;
    private FrameLayout buttonPanel;
    private LinearLayout buttonContainer;
    private HwButton neutralButton;
    private HwButton negativeButton;
    private HwButton positiveButton;
    private HwCheckBox checkBox;

    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener singleChoiceListener;

    /**
     * Per-button color and background overrides; zero means none was set, and applyButtonStyles
     * then falls back to the theme defaults for the NORMAL types.
     */
    @ColorInt
    private int neutralButtonColor;
    @ColorInt
    private int negativeButtonColor;
    @ColorInt
    private int positiveButtonColor;
    @DrawableRes
    private int neutralButtonBackground;
    @DrawableRes
    private int negativeButtonBackground;
    @DrawableRes
    private int positiveButtonBackground;

    /**
     * Starts at a dimension resource and is overwritten by every updateIconSize call, so setIcon
     * overloads without a size reuse the last size given.
     */
    private int iconSize;
    private Drawable iconDrawable;
    private Bitmap iconBitmap;

    private CharSequence titleText;
    private CharSequence subtitleText;
    private CharSequence iconTitleText;
    private CharSequence neutralButtonText;
    private CharSequence negativeButtonText;
    private CharSequence positiveButtonText;
    private CharSequence checkBoxText;
    private boolean checked;

    /**
     * Items of the single-choice list; null or empty hides the list.
     */
    public CharSequence[] mItems;
    private ListAdapter listAdapter;
    /**
     * Index of the checked list item, or -1 for none; updated by item clicks after the click
     * delay.
     */
    private int checkedItem = -1;
    /**
     * Read by ButtonClickListener at click time, so dismissByClick also affects listeners attached
     * earlier.
     */
    private boolean dismissOnClick = true;
    /**
     * -1 means use textColorPrimary; since -1 is also the int value of opaque white, passing that
     * color acts the same as leaving it unset.
     */
    @ColorInt
    private int singleChoiceTextColor = -1;
    /**
     * -1 means no custom layout, and setCustomView then hides customPanel.
     */
    private int customLayoutId = -1;

    /**
     * Theme colors and drawable ids below are filled by loadThemeResources and refilled by
     * applyColors on every repaint.
     */
    @ColorInt
    private int textColorPrimary;
    @ColorInt
    private int textColorSecondary;
    @ColorInt
    private int functionalRedColor;
    @ColorInt
    private int plainTextButtonColor;
    @ColorInt
    private int buttonTextNormalColor;
    @ColorInt
    private int buttonTextEmphasizeColor;
    @DrawableRes
    private int grayButtonBackground;
    @DrawableRes
    private int emphasizeButtonBackground;

    /**
     * Last dark-mode state seen, recorded in show(); onConfigurationChanged compares against it so
     * colors are only reapplied when the mode really flips.
     */
    private boolean darkMode;
    /**
     * Last fold display mode recorded, compared in onConfigurationChanged to decide whether the
     * window must be set up again.
     */
    private int foldDisplayMode;

    /**
     * Each shorter constructor passes null for the options it lacks, and the full constructor
     * turns each null into its default.
     */
    public CustomAlertDialog(@NonNull Context context) {
        this(context, null, null, null);
    }

    public CustomAlertDialog(@NonNull Context context, ButtonType buttonType) {
        this(context, buttonType, null, null);
    }

    public CustomAlertDialog(@NonNull Context context, MessageType messageType) {
        this(context, null, messageType, null);
    }

    public CustomAlertDialog(@NonNull Context context, MessageFontSize messageFontSize) {
        this(context, null, null, messageFontSize);
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and
     * loadThemeResources must run before initViews because initButtonPanel copies the emphasize
     * and red theme colors into the positive and negative button color fields for the non-normal
     * button types.
     */
    public CustomAlertDialog(@NonNull Context context, ButtonType buttonType,
                             MessageType messageType, MessageFontSize messageFontSize) {
        super(context, R.style.HapTheme_Dialog);

        // Goes straight to the superclass because the View-based setContentView overloads of this
        // class throw.
        super.setContentView(R.layout.custom_alert_dialog);

        this.context = context;
        this.buttonType = buttonType == null ? ButtonType.NORMAL_BUTTON : buttonType;
        this.messageType = messageType == null ? MessageType.ALIGNMENT_UNDEFINED : messageType;
        this.messageFontSize =
                messageFontSize == null ? MessageFontSize.MSG_FONT_SIZE_NORMAL : messageFontSize;
        // Default icon edge in pixels, used by setIcon calls that give no size.
        iconSize = getContext().getResources().getDimensionPixelSize(
                R.dimen.hwlistpattern_item_left_image_width_64);
        messageTextColor = context.getColor(R.color.magic_color_text_primary);

        loadThemeResources();
        initViews();
    }

    /**
     * Content is fixed by the dialog's own layout; extra views go in through setCustomView
     * instead.
     */
    @Override
    @Deprecated
    public void addContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException();
    }

    /**
     * Affects only the three buttons; single-choice list clicks never dismiss the dialog in this
     * class.
     */
    public void dismissByClick(boolean dismiss) {
        dismissOnClick = dismiss;
    }

    /**
     * Gets the button widget associated with the supplied type.
     *
     * @param whichButton The type of button to retrieve.
     * @return The button widget, or null if the button does not exist.
     */
    public HwButton getButton(int whichButton) {
        // Returns the button views found by initButtonPanel, which are null if the inflated bar
        // lacks the matching id or no button panel exists; any other constant is logged and yields
        // null.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            default:
                HLog.err(TAG, "getButton error, not support type " + whichButton);
                return null;
        }
    }

    /**
     * contentPanel holds the icon, icon title, messages and checkbox, so all of them disappear
     * together.
     */
    public void hideContentPanel() {
        contentPanel.setVisibility(View.GONE);
    }

    /**
     * Caches every view the setters use, so it must run before any setter. Calling it again
     * re-inflates the button bar, and the new buttons carry no click listeners until setButton is
     * called again.
     */
    public void initViews() {
        // Get references to CustomAlertDialog's views.
        parentPanel = findViewById(com.cocos.game.R.id.parentPanel);
        topPanel = parentPanel.findViewById(com.cocos.game.R.id.topPanel);
        topPlaceholder = topPanel.findViewById(R.id.topPlaceholder);
        titleContainer = topPanel.findViewById(R.id.titleContainer);
        titleView = topPanel.findViewById(androidx.media.R.id.title);
        subtitleView = topPanel.findViewById(R.id.subtitle);
        contentPanel = parentPanel.findViewById(com.cocos.game.R.id.contentPanel);
        messageScrollView = parentPanel.findViewById(R.id.messageScrollView);

        // Get views from contentPanel
        iconView = contentPanel.findViewById(androidx.media.R.id.icon);
        iconTitleView = contentPanel.findViewById(R.id.icon_title);
        checkBox = contentPanel.findViewById(com.cocos.game.R.id.checkbox);
        messageContainer = contentPanel.findViewById(R.id.message_container);
        for (int i = 0; i < MESSAGE_IDS.length; i++) {
            messageViews[i] = messageContainer.findViewById(MESSAGE_IDS[i]);
        }
        // Applies the alignment and font size from the constructor; ALIGNMENT_UNDEFINED is styled
        // as start-aligned until show() picks a concrete type.
        applyMessageStyle();

        customPanel = parentPanel.findViewById(com.cocos.game.R.id.customPanel);

        // Get single choice list from parentPanel
        listView = parentPanel.findViewById(R.id.listView);

        initButtonPanel();

        // Takes the size from DisplayUtil, subtracts the status and navigation bars and scales by
        // 0.8, truncating; for example (2400 - 96 - 144) * 0.8 = 1728 pixels.
        int dialogHeight = (int) ((DisplayUtil.getScreenSize(getContext(), false)
                - DisplayUtil.getStatusBarHeight(getContext())
                - DisplayUtil.getNavigationBarHeight(getContext())) * DIALOG_HEIGHT_RATIO);

        // Computed once here; onConfigurationChanged does not recompute it.
        parentPanel.setMaxHeight(dialogHeight);
    }

    /**
     * Reflects the last value given to setCheckBox or the last user toggle, which the listener set
     * in updateCheckBox copies into checked.
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Reacts to two independent changes: a dark-mode flip repaints through applyColors and then
     * tells the listener, and on foldable devices a new display mode makes DialogUtil set up the
     * window again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean newDarkMode = HonorThemeUtils.isDarkMode(newConfig);
        if (darkMode != newDarkMode) {
            darkMode = newDarkMode;
            applyColors();
            if (darkModeListener != null) {
                darkModeListener.onDarkModeChanged();
            }
        }

        if (CompatHwFoldScreenManagerEx.isFoldable()) {
            int foldMode = CompatHwFoldScreenManagerEx.getDisplayMode();
            if (foldMode != foldDisplayMode) {
                foldDisplayMode = foldMode;
                DialogUtil.setupWindow(getWindow());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void refreshButtonText(int whichButton, @StringRes int resId) {
        refreshButtonText(whichButton, getContext().getString(resId));
    }

    /**
     * Changes only the text and keeps the button's listener. It passes the raw override fields, so
     * a zero color leaves the current text color and a zero background removes the background;
     * empty text hides the button, and the panel is hidden when no button remains visible.
     */
    public void refreshButtonText(int whichButton, CharSequence text) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonText = text;
                if (positiveButton != null) {
                    updateButton(positiveButton, text, positiveButtonColor,
                            positiveButtonBackground);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonText = text;
                if (negativeButton != null) {
                    updateButton(negativeButton, text, negativeButtonColor,
                            negativeButtonBackground);
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralButtonText = text;
                if (neutralButton != null) {
                    updateButton(neutralButton, text, neutralButtonColor,
                            neutralButtonBackground);
                }
                break;
            default:
                HLog.err(TAG, "setButton unsupported button type " + whichButton);
                break;
        }

        updateButtonPanelVisibility();
    }

    /**
     * @param whichButton Which button to set the text on. Currently only supports
     * DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL
     * @param text The text to display in the button.
     * @param listener The {@link DialogInterface.OnClickListener} to use for the button.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonText = text;
                positiveListener = listener;
                if (positiveButton != null) {
                    positiveButton.setOnClickListener(new ButtonClickListener(listener,
                            DialogInterface.BUTTON_POSITIVE));
                    updateButton(positiveButton, positiveButtonText, positiveButtonColor,
                            positiveButtonBackground);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonText = text;
                negativeListener = listener;
                if (negativeButton != null) {
                    negativeButton.setOnClickListener(new ButtonClickListener(listener,
                            DialogInterface.BUTTON_NEGATIVE));
                    updateButton(negativeButton, negativeButtonText, negativeButtonColor,
                            negativeButtonBackground);
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralButtonText = text;
                neutralListener = listener;
                if (neutralButton != null) {
                    neutralButton.setOnClickListener(new ButtonClickListener(listener,
                            DialogInterface.BUTTON_NEUTRAL));
                    updateButton(neutralButton, neutralButtonText, neutralButtonColor,
                            neutralButtonBackground);
                }
                break;
            default:
                HLog.err(TAG, "setButton unsupported button type " + whichButton);
                break;
        }

        // Update the button panel visibility
        updateButtonPanelVisibility();
    }

    public void setButton(int whichButton, @StringRes int textId,
                          DialogInterface.OnClickListener listener) {
        setButton(whichButton, getContext().getString(textId), listener);
    }

    /**
     * Does nothing for emphasize and warning types, whose backgrounds are fixed by
     * applyButtonStyles. The id is always stored; it is drawn now only if that button is visible,
     * otherwise applyButtonStyles uses it on the next repaint.
     */
    public void setButtonBackground(int whichButton, @DrawableRes int resourceId) {
        if (buttonType != ButtonType.NORMAL_BUTTON
                && buttonType != ButtonType.NORMAL_BUTTON_VERTICAL) {
            return;
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonBackground = resourceId;
                if (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE) {
                    positiveButton.setBackground(
                            AppCompatResources.getDrawable(getAppContext(), positiveButtonBackground));
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonBackground = resourceId;
                if (negativeButton != null && negativeButton.getVisibility() == View.VISIBLE) {
                    negativeButton.setBackground(
                            AppCompatResources.getDrawable(getAppContext(), negativeButtonBackground));
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralButtonBackground = resourceId;
                if (neutralButton != null && neutralButton.getVisibility() == View.VISIBLE) {
                    neutralButton.setBackground(
                            AppCompatResources.getDrawable(getAppContext(), neutralButtonBackground));
                }
                break;
            default:
                HLog.err(TAG, "setButtonBackground unsupported button type " + whichButton);
                break;
        }
    }

    /**
     * Same rules as setButtonBackground: only the NORMAL types take overrides, and a hidden button
     * picks up the stored color on the next repaint.
     */
    public void setButtonColor(int whichButton, @ColorInt int color) {
        if (buttonType != ButtonType.NORMAL_BUTTON
                && buttonType != ButtonType.NORMAL_BUTTON_VERTICAL) {
            return;
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonColor = color;
                if (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE) {
                    positiveButton.setTextColor(positiveButtonColor);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonColor = color;
                if (negativeButton != null && negativeButton.getVisibility() == View.VISIBLE) {
                    negativeButton.setTextColor(negativeButtonColor);
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                neutralButtonColor = color;
                if (neutralButton != null && neutralButton.getVisibility() == View.VISIBLE) {
                    neutralButton.setTextColor(neutralButtonColor);
                }
                break;
            default:
                HLog.err(TAG, "setButtonColor unsupported button type " + whichButton);
                break;
        }
    }

    /**
     * Takes density-independent pixels and converts them with DensityUtils.dp2px; works with any
     * margin-capable layout params.
     */
    public void setButtonPanelMarginTop(int marginTopDp) {
        ViewGroup.MarginLayoutParams buttonPanelLayoutParams =
                (ViewGroup.MarginLayoutParams) buttonPanel.getLayoutParams();
        buttonPanelLayoutParams.topMargin = DensityUtils.dp2px(marginTopDp);
        buttonPanel.setLayoutParams(buttonPanelLayoutParams);
    }

    /**
     * Takes pixels directly and casts to LinearLayout.LayoutParams, so the cast throws
     * ClassCastException unless buttonPanel's parent supplies that params type.
     */
    public void setButtonPanelTopMargin(int marginTop) {
        LinearLayout.LayoutParams buttonPanelLayoutParams =
                (LinearLayout.LayoutParams) buttonPanel.getLayoutParams();
        buttonPanelLayoutParams.topMargin = marginTop;
        buttonPanel.setLayoutParams(buttonPanelLayoutParams);
    }

    /**
     * An empty message hides the checkbox whatever isChecked is; the state is still stored and
     * returned by isChecked.
     */
    public void setCheckBox(boolean isChecked, CharSequence msg) {
        checkBoxText = msg;
        checked = isChecked;
        updateCheckBox();
    }

    public void setCheckBox(boolean isChecked, @StringRes int msgId) {
        setCheckBox(isChecked, getContext().getString(msgId));
    }

    /**
     * Replaces the whole content; the cached view fields still point to views of the earlier
     * layout afterwards.
     */
    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
    }

    @Override
    @Deprecated
    public void setContentView(@NonNull View view) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes earlier custom views first so repeated calls do not stack layouts; -1 clears the
     * panel and hides it.
     */
    public void setCustomView(int layoutId) {
        customLayoutId = layoutId;
        customPanel.removeAllViews();
        if (customLayoutId != -1) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(customLayoutId, customPanel, true);
            customPanel.setVisibility(View.VISIBLE);
        } else {
            customPanel.setVisibility(View.GONE);
        }
    }

    public void setIcon(@DrawableRes int iconId, int sizePx) {
        setIcon(AppCompatResources.getDrawable(getAppContext(), iconId), sizePx);
    }

    public void setIcon(@DrawableRes int iconId) {
        setIcon(AppCompatResources.getDrawable(getAppContext(), iconId));
    }

    /**
     * Uses iconSize, which is the last size any setIcon call used, not necessarily the dimension
     * default.
     */
    public void setIcon(Drawable icon) {
        setIcon(icon, iconSize);
    }

    /**
     * A drawable and a bitmap exclude each other: setting one clears the other, so the most recent
     * call wins. A null icon hides the icon view.
     */
    public void setIcon(Drawable icon, int sizePx) {
        iconDrawable = icon;
        iconBitmap = null;
        updateIcon(sizePx);
    }

    public void setIcon(Bitmap icon) {
        setIcon(icon, iconSize);
    }

    public void setIcon(Bitmap icon, int sizePx) {
        iconBitmap = icon;
        iconDrawable = null;
        updateIcon(sizePx);
    }

    /**
     * Resolves through the application context, so the text follows that context's configuration
     * rather than the dialog's.
     */
    public void setIconTitle(@StringRes int resId) {
        setIconTitle(getAppContext().getText(resId));
    }

    /**
     * Also passes the text to Dialog.setTitle, so the window title follows the icon title while
     * titleView stays unchanged.
     */
    public void setIconTitle(@Nullable CharSequence title) {
        super.setTitle(title);
        iconTitleText = title;
        updateIconTitle();
    }

    public void setMessage(@StringRes int resId) {
        setMessage(getAppContext().getText(resId));
    }

    /**
     * Fills message slots in order with the primary text color; see setMessages for how null,
     * empty and extra arguments are handled.
     */
    public void setMessage(@Nullable CharSequence... messages) {
        setMessages(textColorPrimary, messages);
    }

    /**
     * Expects a View visibility constant (VISIBLE, INVISIBLE or GONE) and changes only the message
     * container, not the icon or checkbox.
     */
    public void setMessageContentVisible(int visibility) {
        messageContainer.setVisibility(visibility);
    }

    /**
     * Sets the bottom margin of the message ScrollView to 0.
     */
    public void setMessageScrollViewMarginBottom() {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) messageScrollView.getLayoutParams();
        layoutParams.bottomMargin = 0;
        messageScrollView.setLayoutParams(layoutParams);
    }

    /**
     * Height in pixels or a ViewGroup.LayoutParams constant such as WRAP_CONTENT; a fixed height
     * makes longer messages scroll inside the scroll view.
     */
    public void setMessageScrollable(int height) {
        ViewGroup.LayoutParams layoutParams = messageScrollView.getLayoutParams();
        layoutParams.height = height;
        messageScrollView.setLayoutParams(layoutParams);
    }

    /**
     * Called only from onConfigurationChanged, after colors have already been reapplied.
     */
    public void setOnDarkModeChangedListener(@Nullable OnDarkModeChangedListener listener) {
        this.darkModeListener = listener;
    }

    /**
     * Stores the listener instead of installing it, because show() installs its own wrapper that
     * calls this listener first and then lays out button margins.
     */
    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }

    /**
     * Fills message slots the same way as setMessage but records textColorSecondary as the message
     * color.
     */
    public void setSecondaryMessage(@Nullable CharSequence... messages) {
        setMessages(textColorSecondary, messages);
    }

    public void setSingleChoiceItems(@ArrayRes int resId, int checkedItem,
                                     final DialogInterface.OnClickListener listener) {
        setSingleChoiceItems(
                getContext().getResources().getTextArray(resId),
                checkedItem,
                listener);
    }

    /**
     * A non-empty array shows the list and hides contentPanel, so icon, messages and checkbox
     * vanish; null or empty hides the list but leaves contentPanel as it is. checkedItem of -1
     * checks nothing.
     */
    public void setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                     final DialogInterface.OnClickListener listener) {
        mItems = items;
        this.checkedItem = checkedItem;
        singleChoiceListener = listener;
        updateSingleChoiceList();
    }

    /**
     * Returns early when nothing changes and rebuilds the list only when it is showing; a hidden
     * list uses the new color when it is next built.
     */
    public void setSingleChoiceTextColor(@ColorInt int color) {
        if (singleChoiceTextColor == color) {
            return;
        }
        singleChoiceTextColor = color;
        if (listView.getVisibility() == View.VISIBLE) {
            updateSingleChoiceList();
        }
    }

    public void setSubtitle(@StringRes int resId) {
        setSubtitle(getAppContext().getText(resId));
    }

    /**
     * Empty or null hides the subtitle view; the stored text is not reused elsewhere.
     */
    public void setSubtitle(@Nullable CharSequence subtitle) {
        subtitleText = subtitle;
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitleText);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Also passes the text to Dialog.setTitle so the window title matches; an empty title hides
     * the title row and shows a placeholder space at the top instead.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        super.setTitle(title);

        titleText = title;
        updateTitle();
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getAppContext().getText(titleId));
    }

    /**
     * The wrapper must be installed before super.show() so it runs on this show; it calls the
     * caller's listener and then lays out button margins once views are shown. Each call installs
     * a new wrapper.
     */
    @Override
    public void show() {
        super.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (showListener != null) {
                    showListener.onShow(dialog);
                }
                adjustButtonMargins();
            }
        });

        super.show();

        // Recorded after super.show() as the baseline onConfigurationChanged compares against; the
        // fold mode is recorded only on foldable devices that are not vertical inward folds.
        darkMode = HonorThemeUtils.isDarkMode(getAppContext().getResources().getConfiguration());
        if (CompatHwFoldScreenManagerEx.isFoldable()
                && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
            foldDisplayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
        }

        // Pick a message alignment when none was given.
        if (messageType == MessageType.ALIGNMENT_UNDEFINED) {
            updateMessageLayout();
        }

        // Last step, so text colors and button styles reflect the current theme whatever order the
        // setters were called in.
        applyColors();
    }

    /**
     * Reloads theme colors, picks the blur or plain panel background, recolors only views that are
     * visible, rebuilds a visible list and restyles the buttons; views hidden now keep their old
     * colors until the next repaint.
     */
    private void applyColors() {
        // Apply colors for window background, title, contents, and buttons.
        loadThemeResources();

        if (WindowManagerSafeEx.INSTANCE.getBlurFeatureEnabled()) {
            parentPanel.setBackground(
                AppCompatResources.getDrawable(getAppContext(),
                        R.drawable.checkable_dialog_bgc));
        } else {
            parentPanel.setBackground(
                AppCompatResources.getDrawable(getAppContext(),
                        R.drawable.base_dialog_bgc));
        }


        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setTextColor(textColorPrimary);
        }

        if (subtitleView.getVisibility() == View.VISIBLE) {
            subtitleView.setTextColor(textColorSecondary);
        }

        if (iconTitleView.getVisibility() == View.VISIBLE) {
            iconTitleView.setTextColor(textColorPrimary);
        }
        for (TextView messageView : messageViews) {
            if (messageView.getVisibility() == View.VISIBLE) {
                messageView.setTextColor(textColorPrimary);
            }
        }

        if (listView.getVisibility() == View.VISIBLE) {
            updateSingleChoiceList();
        }

        if (checkBox.getVisibility() == View.VISIBLE) {
            checkBox.setTextColor(textColorPrimary);
        }

        applyButtonStyles();
    }

    /**
     * Swaps the title row for the top placeholder so the top spacing stays when there is no title.
     */
    private void updateTitle() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            topPlaceholder.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
            topPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    private void updateIconTitle() {
        if (!TextUtils.isEmpty(iconTitleText)) {
            iconTitleView.setText(iconTitleText);
            iconTitleView.setVisibility(View.VISIBLE);
        } else {
            iconTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Reinstalls the change listener on each call so checked follows user toggles.
     */
    private void updateCheckBox() {
        if (!TextUtils.isEmpty(checkBoxText)) {
            checkBox.setChecked(checked);
            checkBox.setText(checkBoxText);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                checked = isChecked;
            });
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the adapter from mItems on every call, including each repaint from applyColors, so
     * text colors follow the current theme and singleChoiceTextColor.
     */
    private void updateSingleChoiceList() {
        // Reset any leftover state from hide/show of the view
        listView.setAdapter(null);

        if (mItems == null || mItems.length == 0) {
            listView.setVisibility(View.GONE);
            return;
        }

        // Display single choice list
        listView.setVisibility(View.VISIBLE);

        // Hide contentPanel
        contentPanel.setVisibility(View.GONE);

        // Create adapter to show list items
        listAdapter = new ArrayAdapter<CharSequence>(
                getContext(),
                R.layout.custom_alert_dialog_singlechoice_item,
                android.R.id.text1,
                mItems) {
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @NonNull
            public View getView(
                    int position,
                    @Nullable View convertView,
                    @NonNull ViewGroup parent) {
                // The superclass fills android.R.id.text1 with the item text; the row is then
                // recolored and given the radio drawable at its end edge on every bind.
                View view = super.getView(position, convertView, parent);
                CheckedTextView textView = view.findViewById(android.R.id.text1);
                textView.setTextColor(singleChoiceTextColor == -1
                        ? textColorPrimary
                        : singleChoiceTextColor);
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    AppCompatResources.getDrawable(
                            getAppContext(), R.drawable.hwradiobutton_selector_magic),
                    null);
                return view;
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    @NonNull AdapterView<?> parent,
                    View view,
                    final int position,
                    long id) {
                // Run the callback after ITEM_CLICK_DELAY_MS milliseconds.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkedItem = position;
                        if (singleChoiceListener != null) {
                            singleChoiceListener.onClick(CustomAlertDialog.this, position);
                        }
                    }
                }, ITEM_CLICK_DELAY_MS);
            }
        });

        // Single choice mode lets the list track one checked row, so setItemChecked below and user
        // taps move the radio mark.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Set list view adapter
        listView.setAdapter(listAdapter);

        // Notify user the checked item in list
        if (checkedItem > -1) {
            listView.setItemChecked(checkedItem, true);
            listView.setSelectionFromTop(checkedItem, 0);
        }
    }

    /**
     * Bitmap is tried first, but the setters never keep both; with neither set the icon view is
     * hidden.
     */
    private void updateIcon(int sizePx) {
        if (iconBitmap != null) {
            iconView.setImageBitmap(iconBitmap);
            updateIconSize(sizePx);
        } else if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
            updateIconSize(sizePx);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the size for later setIcon calls; a size of zero or less hides the icon, so after
     * setIcon(d, 0) a later setIcon(d2) also stays hidden until a positive size is given again.
     * With 96 the view becomes 96 by 96 pixels.
     */
    private void updateIconSize(int sizePx) {
        iconSize = sizePx;
        if (iconSize > 0) {
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            layoutParams.height = layoutParams.width = iconSize;
            iconView.setLayoutParams(layoutParams);
            iconView.requestLayout();
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty slots hide their view. Only SpannableString messages get LinkMovementMethod, so links
     * in other spanned types are not clickable, and a view that once got the method keeps it.
     */
    private void updateMessageViews() {
        for (int i = 0; i < messages.length; i++) {
            CharSequence message = messages[i];
            TextView messageView = messageViews[i];
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                if (message instanceof SpannableString) {
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses alignment from what is visible: an icon gives ALIGNMENT_CENTER, otherwise a title
     * gives ALIGNMENT_START, otherwise ALIGNMENT_SINGLELINE_CENTER. The style is then reapplied
     * and the messages redrawn.
     */
    private void updateMessageLayout() {
        if (iconView.getVisibility() == View.VISIBLE) {
            messageType = MessageType.ALIGNMENT_CENTER;
        } else {
            if (titleView.getVisibility() == View.VISIBLE) {
                messageType = MessageType.ALIGNMENT_START;
            } else {
                // When neither icon nor title is shown, set alignment as single line center.
                messageType = MessageType.ALIGNMENT_SINGLELINE_CENTER;
            }
        }

        applyMessageStyle();
        updateMessageViews();
    }

    /**
     * Container gravity positions the block of messages, while text gravity changes only for
     * ALIGNMENT_CENTER; SINGLELINE_CENTER centers the block but keeps each line start-aligned.
     */
    private void applyMessageStyle() {
        int alignment = Gravity.START;
        int textSize;
        int bigMargin;

        switch (messageType) {
            case ALIGNMENT_UNDEFINED:
            case ALIGNMENT_START: {
                messageContainer.setGravity(Gravity.START);
                break;
            }
            case ALIGNMENT_CENTER: {
                messageContainer.setGravity(Gravity.CENTER);
                alignment = Gravity.CENTER;
                break;
            }
            case ALIGNMENT_SINGLELINE_CENTER: {
                messageContainer.setGravity(Gravity.CENTER);
                break;
            }
            default:
                break;
        }

        // MSG_FONT_SIZE_SMALL, for example, gives the body2 text size and the middle_2 gap between
        // messages; NORMAL uses body1 and the larger middle gap.
        if (messageFontSize == MessageFontSize.MSG_FONT_SIZE_SMALLEST) {
            textSize = getContext().getResources().getDimensionPixelSize(
                    R.dimen.dialog_message_size_smallest);
            bigMargin = getContext().getResources().getDimensionPixelSize(
                    R.dimen.magic_dimens_element_vertical_middle_2);
        } else if (messageFontSize == MessageFontSize.MSG_FONT_SIZE_SMALL) {
            textSize = getContext().getResources().getDimensionPixelSize(
                    R.dimen.magic_text_size_body2);
            bigMargin = getContext().getResources().getDimensionPixelSize(
                    R.dimen.magic_dimens_element_vertical_middle_2);
        } else {
            textSize = getContext().getResources().getDimensionPixelSize(
                    R.dimen.magic_text_size_body1);
            bigMargin = getContext().getResources().getDimensionPixelSize(
                    R.dimen.magic_dimens_element_vertical_middle);
        }

        for (int i = 0; i < messageViews.length; i++) {
            HwTextView messageView = messageViews[i];
            messageView.setGravity(alignment);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) messageView.getLayoutParams();
            // The first message sits flush at the top; each following message is spaced by
            // bigMargin from the one above.
            layoutParams.topMargin = i == 0 ? 0 : bigMargin;
            messageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Drawables and text are resolved through the application context throughout this class.
     */
    private Context getAppContext() {
        return getContext().getApplicationContext();
    }

    /**
     * Counts only VISIBLE children, so INVISIBLE and GONE both count as absent; a null parent
     * yields 0.
     */
    private int countVisibleChildren(ViewGroup parent) {
        int count = 0;
        if (parent != null) {
            int childCount = parent.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Clears the panel, then inflates the horizontal or vertical bar for the button type.
     * Emphasize and warning types preset the positive (and for WARNING_BUTTON_VERTICAL_2 the
     * negative) color fields so setButton and refreshButtonText style those buttons before show();
     * applyButtonStyles uses theme values directly for these types.
     */
    private void initButtonPanel() {
        buttonPanel = parentPanel.findViewById(com.cocos.game.R.id.buttonPanel);
        if (buttonPanel == null) {
            return;
        }

        buttonPanel.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        switch (buttonType) {
            case NORMAL_BUTTON:
                inflater.inflate(R.layout.custom_alert_dialog_button_bar, buttonPanel);
                break;
            case NORMAL_BUTTON_VERTICAL:
                inflater.inflate(R.layout.custom_alert_dialog_button_bar_vertical, buttonPanel);
                break;
            case EMPHASIZE_BUTTON:
                inflater.inflate(R.layout.custom_alert_dialog_button_bar, buttonPanel);
                positiveButtonColor = buttonTextEmphasizeColor;
                positiveButtonBackground = emphasizeButtonBackground;
                break;
            case EMPHASIZE_BUTTON_VERTICAL:
                inflater.inflate(R.layout.custom_alert_dialog_button_bar_vertical, buttonPanel);
                positiveButtonColor = buttonTextEmphasizeColor;
                positiveButtonBackground = emphasizeButtonBackground;
                break;
            case WARNING_BUTTON: {
                inflater.inflate(R.layout.custom_alert_dialog_button_bar, buttonPanel);
                positiveButtonColor = functionalRedColor;
                break;
            }
            case WARNING_BUTTON_VERTICAL:
                inflater.inflate(R.layout.custom_alert_dialog_button_bar_vertical, buttonPanel);
                positiveButtonColor = functionalRedColor;
                break;
            case WARNING_BUTTON_VERTICAL_2:
                inflater.inflate(R.layout.custom_alert_dialog_button_bar_vertical, buttonPanel);
                negativeButtonColor = positiveButtonColor = functionalRedColor;
                break;
            default:
                break;
        }

        // Button panel
        buttonContainer = buttonPanel.findViewById(R.id.buttonContainer);
        // The bar layouts use the platform ids button1, button2 and button3 for positive, negative
        // and neutral.
        positiveButton = buttonPanel.findViewById(android.R.id.button1);
        negativeButton = buttonPanel.findViewById(android.R.id.button2);
        neutralButton = buttonPanel.findViewById(android.R.id.button3);

        // Only a ButtonBarLayout reports orientation changes, so other containers get margins
        // solely when the dialog is shown.
        if (buttonContainer instanceof ButtonBarLayout) {
            ButtonBarLayout buttonBarLayout = (ButtonBarLayout) buttonContainer;
            buttonBarLayout.setOnButtonOrientationChangedListener(this::refreshButtonLayout);
        }
    }

    /**
     * Reads colors through the application context and keeps drawables as resource ids to be
     * resolved when buttons are styled; applyColors calls this again so a theme change is picked
     * up.
     */
    private void loadThemeResources() {
        if (context == null) {
            return;
        }

        textColorPrimary = context.getApplicationContext().getColor(R.color.magic_color_text_primary);
        textColorSecondary = context.getApplicationContext().getColor(R.color.game_magic_color_text_primary);
        functionalRedColor = context.getApplicationContext().getColor(R.color.magic_functional_red);

        // plain text button color
        plainTextButtonColor = context.getApplicationContext().getColor(R.color.magic_color_text_primary);
        buttonTextNormalColor = context.getApplicationContext().getColor(R.color.hwbutton_selector_text_normal_magic);
        buttonTextEmphasizeColor = context.getApplicationContext().getColor(R.color.hwbutton_selector_text_emphasize_magic);

        grayButtonBackground = R.drawable.shape_common_gray;

        emphasizeButtonBackground = R.drawable.hwbutton_emphasize_magic;
    }

    /**
     * A null or empty argument leaves the current messages untouched. Otherwise slots beyond the
     * arguments are cleared: with ["a", "b", "c"] stored, calling with ("x") leaves ["x", null,
     * null], hiding the second and third views.
     */
    private void setMessages(@ColorInt int defaultColor, @Nullable CharSequence... messages) {
        if (messages == null || messages.length == 0) {
            return;
        }

        this.messageTextColor = defaultColor;
        for (int i = 0; i < this.messages.length; i++) {
            if (i < messages.length) {
                this.messages[i] = messages[i];
            } else {
                this.messages[i] = null;
            }
        }
        updateMessageViews();
    }

    /**
     * The flag is ignored; any orientation change relays out the margins.
     */
    private void refreshButtonLayout(boolean changed) {
        adjustButtonMargins();
    }

    private void applyButtonContainerPadding() {
        if (buttonContainer instanceof ButtonBarLayout) {
            int orientation = buttonContainer.getOrientation();
            int visibleCount = countVisibleChildren(buttonContainer);
            int paddingBottom = buttonContainer.getPaddingBottom();
            int paddingTop = buttonContainer.getPaddingTop();
            int paddingStart = buttonContainer.getPaddingStart();
            int paddingEnd = buttonContainer.getPaddingEnd();
            int smallGap = getContext().getResources().getDimensionPixelSize(
                    R.dimen.dialog_button_gap_small);
            if (visibleCount == 1 && buttonContainer.getChildAt(0) instanceof HwButton
                    || orientation == LinearLayout.VERTICAL) {
                paddingStart += smallGap;
                paddingEnd += smallGap;
            }
            int bottom = visibleCount > 1 && orientation == LinearLayout.VERTICAL
                    ? smallGap : paddingBottom;
            buttonContainer.setPaddingRelative(paddingStart, paddingTop, paddingEnd, bottom);
        }
    }

    /**
     * A horizontal ButtonBarLayout gets side margins of the middle gap and a bottom margin of the
     * normal gap, and its buttons get side margins and no bottom margin. A vertical bar leaves its
     * own margins alone and spaces buttons by the small gap. Any other container gets normal-gap
     * side margins only when its params are FrameLayout params.
     */
    private void applyButtonPanelMargins() {
        int margin = getContext().getResources().getDimensionPixelSize(
                R.dimen.dialog_button_gap_normal);
        int bottomMargin = 0;

        boolean applyMargins = true;

        if (buttonContainer instanceof ButtonBarLayout) {
            int buttonHorizontalMargin;
            int buttonBottomMargin;
            if (buttonContainer.getOrientation() == LinearLayout.HORIZONTAL) {
                margin = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialog_button_gap_middle);
                bottomMargin = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialog_button_gap_normal);
                buttonHorizontalMargin = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialog_button_margin);
                buttonBottomMargin = 0;
            } else {
                buttonHorizontalMargin = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialog_button_margin);
                buttonBottomMargin = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialog_button_gap_small);
                applyMargins = false;
            }
            applyButtonMargins(buttonHorizontalMargin, buttonBottomMargin);
        }

        if (!applyMargins) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = buttonContainer.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams buttonLayoutParams =
                    (FrameLayout.LayoutParams) layoutParams;
            buttonLayoutParams.setMargins(margin, 0, margin, bottomMargin);
            buttonContainer.setLayoutParams(buttonLayoutParams);
        }
    }

    /**
     * Counts children that are not GONE, so INVISIBLE ones still take space and margins. With
     * three such buttons in a vertical bar, the first two get the bottom gap and the last gets
     * zero.
     */
    private void applyButtonMargins(int childHorizontalMargin, int childMarginBottom) {
        int mTotalCount = buttonContainer.getChildCount();

        int realChildCount = 0;
        for (int i = 0; i < mTotalCount; i++) {
            View child = buttonContainer.getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                realChildCount++;
            }
        }

        int index = 0;
        for (int i = 0; i < mTotalCount; i++) {
            View child = buttonContainer.getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                final ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    // The last visible button gets no bottom margin
                    int buttonMargin = index == realChildCount - 1 ? 0 : childMarginBottom;
                    ((LinearLayout.LayoutParams) params).setMargins(childHorizontalMargin, 0,
                            childHorizontalMargin, buttonMargin);
                    child.setLayoutParams(params);
                }
                index++;
            }
        }
    }

    // A single visible button gets start/end margins and bottom padding in buttonContainer;
    // otherwise buttonContainer and its buttons get margins by orientation.
    private void adjustButtonMargins() {
        int childCount = buttonContainer.getChildCount();
        int result = 0;
        int id = 0;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                if (buttonContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                    id = buttonContainer.getChildAt(i).getId();
                    result++;
                }
            }
        }

        if (result == 1) {
            View button = buttonContainer.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE
                    && button instanceof HwButton) {
                int leftrightButtonMargin = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialog_button_gap_normal);

                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).setMarginStart(
                            leftrightButtonMargin);
                    ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(
                            leftrightButtonMargin);
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM;
                    button.setLayoutParams(layoutParams);
                }
                buttonContainer.setPaddingRelative(0, 0, 0, leftrightButtonMargin);
            }
        } else {
            applyButtonPanelMargins();
        }
    }

    /**
     * A zero color keeps the button's current text color, while a zero background removes the
     * background; empty text hides the button without touching its style.
     */
    private void updateButton(HwButton button,
                              CharSequence text,
                              @ColorInt int textColor,
                              @DrawableRes int background) {
        if (button == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
            if (textColor != 0) {
                button.setTextColor(textColor);
            }
            if (background != 0) {
                button.setBackground(AppCompatResources.getDrawable(getAppContext(), background));
            } else {
                button.setBackground(null);
            }
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * The positive and negative buttons are read without a null check, so the inflated bar must
     * contain both.
     */
    private void updateButtonPanelVisibility() {
        if (positiveButton.getVisibility() == View.VISIBLE
                || negativeButton.getVisibility() == View.VISIBLE
                || (neutralButton != null && neutralButton.getVisibility() == View.VISIBLE)) {
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The NORMAL types draw each button with its override or, when zero, the theme default; the
     * other types use a fixed palette and ignore overrides. Emphasize types draw no divider
     * between buttons, all others use the vertical dialog divider.
     */
    private void applyButtonStyles() {
        // Set every button's text, color and background for the current button type
        switch (buttonType) {
            case NORMAL_BUTTON:
            case NORMAL_BUTTON_VERTICAL:
                updateButton(positiveButton,
                        positiveButtonText,
                        positiveButtonColor == 0
                                ? buttonTextNormalColor
                                : positiveButtonColor,
                        positiveButtonBackground == 0
                                ? grayButtonBackground
                                : positiveButtonBackground);
                updateButton(negativeButton,
                        negativeButtonText,
                        negativeButtonColor == 0
                                ? buttonTextNormalColor
                                : negativeButtonColor,
                        negativeButtonBackground == 0
                                ? grayButtonBackground
                                : negativeButtonBackground);
                updateButton(neutralButton,
                        neutralButtonText,
                        neutralButtonColor == 0
                                ? buttonTextNormalColor
                                : neutralButtonColor,
                        neutralButtonBackground == 0
                                ? grayButtonBackground
                                : neutralButtonBackground);
                if (buttonContainer != null) {
                    buttonContainer.setDividerDrawable(
                            AppCompatResources.getDrawable(
                                    getAppContext(), R.drawable.divider_vertical_dialog));
                }
                break;
            case EMPHASIZE_BUTTON:
            case EMPHASIZE_BUTTON_VERTICAL:
                updateButton(positiveButton,
                        positiveButtonText,
                        buttonTextEmphasizeColor,
                        emphasizeButtonBackground);
                updateButton(negativeButton,
                        negativeButtonText,
                        buttonTextNormalColor,
                        grayButtonBackground);
                updateButton(neutralButton,
                        neutralButtonText,
                        buttonTextNormalColor,
                        0);
                if (buttonContainer != null) {
                    buttonContainer.setDividerDrawable(null);
                }
                break;
            case WARNING_BUTTON:
                updateButton(positiveButton,
                        positiveButtonText,
                        functionalRedColor,
                        grayButtonBackground);
                updateButton(negativeButton,
                        negativeButtonText,
                        plainTextButtonColor,
                        grayButtonBackground);
                updateButton(neutralButton,
                        neutralButtonText,
                        plainTextButtonColor,
                        0);
                if (buttonContainer != null) {
                    buttonContainer.setDividerDrawable(
                            AppCompatResources.getDrawable(
                                    getAppContext(), R.drawable.divider_vertical_dialog));
                }
                break;
            case WARNING_BUTTON_VERTICAL:
                updateButton(positiveButton,
                        positiveButtonText,
                        functionalRedColor,
                        grayButtonBackground);
                updateButton(negativeButton,
                        negativeButtonText,
                        plainTextButtonColor,
                        grayButtonBackground);
                updateButton(neutralButton,
                        neutralButtonText,
                        plainTextButtonColor,
                        0);
                if (buttonContainer != null) {
                    buttonContainer.setDividerDrawable(
                            AppCompatResources.getDrawable(
                                    getAppContext(), R.drawable.divider_vertical_dialog));
                }
                break;
            case WARNING_BUTTON_VERTICAL_2:
                updateButton(positiveButton,
                        positiveButtonText,
                        functionalRedColor,
                        grayButtonBackground);
                updateButton(negativeButton,
                        negativeButtonText,
                        functionalRedColor,
                        grayButtonBackground);
                updateButton(neutralButton, neutralButtonText, plainTextButtonColor, 0);
                if (buttonContainer != null) {
                    buttonContainer.setDividerDrawable(
                            AppCompatResources.getDrawable(
                                    getAppContext(), R.drawable.divider_vertical_dialog));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The type of message
     */
    public enum MessageType {
        ALIGNMENT_UNDEFINED,
        ALIGNMENT_START,
        ALIGNMENT_CENTER,
        ALIGNMENT_SINGLELINE_CENTER
    }

    /**
     * Types without VERTICAL inflate the horizontal button bar, VERTICAL types the vertical bar;
     * all share the same button ids.
     */
    public enum ButtonType {

        /**
         * Normal button without emphasis
         */
        NORMAL_BUTTON,
        /**
         * Normal button(without emphasis) for vertical layout
         */
        NORMAL_BUTTON_VERTICAL,
        /**
         * Emphasize button
         */
        EMPHASIZE_BUTTON,

        /**
         * Emphasize button for vertical layout,
         * Positive button use emphasize button
         */
        EMPHASIZE_BUTTON_VERTICAL,

        /**
         * Warning button, positive button text in functional red
         */
        WARNING_BUTTON,
        /**
         * Warning button, positive button text in functional red, for vertical layout
         */
        WARNING_BUTTON_VERTICAL,

        /**
         * Warning button 2, positive and negative button text in functional red
         */
        WARNING_BUTTON_VERTICAL_2
    }

    /**
     * Selects the message text size and the gap between messages in applyMessageStyle; null in the
     * constructor means MSG_FONT_SIZE_NORMAL.
     */
    public enum MessageFontSize {
        MSG_FONT_SIZE_SMALLEST,
        MSG_FONT_SIZE_SMALL,
        MSG_FONT_SIZE_NORMAL
    }

    /**
     * Lets callers restyle their own views after the dialog has repainted for a dark-mode change.
     */
    public interface OnDarkModeChangedListener {
        void onDarkModeChanged();
    }

    /**
     * Inner class so it can pass the enclosing dialog to the listener and read dismissOnClick at
     * click time. The client listener always runs before the dialog is dismissed.
     */
    @NBSInstrumented
    public class ButtonClickListener implements View.OnClickListener {
        private final DialogInterface.OnClickListener listener;
        private final int buttonId;

        /**
         * Construct an OnClick listener that forwards clicks on the button
         * to the given listener.
         *
         * @param listener The listener supplied by the client
         * @param buttonId The type of the clicked button
         */
        public ButtonClickListener(
                DialogInterface.OnClickListener listener,
                int buttonId) {
            this.listener = listener;
            this.buttonId = buttonId;
        }

        /**
         * onClick for ButtonClickListener.
         *
         * @param view {@link View}
         */
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClick(CustomAlertDialog.this, buttonId);
            }
            if (dismissOnClick) {
                dismiss();
            }
        }
    }
}
