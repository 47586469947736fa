/*
 * Shows a bottom-anchored dialog that cannot be dismissed with back, telling the user that the
 * privacy statement, the user agreement or both have changed. The constructor order matters:
 * initData derives changeType from the notice list, readScreenSize fills the sizes that
 * setupWindow uses to size the window, and bindViews looks up views before setupBodyByType fills
 * them and builds the link spans. A privacy-statement-only change shows a single known button; the
 * other types show cancel and agree. Button clicks pass the user's uid, token and current country
 * to OnResultListener, and link spans open agreement pages in InnerWebViewActivity.
 */
package org.brivirel.account.game.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.base.BaseDialog;
import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.enums.PrivacyChangeType;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.ThreadUtils;
import com.hihonor.gameengine.ui.activity.InnerWebViewActivity;
import com.hihonor.pkiauth.pki.response.NoticeInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;
import java.util.Locale;

import org.brivirel.account.common.UserInfo;
import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.log.HLog;

/**
 * 隐私协议变更通知dialog
 */
@NBSInstrumented
public class PrivacyChangeDialog extends BaseDialog {
    private static final String TAG = "PrivacyChangeDialog";
    /**
     * Real display size in pixels; both stay 0 when no WindowManager is available.
     */
    private float screenWidth;
    private float screenHeight;
    private HwTextView agreeButton;
    private HwTextView cancelButton;
    private HwTextView knownButton;
    private LinearLayout knownLayout;
    private LinearLayout cancelAgreeLayout;
    private Activity activity;
    private OnResultListener resultListener;
    private HwTextView bodyStartView;
    private HwTextView bodySubTitle1;
    private HwTextView bodySubContent1;
    private HwTextView bodySubTitle2;
    private HwTextView bodySubContent2;
    private HwTextView bodyEndView;
    private List<NoticeInfo> noticeInfos;
    private UserInfo userInfo;
    /**
     * Derived once in initData and read by setupBodyByType and setupBodyText to choose text, links
     * and buttons.
     */
    private int changeType;
    private int appbarPaddingTop;
    /**
     * Set by ACTION_DOWN in onTouchFilter so only an ACTION_UP that follows a press is let
     * through.
     */
    private boolean touchPressed = false;

    public PrivacyChangeDialog(List<NoticeInfo> noticeInfoList, UserInfo userInfo, Activity activity,
                               OnResultListener listener) {
        super(activity, R.style.HapTheme_Dialog);
        setContentView(R.layout.dialog_privacy_change);
        // Back and outside taps cannot close the dialog, so a result only comes through the
        // buttons.
        setCancelable(false);
        initData(noticeInfoList, userInfo, activity, listener);
        // Must run before setupWindow, whose layout uses screenWidth and screenHeight.
        readScreenSize();
        setupWindow();
        bindViews();
        setupBodyByType();
    }

    private void onUserAgreementClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        openUserAgreement();
        NBSActionInstrumentation.onClickEventExit();

    }

    private void dismissSelf() {
        dismiss();
    }

    /**
     * Portrait, or a device where isTahiti is true, wraps content height; landscape uses the
     * screen height minus the appbar padding and status bar. Width is the full screen width in
     * portrait and 75 percent in landscape, regardless of isTahiti. Example, landscape at
     * 2400x1080 with padding 40 and status bar 80: width 1800, height 960.
     */
    private void applyWindowLayout() {
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        final int orientation = getContext().getResources().getConfiguration().orientation;
        final boolean isOrientationPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        appbarPaddingTop = activity.getResources()
                .getDimensionPixelOffset(R.dimen.appbar_padding_top);
        boolean isFillWindowMode = isOrientationPortrait || DeviceUtilsKt.isTahiti();
        final int phoneStatusBarHeight = DisplayUtil.getStatusBarHeight(activity);
        lp.height = isFillWindowMode
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) screenHeight - (appbarPaddingTop + phoneStatusBarHeight);
        lp.width = isOrientationPortrait ? (int) screenWidth : (int) (screenWidth * 0.75);
        // Passes the status bar height as the top bound, so touches over the status bar are
        // swallowed.
        window.getDecorView()
                .setOnTouchListener((v, event) -> onTouchFilter(phoneStatusBarHeight, v, event));
        window.setAttributes(lp);
    }

    /**
     * One name is placed into a one-argument template for a single-type change, and both names
     * into a two-argument template otherwise. NONE_PRIVACY also takes the two-name template but
     * gets no links, because neither span condition below matches it.
     */
    private void setupBodyText() {
        String agrString = activity.getString(R.string.user_privacy_user_agreement_link_text);
        String priString = activity.getString(R.string.user_privacy_privacy_statement_link_text_v2);
        String contentText;
        if (changeType == PrivacyChangeType.PRIVACY_STATEMENT.getType()) {
            contentText = String.format(Locale.ROOT,
                    activity.getString(R.string.protocol_change_content1_end), priString);
        } else if (changeType == PrivacyChangeType.USER_AGREEMENT.getType()) {
            contentText = String.format(Locale.ROOT,
                    activity.getString(R.string.protocol_change_content1_end), agrString);
        } else {
            contentText = String.format(Locale.ROOT,
                    activity.getString(R.string.protocol_change_content2_end), agrString, priString);
        }
        SpannableString spannableString = new SpannableString(contentText);
        if (changeType == PrivacyChangeType.PRIVACY_STATEMENT.getType()
                || changeType == PrivacyChangeType.BOTH_PRIVACY.getType()) {
            // The span's text must be the same string that was formatted in, so indexOf can locate
            // it.
            setLinkSpan(spannableString, contentText, priString,
                    (view) -> onPrivacyStatementClick(view));
        }
        if (changeType == PrivacyChangeType.USER_AGREEMENT.getType()
                || changeType == PrivacyChangeType.BOTH_PRIVACY.getType()) {
            setLinkSpan(spannableString, contentText, agrString,
                    (view) -> onUserAgreementClick(view));
        }
        // Keeps a tapped link from painting a highlight background.
        bodyEndView.setHighlightColor(Color.TRANSPARENT);
        // ClickableSpan only receives clicks when the view uses LinkMovementMethod.
        bodyEndView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyEndView.setText(spannableString);
    }

    private void styleLinkText(TextPaint ds) {
        ds.setColor(activity.getColor(R.color.colorControlHighlight));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }

    private void setLinkSpan(SpannableString spannableString, String fullText,
                             String linkText, View.OnClickListener clickListener) {
        // Links the first occurrence of linkText. It must occur in fullText, or start is -1 and
        // setSpan rejects the range. Example: "See Privacy Statement." with link "Privacy
        // Statement" gives start 4 and end 21.
        int start = fullText.indexOf(linkText);
        int end = start + linkText.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                clickListener.onClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull final TextPaint ds) {
                // The default link style is applied first, then styleLinkText replaces its color
                // and underline.
                super.updateDrawState(ds);
                styleLinkText(ds);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private CharSequence toHtmlText(String value, int mode) {
        // Null or empty notice text becomes an empty string instead of being passed to
        // Html.fromHtml.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Html.fromHtml(value, mode);
    }

    private void readScreenSize() {
        final Point point = new Point();
        // getRealSize includes the areas under the system bars, matching the fullscreen window.
        Object windowService = getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowService instanceof WindowManager) {
            ((WindowManager) windowService).getDefaultDisplay().getRealSize(point);
        } else {
            HLog.warn(TAG, "not find WINDOW_SERVICE from system");
        }
        screenWidth = point.x;
        screenHeight = point.y;
    }

    private void openPrivacyStatement() {
        // The country comes from the default locale, whereas the button callbacks use
        // LocaleUtil.getCountry.
        String priUrl = EnvironmentUtil.getAmsUrl(AgreementType.PRIVACY_STATEMENT, activity,
                Locale.getDefault().getCountry());
        InnerWebViewActivity.startActivity(activity, priUrl);
    }

    private void openUserAgreement() {
        String userUrl = EnvironmentUtil.getAmsUrl(AgreementType.USER_AGREEMENT, activity,
                Locale.getDefault().getCountry());
        InnerWebViewActivity.startActivity(activity, userUrl);
    }

    private void initData(List<NoticeInfo> noticeInfoList, UserInfo userInfo, Activity activity,
                          OnResultListener listener) {
        this.activity = activity;
        this.resultListener = listener;
        this.userInfo = userInfo;
        this.noticeInfos = noticeInfoList;
        // Empty or null gives NONE_PRIVACY. A single notice is PRIVACY_STATEMENT only if its
        // agrType matches; any other agrType gives USER_AGREEMENT. Two or more notices give
        // BOTH_PRIVACY.
        if (noticeInfoList == null || noticeInfoList.size() == 0) {
            changeType = PrivacyChangeType.NONE_PRIVACY.getType();
        } else if (noticeInfoList.size() == 1) {
            if (noticeInfoList.get(0).getAgrType() == AgreementType.PRIVACY_STATEMENT.getAgrNo()) {
                changeType = PrivacyChangeType.PRIVACY_STATEMENT.getType();
            } else {
                changeType = PrivacyChangeType.USER_AGREEMENT.getType();
            }
        } else {
            changeType = PrivacyChangeType.BOTH_PRIVACY.getType();
        }
    }

    private void bindViews() {
        bodyStartView = findViewById(R.id.tv_body_start);
        bodyEndView = findViewById(R.id.tv_body_end);
        bodySubTitle1 = findViewById(R.id.tv_body_sub_title1);
        bodySubContent1 = findViewById(R.id.tv_body_sub_content1);
        bodySubTitle2 = findViewById(R.id.tv_body_sub_title2);
        bodySubContent2 = findViewById(R.id.tv_body_sub_content2);
        knownLayout = findViewById(R.id.ll_known);
        cancelAgreeLayout = findViewById(R.id.ll_cancel_agree);
        agreeButton = findViewById(R.id.txt_agree);
        cancelButton = findViewById(R.id.txt_cancel);
        knownButton = findViewById(R.id.txt_known);
        // Handlers are set here, after the views exist, so no click can arrive before listeners
        // are attached.
        agreeButton.setOnClickListener(v -> onAgreeClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        knownButton.setOnClickListener(v -> onKnownClick(v));
    }

    private void setupBodyByType() {
        // A privacy-only change shows only the known button; a user agreement or combined change
        // needs an explicit agree or cancel.
        if (changeType == PrivacyChangeType.PRIVACY_STATEMENT.getType()) {
            bodyStartView.setText(activity.getString(R.string.protocol_change_content1,
                    activity.getString(R.string.user_privacy_privacy_statement_link_text_v2)));
            bodySubTitle1
                    .setText(activity.getString(R.string.protocol_change_content_privacy));
            // Content is filled only when the list really has one item.
            if (noticeInfos != null && noticeInfos.size() == 1) {
                bodySubContent1
                        .setText(toHtmlText(noticeInfos.get(0).getChgNotice(), Html.FROM_HTML_MODE_LEGACY));
            }
            bodySubTitle2.setVisibility(View.GONE);
            bodySubContent2.setVisibility(View.GONE);
            knownLayout.setVisibility(View.VISIBLE);
            cancelAgreeLayout.setVisibility(View.GONE);
            setupBodyText();
        } else if (changeType == PrivacyChangeType.USER_AGREEMENT.getType()) {
            bodyStartView.setText(activity.getString(R.string.protocol_change_content1,
                    activity.getString(R.string.user_privacy_user_agreement_link_text)));
            bodySubTitle1
                    .setText(activity.getString(R.string.protocol_change_content_user));
            if (noticeInfos != null && noticeInfos.size() == 1) {
                bodySubContent1
                        .setText(toHtmlText(noticeInfos.get(0).getChgNotice(), Html.FROM_HTML_MODE_LEGACY));
            }
            bodySubTitle2.setVisibility(View.GONE);
            bodySubContent2.setVisibility(View.GONE);
            knownLayout.setVisibility(View.GONE);
            cancelAgreeLayout.setVisibility(View.VISIBLE);
            setupBodyText();
        } else {
            bodyStartView
                    .setText(activity.getString(R.string.protocol_change_content2,
                            activity
                                    .getString(R.string.user_privacy_privacy_statement_link_text_v2),
                            activity.getString(R.string.user_privacy_user_agreement_link_text)));
            bodySubTitle1
                    .setText(activity.getString(R.string.protocol_change_content_privacy));
            bodySubTitle2
                    .setText(activity.getString(R.string.protocol_change_content_user));
            // Slot 1 always gets the privacy statement text: if the first notice is not a privacy
            // statement, the two are swapped. Lists with more than two items leave both contents
            // unset.
            if (noticeInfos != null && noticeInfos.size() == 2) {
                if (noticeInfos
                        .get(0).getAgrType() == AgreementType.PRIVACY_STATEMENT.getAgrNo()) {
                    bodySubContent1
                            .setText(toHtmlText(noticeInfos.get(0).getChgNotice(), Html.FROM_HTML_MODE_LEGACY));
                    bodySubContent2
                            .setText(toHtmlText(noticeInfos.get(1).getChgNotice(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    bodySubContent1
                            .setText(toHtmlText(noticeInfos.get(1).getChgNotice(), Html.FROM_HTML_MODE_LEGACY));
                    bodySubContent2
                            .setText(toHtmlText(noticeInfos.get(0).getChgNotice(), Html.FROM_HTML_MODE_LEGACY));
                }
            }

            knownLayout.setVisibility(View.GONE);
            cancelAgreeLayout.setVisibility(View.VISIBLE);
            setupBodyText();
        }
    }

    private void setupWindow() {
        final Window window = getWindow();
        // Anchors the dialog to the bottom edge; the immersive flags below hide the status and
        // navigation bars while it shows.
        window.setGravity(Gravity.BOTTOM);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Runs after the flags because it reads the window attributes and the screen size already
        // read.
        applyWindowLayout();
    }

    /**
     * With a missing uid or token it only logs; the dialog stays open and the listener is not
     * told. Dismissal after confirm is left to the listener, which can call success.
     */
    private void onAgreeClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid) || TextUtils
                .isEmpty(userInfo.userToken)) {
            HLog.err(TAG, "mTvConfirm: userInfo params null");
        } else {
            resultListener
                    .onConfirm(this, userInfo.uid, userInfo.userToken, LocaleUtil.getCountry());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onCancelClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // The listener is notified before this dialog dismisses itself.
        resultListener.onCancel();
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onKnownClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid) || TextUtils
                .isEmpty(userInfo.userToken)) {
            HLog.err(TAG, "mTvKnown: userInfo params null");
        } else {
            resultListener
                    .onKnown(this, userInfo.uid, userInfo.userToken, LocaleUtil.getCountry());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Returning true consumes the event, so the dialog's views never see it. Any event above
     * topBound is consumed; for example, with an 80-pixel status bar a touch at rawY 50 is
     * dropped. ACTION_DOWN is consumed but recorded, and only the matching ACTION_UP returns false
     * and reaches normal handling.
     */
    private boolean onTouchFilter(int topBound, View v, MotionEvent event) {
        if (event.getRawY() < topBound) {
            return true;
        }
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchPressed = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (touchPressed) {
                    touchPressed = false;
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void onPrivacyStatementClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        openPrivacyStatement();
        NBSActionInstrumentation.onClickEventExit();
    }

    public void closeDialog() {
        dismiss();
    }

    /**
     * dialog展示
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * 取消弹框
     */
    public void success() {
        // Posts dismiss to the UI thread, so the listener can call this from any thread.
        ThreadUtils.runOnUiThread(this::dismiss);
    }

    /**
     * 对话框点击确认取消返回
     */
    public interface OnResultListener {
        void onCancel();

        void onConfirm(PrivacyChangeDialog dialog, String uid, String userToken, String country);

        void onKnown(PrivacyChangeDialog dialog, String uid, String userToken, String country);
    }


}
