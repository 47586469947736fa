/*
 * Wraps one ad unit for the game bridge. Subclasses drive the ad SDK through doLoad, doShow,
 * doHide and doDestroy, while this base class turns SDK listener events and view changes into
 * calls to per-event lists of bridge callbacks, plus statistics records, risk-control notices and
 * EventBus messages. The public load, show and hide entry points either run those subclass hooks
 * or, in pocket display mode, fake the lifecycle by firing the same callbacks directly. View-based
 * ads are placed in an activity container on the UI executor and sized from the current Style, and
 * their on-screen bounds flow back through resize callbacks whenever a draw changes them. Most
 * callback dispatches are posted to the IO executor. The nested Style holds placement and
 * background parsed from JSON and is replaced whole, never mutated.
 */
package org.brivirel.features.ad.impl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.brivirel.account.game.event.AdMessage;
import org.brivirel.bridge.Callback;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.Response;
import org.brivirel.common.utils.AdUtil;
import org.brivirel.features.ad.riskcontrol.RiskControl;
import org.brivirel.game.DisplayController;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MiniAppStartedRunnable;
import unnamed.AdErrorRunnable;

/**
 * Extends the SDK AdListener so a subclass can hand this instance straight to the SDK. SDK events
 * such as onAdClicked, onAdClosed, onAdImpression and onAdImpressionFailed land here and fan out
 * to bridge callbacks. Fold display-mode changes arrive through onDisplayModeChanged.
 */
public abstract class AdInstance extends AdListener
        implements InstanceManager.IInstance, FoldableScreenManager.OnDisplayModeChangedListener {
    /**
     * Bridge-facing codes sent as errCode in error payloads. handleAdSdkLoadError maps selected
     * SDK codes onto 1000 to 1003 and sends every other SDK code as ERROR_INTERNAL.
     * ERROR_AD_EXPOSURE_FAILED and ERROR_AD_SHOW_FORBIDDEN are raised by this class itself.
     */
    public static final int ERROR_NO_NETWORK = 1000;
    public static final int ERROR_AD_UNIT_ID_INVALID = 1001;
    public static final int ERROR_NO_AVAILABLE_AD = 1002;
    public static final int ERROR_AD_CLOSED = 1003;
    public static final int ERROR_INTERNAL = 1004;
    public static final int ERROR_AD_CONTENT_INVALID = 1005;
    public static final int ERROR_AD_EXPOSURE_FAILED = 1006;
    public static final int ERROR_AD_SHOW_FORBIDDEN = 1007;
    public static final int NECESSARY_COMPONENT_NOT_CREATED = 1008;
    public static final int ERROR_AD_ID_CP_INVALID = 1009;
    public static final int ERROR_URL_EMPTY = 1010;
    public static final int ERROR_RENDER_COMPONENT_FAIL = 1011;
    public static final int ERROR_CREATE_COMPONENT_TOO_EARLY = 1012;
    public static final int ERROR_AD_ALREADY_SHOWN = 1013;
    public static final int ERROR_COMPONENT_OUT_OF_SCREEN = 1014;

    /**
     * Pull timeouts in milliseconds: 10 s for ordinary ads and 3 s for splash ads.
     */
    public static final long TIMEOUT_PULL_AD_MILLIS = 10000;
    public static final long TIMEOUT_PULL_SPLASH_AD_MILLIS = 3000;
    /**
     * Values for loadType. reportAdLoadFailedEvent compares loadType with LOAD_TYPE_PRELOAD to
     * send splash failures to the preload statistic.
     */
    public static final int LOAD_TYPE_PREFER_CACHE = 0;
    public static final int LOAD_TYPE_PRELOAD = 1;
    public static final int TEMPLATE_RENDER_TYPE = 0;
    public static final int SELF_RENDER_TYPE = 1;

    /**
     * JSON keys of the payloads built by onClose(boolean), onCreateComponent, onError and
     * onResize.
     */
    private static final String KEY_IS_ENDED = "isEnded";
    private static final String KEY_ERR_CODE = "errCode";
    private static final String KEY_SUB_ERR_CODE = "subErrCode";
    private static final String KEY_ERR_MSG = "errMsg";
    private static final String KEY_AD_ID = "adId";
    private static final String KEY_COMPONENT_ID = "componentId";
    private static final String KEY_LEFT = "left";
    private static final String KEY_TOP = "top";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    /**
     * Bundle keys of reward-point messages. onRewardPoint copies these values into its response
     * JSON under the same names.
     */
    private static final String KEY_REWARD_ACTION = "reward_action";
    private static final String KEY_ADUNIT_ID = "adunit_id";
    private static final String KEY_AD_ID_REWARD = "ad_id";
    private static final String KEY_REQUEST_ID = "request_id";
    private static final String KEY_APP_PACKAGE = "app_package";
    private static final String KEY_REWARD_POINT_BUNDLE_NULL = "reward_point_bundle_is_null";
    private static final String KEY_REWARD_POINT_SUCCESS = "reward_point_success";
    /**
     * Public and assigned from outside. Here it is read only by reportAdLoadFailedEvent, and only
     * for splash ads.
     */
    public int loadType;
    private final Activity activity;
    private final String featureName;
    private final String logTag;
    private final String adUnitId;
    /**
     * One list per bridge event. A CopyOnWriteArrayList lets dispatchCallbacks iterate over a
     * snapshot, so a callback may add or remove callbacks, itself included, while it is being
     * called, without a ConcurrentModificationException.
     */
    private final List<Callback> loadCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback> resizeCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback> showCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback> hideCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback> clickCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback> rewardCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback> closeCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback> errorCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback> rewardPointCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback> createComponentCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Bounds of displayView last reported through onResize. It is emptied whenever a view is
     * attached or removed, so the first draw afterwards always reports.
     */
    private final Rect displayRect = new Rect();
    /**
     * Held as a single instance because removeOnDrawListener matches by identity. A new method
     * reference created at each call could never be removed.
     */
    private final ViewTreeObserver.OnDrawListener drawListener = this::handleDisplayViewDrawn;
    private final int viewContainerResId;
    private final EngineAdType adType;
    /**
     * Replaced whole by changeStyle on the UI executor and read from other threads through
     * getStyle, getWidth and buildLayoutParams, hence volatile. It is never null after
     * construction.
     */
    private volatile Style style;
    /**
     * The view currently added to the container, or null. Show, hide and remove change it on the
     * UI executor, and onAdImpression reads it for risk control.
     */
    private View displayView;
    /**
     * Set only when a fold hid a view that was visible. Unfolding then restores that view, while a
     * view the caller hid on purpose stays hidden.
     */
    private boolean hiddenByFold;
    /**
     * Passed to risk control on impression. It stays null until setAdTraceId is called.
     */
    private String adTraceId;

    /**
     * Uses android.R.id.content, the activity's content root, as the container for the ad view.
     */
    public AdInstance(
            String featureName,
            Activity activity,
            String adUnitId,
            EngineAdType adType,
            Style style) {
        this(featureName, activity, android.R.id.content, adUnitId, adType, style);
    }

    public AdInstance(String featureName, Activity activity, String adUnitId, EngineAdType adType) {
        this(featureName, activity, adUnitId, adType, null);
    }

    public AdInstance(
            String featureName,
            Activity activity,
            int viewContainerResId,
            String adUnitId,
            EngineAdType adType) {
        this(featureName, activity, viewContainerResId, adUnitId, adType, null);
    }

    public AdInstance(
            String featureName,
            Activity activity,
            int viewContainerResId,
            String adUnitId,
            EngineAdType adType,
            Style style) {
        this.logTag = "[" + featureName + "]" + "AdInstance";
        this.featureName = featureName;
        this.activity = activity;
        this.viewContainerResId = viewContainerResId;
        this.adUnitId = adUnitId;
        this.adType = adType;
        // A null style becomes the default: position and size all 0 with NO_GRAVITY. With width 0,
        // buildLayoutParams later falls back to getDefaultViewWidth.
        if (style != null) {
            this.style = style;
        } else {
            this.style = new Style();
        }
        HLog.info(
                logTag,
                "AdInstance: " + "adUnitId=" + adUnitId + ", style=" + style);
        // isViewDisplayMode is abstract and is called here, before any subclass constructor body
        // has run, so an override sees its own fields still at default values. Only view-mode ads
        // listen for fold changes, but destroy unregisters this instance in every case.
        if (isViewDisplayMode()) {
            FoldableScreenManager.getInstance().addOnDisplayModeChangedListener(this);
        }
    }

    private void resizeInternal(int left, int top, int width, int height) {
        onResize(left, top, width, height);
    }

    private void dispatchRewardPoint(Bundle bundle) {
        onRewardPoint(bundle);
    }

    /**
     * Runs on the UI executor via removeView. The draw listener is detached first so no further
     * draws reach handleDisplayViewDrawn. Clearing displayView and displayRect means a later
     * showView treats any view as new, and its first draw is reported again.
     */
    private void removeViewInternal() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            HLog.warn(logTag, "removeView: activity is destroyed");
            return;
        }

        if (displayView == null) {
            HLog.warn(logTag, "removeView: displayView is null");
            return;
        }
        ViewGroup viewContainer = this.getViewContainer();
        if (viewContainer == null) {
            HLog.err(logTag, "removeView: viewGroup is null");
            return;
        }
        displayView.getViewTreeObserver().removeOnDrawListener(drawListener);
        viewContainer.removeView(displayView);
        displayView = null;
        displayRect.setEmpty();
    }

    /**
     * Runs on the UI executor from setStyle. Only a visible view is laid out again, and because
     * showView posts another UI task with the same view, showViewInternal takes its same-view
     * branch and only refreshes the layout params. A hidden or absent view keeps the new style for
     * its next show.
     */
    private void applyStyleAndShow(Style newStyle) {
        changeStyle(newStyle);
        if (isDisplayViewVisible()) {
            showView(displayView);
        }
    }

    /**
     * Fakes a full show in pocket display mode on the IO executor. View-mode ads first get a (0,
     * 0, 0, 0) resize because no real view exists. Show callbacks follow, then reward and close
     * callbacks if the subclass asks for them. For example, with shouldMockRewarded and
     * shouldMockAutoClose both true the order is resize, show, reward, close.
     */
    private void runMockShow() {
        if (isViewDisplayMode()) {
            onResize(0, 0, 0, 0);
        }
        onShow();
        if (shouldMockRewarded()) {
            onReward();
        }
        if (shouldMockAutoClose()) {
            onClose();
        }
    }

    /**
     * Runs on the UI executor via showView and has two paths. Showing the view that is already
     * displayed only refreshes its layout and visibility. Showing a different view replaces the
     * current one.
     */
    private void showViewInternal(View viewToShow) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            HLog.warn(logTag, "showView: activity is destroyed");
            return;
        }
        ViewGroup viewContainer = getViewContainer();
        if (viewContainer == null) {
            HLog.err(logTag, "showView: viewGroup is null");
            return;
        }
        // Same view: the style may have changed since it was added, so its layout params are
        // rebuilt. onShow fires only on a hidden-to-visible change, so calling showView again on a
        // visible view sends no second show event.
        if (viewToShow == displayView) {
            HLog.info(logTag, "showView: view is same as displayView");
            displayView.setLayoutParams(buildLayoutParams());
            if (displayView.getVisibility() != View.VISIBLE) {
                HLog.info(logTag, "showView: view is changed to visible");
                displayView.getViewTreeObserver().addOnDrawListener(drawListener);
                displayView.setVisibility(View.VISIBLE);
                onShowCalledOnIOThread();
            }
            return;
        }
        // The old view and its draw listener are removed before the new view is added, so the
        // container never holds two ad views from this instance.
        if (displayView != null) {
            HLog.info(logTag, "showView: remove exist displayView");
            displayView.getViewTreeObserver().removeOnDrawListener(drawListener);
            viewContainer.removeView(displayView);
        }
        // While a splash ad is on screen and not finished, it is brought to the front even after
        // the new view is added, so the ad view cannot cover the splash. Otherwise the new view
        // goes to the front.
        View splashView = DisplayController.getInstance().getSplashAdView();
        if (viewContainer instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) viewContainer;
            frameLayout.addView(viewToShow, buildLayoutParams());
            if (splashView != null
                    && !DisplayController.getInstance().isSplashAdFinished()) {
                HLog.info(logTag, "showView: bringChildToFront splash view 1");
                frameLayout.bringChildToFront(splashView);
            } else {
                HLog.info(logTag, "showView: bringChildToFront view 1");
                frameLayout.bringChildToFront(viewToShow);
            }
        } else {
            // A container that is not a FrameLayout gets the view without style-based params, so
            // width, gravity and margins from the style are not applied on this path.
            viewContainer.addView(viewToShow);
            if (splashView != null
                    && !DisplayController.getInstance().isSplashAdFinished()) {
                HLog.info(logTag, "showView: bringChildToFront splash view 2");
                viewContainer.bringChildToFront(splashView);
            } else {
                HLog.info(logTag, "showView: bringChildToFront view 2");
                viewContainer.bringChildToFront(viewToShow);
            }
        }
        // The style's background is applied only when the subclass opts in through
        // isSupportCustomBackground, which returns false by default.
        if (isSupportCustomBackground() && Style.getBackgroundOf(style) != null) {
            viewToShow.setBackground(Style.getBackgroundOf(style));
        }
        this.displayView = viewToShow;
        // The rect is reset before the listener is attached, so the first draw of the new view
        // always produces a resize report even if its bounds match the old view's.
        displayRect.setEmpty();
        this.displayView.getViewTreeObserver().addOnDrawListener(drawListener);
        Executors.io().execute(this::onShow);
    }

    /**
     * A null callback clears the whole list. A registered callback is removed on its own. A
     * callback that is not registered clears the list only when it is a JsCallback whose
     * isSpecific() returns false; in every other case nothing changes. For example, removing a
     * non-specific JsCallback that was never added empties the list.
     */
    private void removeCallbackFrom(
            String functionLogTag, List<Callback> callbacks, Callback callback) {
        if (callback != null) {
            if (!callbacks.remove(callback)) {
                if (!(callback instanceof JsCallback) || ((JsCallback) callback).isSpecific()) {
                    return;
                }
                HLog.info(logTag, functionLogTag + ": not specific, clear all callback");
                callbacks.clear();
            }
        } else {
            HLog.info(logTag, functionLogTag + ": callback is null, clear all callback");
            callbacks.clear();
        }
    }

    /**
     * Adds error_code to the given map in place, and adds ab_policy_id when AdUtil.getExpIds
     * returns a non-empty value, then records the map as a count event. onRewardPoint supplies a
     * fresh map from convertRewardBundleToMap, which is never null.
     */
    private void reportRewardPointEvent(String errorCode, Map<String, String> parameterMap) {
        if (parameterMap == null) {
            HLog.err(logTag, "reportAdRewardPointAchieveEvent: map is null");
            return;
        }
        parameterMap.put("error_code", errorCode);
        String abPolicyId = AdUtil.getExpIds();
        if (!TextUtils.isEmpty(abPolicyId)) {
            parameterMap.put("ab_policy_id", abPolicyId);
        }
        PlatformStatisticsManager.getDefault()
                .recordCountEvent(
                        "8833010023",
                        parameterMap);
    }

    /**
     * Calls each callback in registration order on the current thread. An exception thrown by one
     * callback skips the remaining callbacks and propagates to the caller.
     */
    private void dispatchCallbacks(List<Callback> callbacks, Response response) {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        for (Callback callback : callbacks) {
            HLog.info(logTag, "callback: callback=" + callback);
            callback.callback(response);
        }
    }

    /**
     * The box types BOX, CAROUSEL_BOX and DRAWER_BOX are left out of the AdMessage posts made by
     * destroy, hide, onClose and onShow.
     */
    private boolean isNotBoxType() {
        HLog.debug(logTag, logTag + ",feature name = " + featureName);
        return adType != EngineAdType.BOX
                && adType != EngineAdType.CAROUSEL_BOX
                && adType != EngineAdType.DRAWER_BOX;
    }

    /**
     * Takes position and size from the new style but keeps gravity and background from the current
     * one, so setStyle cannot change alignment or background. For example, an old style with
     * gravity BOTTOM and a new one with left 10, top 20, width 300 and gravity TOP give left 10,
     * top 20, width 300 and gravity BOTTOM.
     */
    private void changeStyle(Style newStyle) {
        Style oldStyle = this.style;
        HLog.info(
                logTag,
                "changeStyle: oldStyle="
                        + oldStyle
                        + ", newStyle="
                        + newStyle);
        this.style = new Style(
                Style.getLeftOf(newStyle),
                Style.getTopOf(newStyle),
                Style.getWidthOf(newStyle),
                Style.getHeightOf(newStyle),
                Style.getGravityOf(oldStyle),
                Style.getBackgroundOf(oldStyle));
    }

    /**
     * Builds the statistics map for a reward point. A null bundle gives an empty map, never null.
     * Bundle.getInt returns 0 for a missing reward_action, and missing strings are stored as null
     * values. The map keys differ from the bundle keys; for example, adunit_id is stored as
     * adUnitId.
     */
    private Map<String, String> convertRewardBundleToMap(Bundle bundle) {
        Map<String, String> condition = new HashMap<>();
        if (bundle == null) {
            HLog.err(logTag, "convertRewardBundleToMap: bundle is null");
            return condition;
        }
        condition.put("error_msg", KEY_REWARD_POINT_SUCCESS);
        condition.put("action_id", "2");
        condition.put("adUnitType", String.valueOf(adType.getValue()));
        condition.put("reward_action", String.valueOf(bundle.getInt(KEY_REWARD_ACTION)));
        condition.put("adUnitId", bundle.getString(KEY_ADUNIT_ID));
        condition.put("ad_id", bundle.getString(KEY_AD_ID_REWARD));
        condition.put("requestId", bundle.getString(KEY_REQUEST_ID));
        condition.put("app_package", bundle.getString(KEY_APP_PACKAGE));
        return condition;
    }

    /**
     * Non-numeric codes become 0. For example, "40001" gives 40001 and "E12" gives 0. A value
     * outside the int range also throws NumberFormatException and so also gives 0.
     */
    private int parseErrorCode(String errCode) {
        try {
            return Integer.parseInt(errCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A style width of 0 or less means "unset" and takes getDefaultViewWidth. A set width is
     * raised to at least getMinViewWidth. For example, width 100 with a minimum of 300 becomes
     * 300.
     */
    private FrameLayout.LayoutParams buildLayoutParams() {
        int width = Style.getWidthOf(style);
        if (width <= 0) {
            width = getDefaultViewWidth();
        } else {
            int minWidth = getMinViewWidth();
            if (width < minWidth) {
                width = minWidth;
            }
        }

        // Every result is capped at the screen width: width 2000 on a 1080-pixel screen becomes
        // 1080. The default WRAP_CONTENT is negative, so this cap never alters it.
        int screenWidth = getScreenWidth();
        if (width > screenWidth) {
            width = screenWidth;
        }

        // Height always wraps content, whatever height the style holds.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Style.getGravityOf(style);
        layoutParams.leftMargin = Style.getLeftOf(style);
        layoutParams.topMargin = Style.getTopOf(style);
        return layoutParams;
    }

    /**
     * Called on the UI thread for every draw of the view tree while the listener is attached.
     * Bounds come from the view's position inside its parent. Only a change is sent to resize
     * callbacks on the IO executor. For example, a view at (0,1800)-(1080,2000) reports left 0,
     * top 1800, width 1080, height 200 once, and later redraws at the same place report nothing.
     */
    private void handleDisplayViewDrawn() {
        if (displayView == null) {
            HLog.warn(logTag, "handleDisplayViewDrawn: view is null");
            return;
        }
        Rect rect =
                new Rect(
                        displayView.getLeft(),
                        displayView.getTop(),
                        displayView.getRight(),
                        displayView.getBottom());
        if (rect.equals(displayRect)) {
            return;
        }

        displayRect.set(rect);
        onResizeCalledOnIOThread(rect.left, rect.top, rect.width(), rect.height());
    }

    private boolean isActivityAlive() {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private boolean isDisplayViewVisible() {
        return displayView != null && displayView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides with GONE instead of removing, so showView can bring the same view back through its
     * same-view branch. Only a visible-to-gone change detaches the draw listener and fires hide
     * callbacks, so repeated hides report once.
     */
    private void hideViewInternal() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            HLog.warn(logTag, "hideView: activity is destroyed");
            return;
        }
        if (displayView == null) {
            HLog.warn(logTag, "hideView: displayView is null");
            return;
        }
        if (displayView.getVisibility() == View.VISIBLE) {
            HLog.info(logTag, "hideView: view is changed to gone");
            displayView.getViewTreeObserver().removeOnDrawListener(drawListener);
            displayView.setVisibility(View.GONE);
            onHideCalledOnIOThread();
        }
    }

    private void reportExposureSuccess() {
        onAdImpressionEvent("0", "0", "");
    }

    /**
     * Error callbacks receive ERROR_AD_EXPOSURE_FAILED with sub code 0 and a fixed message. The
     * SDK's message is recorded only in the impression statistic, passed as its error-code
     * argument with adExistence "-1".
     */
    private void reportExposureFailure(String errorMsg) {
        onError(ERROR_AD_EXPOSURE_FAILED, 0, "ad exposure fail");
        onAdImpressionEvent("-1", errorMsg, "");
    }

    private void createComponentInternal(int errorCode, String errorMsg, String adId, String componentId) {
        onCreateComponent(errorCode, errorMsg, adId, componentId);
    }

    /**
     * Runs on the UI executor. On a vertical inward-fold device, mode 2 hides a visible view and
     * marks it hiddenByFold. Any other mode, or any other device, restores only a view the fold
     * had hidden. A view already hidden when the fold happens is not marked and stays hidden.
     * hideView and showView each post one more UI task.
     */
    private void handleDisplayModeChange(int nowDisplayMode) {
        if (CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()
                && nowDisplayMode == 2) {
            if (isDisplayViewVisible()) {
                hiddenByFold = true;
                hideView();
            }
        } else if (hiddenByFold) {
            hiddenByFold = false;
            showView(displayView);
        }
    }

    private void reportErrorInternal(int errorCode, String errorMsg) {
        onError(errorCode, 0, errorMsg);
    }

    private void notifyLoad(Response response) {
        onLoad(response);
    }

    private void reportPullAdEvent() {
        onAdListenerEvent("8833010019");
    }

    /**
     * Sends the given bounds to resize callbacks at once on the caller's thread, unlike the
     * draw-driven path, which posts to the IO executor and skips unchanged bounds.
     */
    public void resizeView(int left, int top, int width, int height) {
        this.resizeInternal(left, top, width, height);
    }

    /**
     * Handles the reward point on the caller's thread; onRewardPointOnIOThread is the posted form.
     */
    public void handleRewardPoint(Bundle bundle) {
        this.dispatchRewardPoint(bundle);
    }

    /**
     * Null and duplicate registrations are ignored. contains and add run under the list's own
     * lock, so two threads adding the same callback at once cannot insert it twice. Every other
     * add method below follows this same rule for its own list.
     */
    public void addOnClickCallback(Callback callback) {
        HLog.info(logTag, "addOnClickCallback: callback=" + callback);
        if (callback != null) {
            synchronized (clickCallbacks) {
                if (!clickCallbacks.contains(callback)) {
                    clickCallbacks.add(callback);
                }
            }
        }
    }

    public void addOnCloseCallback(Callback callback) {
        HLog.info(logTag, "addOnCloseCallback: callback=" + callback);
        if (callback != null) {
            synchronized (closeCallbacks) {
                if (!closeCallbacks.contains(callback)) {
                    closeCallbacks.add(callback);
                }
            }
        }
    }

    public void addOnCreateComponentCallback(Callback callback) {
        HLog.info(logTag, "addOnCreateComponentCallback: callback=" + callback);
        if (callback != null) {
            synchronized (createComponentCallbacks) {
                if (!createComponentCallbacks.contains(callback)) {
                    createComponentCallbacks.add(callback);
                }
            }
        }
    }

    public void addOnErrorCallback(Callback callback) {
        HLog.info(logTag, "addOnErrorCallback: callback=" + callback);
        if (callback != null) {
            synchronized (errorCallbacks) {
                if (!errorCallbacks.contains(callback)) {
                    errorCallbacks.add(callback);
                }
            }
        }
    }

    public void addOnHideCallback(Callback callback) {
        HLog.info(logTag, "addOnHideCallback: callback=" + callback);
        if (callback != null) {
            synchronized (hideCallbacks) {
                if (!hideCallbacks.contains(callback)) {
                    hideCallbacks.add(callback);
                }
            }
        }
    }

    public void addOnLoadCallback(Callback callback) {
        HLog.info(logTag, "addOnLoadCallback: callback=" + callback);
        if (callback != null) {
            synchronized (loadCallbacks) {
                if (!loadCallbacks.contains(callback)) {
                    loadCallbacks.add(callback);
                }
            }
        }
    }

    public void addOnResizeCallback(Callback callback) {
        HLog.info(logTag, "addOnResizeCallback: callback=" + callback);
        if (callback != null) {
            synchronized (resizeCallbacks) {
                if (!resizeCallbacks.contains(callback)) {
                    resizeCallbacks.add(callback);
                }
            }
        }
    }

    public void addOnRewardCallback(Callback callback) {
        HLog.info(logTag, "addOnRewardCallback: callback=" + callback);
        if (callback != null) {
            synchronized (rewardCallbacks) {
                if (!rewardCallbacks.contains(callback)) {
                    rewardCallbacks.add(callback);
                }
            }
        }
    }

    public void addOnRewardPointCallback(Callback callback) {
        HLog.info(logTag, "addOnRewardPointCallback: callback=" + callback);
        if (callback != null) {
            synchronized (rewardPointCallbacks) {
                if (!rewardPointCallbacks.contains(callback)) {
                    rewardPointCallbacks.add(callback);
                }
            }
        }
    }

    public void addOnShowCallback(Callback callback) {
        HLog.info(logTag, "addOnShowCallback: callback=" + callback);
        if (callback != null) {
            synchronized (showCallbacks) {
                if (!showCallbacks.contains(callback)) {
                    showCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * The subclass tears down its SDK objects first. Risk control is then told, the fold listener
     * is removed (whether or not it was added), and non-box types post AdMessage(2).
     */
    public void destroy() {
        doDestroy();
        RiskControl.INST.onAdDestroy(this);
        FoldableScreenManager.getInstance().removeOnDisplayModeChangedListener(this);
        if (isNotBoxType()) {
            EventBus.getDefault().post(new AdMessage(2));
        }
    }

    public abstract void doDestroy();

    public Activity getActivity() {
        return activity;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getFeatureName() {
        return featureName;
    }

    /**
     * Builds a HwColumnSystem for the activity on each call. If the grid has more columns than
     * getColumnCountForMinViewWidth (1 by default), the minimum is the width spanning that many
     * columns; otherwise it is the full screen width. For example, a 4-column grid with the
     * default gives one column's width, while a 1-column grid gives widthPixels.
     */
    public int getMinViewWidth() {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(activity);
        int totalColumn = hwColumnSystem.getTotalColumnCount();
        int columnForMinViewWidth = getColumnCountForMinViewWidth();
        return totalColumn > columnForMinViewWidth
                ? (int) hwColumnSystem.getColumnWidth(columnForMinViewWidth)
                : getScreenWidth();
    }

    /**
     * Read from the activity's current display metrics on each call, so it follows rotation and
     * fold changes. The value is in pixels.
     */
    public int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Looked up again on each call. The result is null when the id is not found or names a view
     * that is not a ViewGroup, and every caller here logs and stops on null.
     */
    public ViewGroup getViewContainer() {
        View viewContainer = activity.findViewById(viewContainerResId);
        if (viewContainer instanceof ViewGroup) {
            return (ViewGroup) viewContainer;
        }
        return null;
    }

    /**
     * The width from the style, or 0 when none was set; it is not the view's measured width.
     */
    public int getWidth() {
        return Style.getWidthOf(style);
    }

    /**
     * set error code of sdk load err ,and report load fail event.
     *
     * @param errCode   from sdk.
     * @param errMsgSdk from sdk.
     */
    public void handleAdSdkLoadError(String errCode, String errMsgSdk) {
        // Each branch sends the same code and message both to error callbacks and to the
        // load-failure statistic. An empty or null SDK code is reported as ERROR_INTERNAL with an
        // "unknown error, " prefix.
        if (TextUtils.isEmpty(errCode)) {
            onError(ERROR_INTERNAL, "unknown error, " + errMsgSdk);
            reportAdLoadFailedEvent(
                    ERROR_INTERNAL, "unknown error, " + errMsgSdk);
        } else {

            // SDK code 1012 maps to ERROR_NO_NETWORK, 101002 to ERROR_AD_UNIT_ID_INVALID, 30007 to
            // ERROR_AD_CLOSED and 30012 to ERROR_NO_AVAILABLE_AD. These are compared as strings,
            // so "01012" does not match.
            if (errCode.equals(String.valueOf(1012))) {
                onError(ERROR_NO_NETWORK, "no network");
                reportAdLoadFailedEvent(ERROR_NO_NETWORK, "no network");
            } else if (errCode.equals(String.valueOf(101002))) {
                onError(ERROR_AD_UNIT_ID_INVALID, "ad unit id is invalid");
                reportAdLoadFailedEvent(
                        ERROR_AD_UNIT_ID_INVALID, "ad unit id is invalid");

            } else if (errCode.equals(String.valueOf(30007))) {
                onError(ERROR_AD_CLOSED, "ad unit is closed");
                reportAdLoadFailedEvent(ERROR_AD_CLOSED, "ad unit is closed");
            } else if (errCode.equals(String.valueOf(30012))) {
                onError(
                        ERROR_NO_AVAILABLE_AD,
                        "ads are filtered out. " + errMsgSdk);
                reportAdLoadFailedEvent(
                        ERROR_NO_AVAILABLE_AD,
                        "ads are filtered out. " + errMsgSdk);
            } else {
                // Any other code goes out as ERROR_INTERNAL with the parsed SDK code as
                // subErrCode. For example, "40001" with message "timeout" gives errCode 1004,
                // subErrCode 40001, and the statistic message "40001: timeout". A non-numeric
                // "E12" gives sub code 0 and "0: timeout".
                int errIntCode = parseErrorCode(errCode);
                onError(
                        ERROR_INTERNAL,
                        errIntCode,
                        "" + errMsgSdk);
                reportAdLoadFailedEvent(
                        ERROR_INTERNAL,
                        errIntCode + ": " + errMsgSdk);
            }
        }
    }

    /**
     * In mock mode only the hide callbacks fire, posted to the IO executor, and doHide is skipped.
     * Non-box types post AdMessage(2) in both cases.
     */
    public void hide() {
        if (isMockMode()) {
            onHideCalledOnIOThread();
        } else {
            doHide();
        }
        if (isNotBoxType()) {
            EventBus.getDefault().post(new AdMessage(2));
        }
    }

    public abstract void doHide();

    /**
     * Posts to the UI executor because hideViewInternal changes view visibility and listeners.
     */
    public void hideView() {
        HLog.info(logTag, "hideView: enter");
        Executors.ui().execute(this::hideViewInternal);
    }

    /**
     * Mock mode is exactly FoldableScreenManager's pocket display mode, checked again on each
     * call. If the mode changes between calls, load, show, hide and isShow can take different
     * paths.
     */
    public boolean isMockMode() {
        return FoldableScreenManager.getInstance().isPocketDisplayMode();
    }

    /**
     * True in mock mode even though no view exists. Otherwise true only while a display view is
     * attached and VISIBLE, so a view hidden with GONE counts as not shown.
     */
    public boolean isShow() {
        if (isMockMode()) {
            return true;
        }
        return isDisplayViewVisible();
    }

    public abstract boolean isViewDisplayMode();

    /**
     * In mock mode the load callbacks receive SUCCESS on the IO executor without any SDK request.
     */
    public void load() {
        if (isMockMode()) {
            onLoadCalledOnIOThread();
        } else {
            doLoad();
        }
    }

    public abstract void doLoad();

    /**
     * The click dispatch is only posted here, so RiskControl.onAdClick runs on this thread before
     * the bridge callbacks do.
     */
    @Override
    public void onAdClicked() {
        HLog.info(logTag, "onAdClicked: enter");
        onClickCalledOnIOThread();
        RiskControl.INST.onAdClick(this);
    }

    /**
     * Risk control is told of the close before the close callbacks are posted.
     */
    @Override
    public void onAdClosed() {
        HLog.info(logTag, "onAdClosed: enter");
        RiskControl.INST.onAdClose(this);
        onCloseCalledOnIOThread();
    }

    public void onAdDislikeItemClickEvent(String requestId, DislikeInfo dislikeInfo) {
        AppStatisticsManager.getDefault()
                .recordAdDislikeItemClickEvent(adUnitId, adType.getValue(), requestId, dislikeInfo);
    }

    /**
     * SELF_RENDER_NATIVE ads skip the success exposure record here. Risk control is still told for
     * every type and receives displayView, which is null for an ad that never went through
     * showView.
     */
    @Override
    public void onAdImpression() {
        HLog.info(logTag, "onAdImpression: enter");
        if (adType.getValue() != EngineAdType.SELF_RENDER_NATIVE.getValue()) {
            Executors.io().execute(this::reportExposureSuccess);
        }
        RiskControl.INST.onAdImpression(this,
                activity, adType, getAdUnitId(), displayView, adTraceId);
    }

    public void onAdImpressionEvent(
            String adExistence, String errorCode, String failReason) {
        AppStatisticsManager.getDefault()
                .recordAdImpressionResult(
                        adExistence,
                        errorCode,
                        adUnitId,
                        adType.getValue(),
                        failReason);
    }

    @Override
    public void onAdImpressionFailed(int errorCode, String errorMsg) {
        HLog.err(
                logTag,
                "onAdImpressionFailed: errCode="
                        + errorCode
                        + ", errMsg="
                        + errorMsg);
        // Posted to the IO executor so that error callbacks and statistics run off the SDK's
        // calling thread.
        Executors.io().execute(() -> reportExposureFailure(errorMsg));
    }

    public void onAdListenerEvent(String eventId) {
        AppStatisticsManager.getDefault()
                .recordAdListenerEvent(eventId, adUnitId, adType.getValue());
    }

    @Override
    public void onAdSkip(int type) {
        HLog.info(logTag, "onAdSkip: type=" + type);
    }

    /**
     * Runs on the caller's thread: callbacks first, then the click statistic.
     * onClickCalledOnIOThread is the posted form used for SDK clicks.
     */
    public void onClick() {
        HLog.info(logTag, "onClick: enter");
        dispatchCallbacks(clickCallbacks, Response.SUCCESS);
        HLog.info(logTag, "onClick: end");
        onAdListenerEvent("8833010028");
    }

    public void onClickCalledOnIOThread() {
        Executors.io().execute(this::onClick);
    }

    /**
     * Sends a plain SUCCESS response with no isEnded flag; onCloseCalledOnIOThread uses this form.
     */
    public void onClose() {
        HLog.info(logTag, "onClose: enter");
        dispatchCallbacks(closeCallbacks, Response.SUCCESS);
        HLog.info(logTag, "onClose: end");
        onAdListenerEvent("8833010018");
        if (isNotBoxType()) {
            EventBus.getDefault().post(new AdMessage(2));
        }
    }

    /**
     * Sends {isEnded} to close callbacks. If building the JSON fails, the error goes to the error
     * callbacks instead. The statistic and the AdMessage post happen in both cases.
     */
    public void onClose(boolean isEnded) {
        HLog.info(logTag, "onClose: isEnded=" + isEnded);
        try {
            JSONObject jo = new JSONObject();
            jo.put(KEY_IS_ENDED, isEnded);
            Response response = new Response(jo);
            dispatchCallbacks(closeCallbacks, response);
        } catch (JSONException e) {
            HLog.err(logTag, "onClose fail, JSONException occurred", e);
            Response errResponse = new Response(Response.CODE_GENERIC_ERROR, "onClose fail, JSONException occurred");
            dispatchCallbacks(errorCallbacks, errResponse);
        }
        HLog.info(logTag, "onClose: end");
        onAdListenerEvent("8833010018");
        if (isNotBoxType()) {
            EventBus.getDefault().post(new AdMessage(2));
        }
    }

    public void onCloseCalledOnIOThread() {
        Executors.io().execute(this::onClose);
    }

    /**
     * Sends {errCode, errMsg, adId, componentId} to create-component callbacks. Unlike onError,
     * onResize and onClose(boolean), a JSON failure here is also reported to these same callbacks,
     * as a generic error.
     */
    public void onCreateComponent(int errCode, String errMsg, String adId, String componentId) {
        HLog.info(logTag, "onCreateComponent: errorCode=" + errCode + ", errorMsg=" + errMsg + ", adId=" + adId + ", componentId=" + componentId);
        try {
            JSONObject jo = new JSONObject();
            jo.put(KEY_ERR_CODE, errCode);
            jo.put(KEY_ERR_MSG, errMsg);
            jo.put(KEY_AD_ID, adId);
            jo.put(KEY_COMPONENT_ID, componentId);
            Response response = new Response(jo);
            dispatchCallbacks(createComponentCallbacks, response);
        } catch (JSONException e) {
            HLog.err(logTag, "onCreateComponent fail, JSONException occurred", e);
            Response errResponse = new Response(
                    Response.CODE_GENERIC_ERROR,
                    "onCreateComponent fail, JSONException occurred");
            dispatchCallbacks(createComponentCallbacks, errResponse);
        }
        HLog.info(logTag, "onCreateComponent: end");
    }

    public void onCreateComponentCalledOnIOThread(int errCode, String errMsg, String adId, String componentId) {
        Executors.io().execute(() -> onCreateComponent(errCode, errMsg, adId, componentId));
    }

    /**
     * May be called on any thread, so it moves to the UI executor, where displayView and
     * hiddenByFold are read and changed.
     */
    @Override
    public void onDisplayModeChanged(int nowDisplayMode) {
        Executors.ui().execute(() -> handleDisplayModeChange(nowDisplayMode));
    }

    public void onError(int errCode, String errMsg) {
        onError(errCode, 0, errMsg);
    }

    /**
     * Sends {errCode, subErrCode, errMsg} to error callbacks on the caller's thread. For example,
     * onError(1007, "activity is finished") gives errCode 1007, subErrCode 0.
     */
    public void onError(int errCode, int subCode, String errMsg) {
        HLog.err(logTag, "onError: code=" + errCode + ", subCode=" + subCode + ", msg=" + errMsg);
        try {
            JSONObject jo = new JSONObject();
            jo.put(KEY_ERR_CODE, errCode);
            jo.put(KEY_SUB_ERR_CODE, subCode);
            jo.put(KEY_ERR_MSG, errMsg);
            Response response = new Response(jo);
            dispatchCallbacks(errorCallbacks, response);
        } catch (JSONException e) {
            HLog.err(logTag, "onError fail, JSONException occurred", e);
            Response errResponse = new Response(Response.CODE_GENERIC_ERROR, "onError fail, JSONException occurred");
            dispatchCallbacks(errorCallbacks, errResponse);
        }
        HLog.err(logTag, "onError: end");
    }

    public void onErrorCalledOnIOThread(int errCode, String errMsg) {
        Executors.io().execute(new AdErrorRunnable(this, errCode, errMsg));
    }

    /**
     * Callbacks run first, then the hide statistic, then risk control.
     */
    public void onHide() {
        HLog.info(logTag, "onHide: enter");
        dispatchCallbacks(hideCallbacks, Response.SUCCESS);
        HLog.info(logTag, "onHide: end");
        onAdListenerEvent("8833010027");
        RiskControl.INST.onAdHide(this);
    }

    public void onHideCalledOnIOThread() {
        Executors.io().execute(this::onHide);
    }

    public void onLoad() {
        HLog.info(logTag, "onLoad: enter");
        dispatchCallbacks(loadCallbacks, Response.SUCCESS);
        HLog.info(logTag, "onLoad: end");
    }

    /**
     * A null response is logged and dropped, and no load callback runs.
     */
    public void onLoad(Response response) {
        if (response == null) {
            HLog.err(logTag, "onLoad with params: response is null");
            return;
        }
        HLog.info(logTag, "onLoad with params : enter");
        dispatchCallbacks(loadCallbacks, response);
        HLog.info(logTag, "onLoad with params: end");
    }

    public void onLoadCalledOnIOThread() {
        Executors.io().execute(this::onLoad);
    }

    public void onLoadCalledOnIOThread(Response response) {
        Executors.io().execute(() -> onLoad(response));
    }

    @Override
    public void onMiniAppStarted() {
        HLog.info(logTag, "onMiniAppStarted: enter");
        Executors.io().execute(new MiniAppStartedRunnable(this));
    }

    /**
     * Sends {left, top, width, height} to resize callbacks. If building the JSON fails, the error
     * goes to the error callbacks.
     */
    public void onResize(int left, int top, int width, int height) {
        HLog.info(logTag,
                "onResize: left=" + left
                        + ", top=" + top
                        + ", width=" + width
                        + ", height=" + height);
        try {
            JSONObject jo = new JSONObject();
            jo.put(KEY_LEFT, left);
            jo.put(KEY_TOP, top);
            jo.put(KEY_WIDTH, width);
            jo.put(KEY_HEIGHT, height);
            Response response = new Response(jo);
            dispatchCallbacks(resizeCallbacks, response);
        } catch (JSONException e) {
            HLog.err(logTag, "onResize fail, JSONException occurred", e);
            Response errResponse = new Response(Response.CODE_GENERIC_ERROR,
                    "onResize fail, JSONException occurred");
            dispatchCallbacks(errorCallbacks, errResponse);
        }
        HLog.info(logTag, "onResize: end");
    }

    public void onResizeCalledOnIOThread(int left, int top, int width, int height) {
        Executors.io().execute(() -> onResize(left, top, width, height));
    }

    public void onReward() {
        HLog.info(logTag, "onReward: enter");
        dispatchCallbacks(rewardCallbacks, Response.SUCCESS);
        HLog.info(logTag, "onReward: end");
    }

    public void onRewardCalledOnIOThread() {
        Executors.io().execute(this::onReward);
    }

    public void onRewardEvent(String eventId, RewardExpressAd rewardAd) {
        AppStatisticsManager.getDefault().recordRewardEvent(eventId, rewardAd);
    }

    public void onRewardEvent(String eventId, RewardExpressAd rewardAd, String errorCode) {
        AppStatisticsManager.getDefault().recordRewardEvent(eventId, rewardAd, errorCode);
    }

    /**
     * Runs on the caller's thread. A successful dispatch is always followed by a reward-point
     * statistic with error code "0"; a JSON failure reaches the reward-point callbacks as a
     * generic error, and no statistic is recorded.
     */
    public void onRewardPoint(Bundle msg) {
        HLog.info(logTag, "onRewardPoint: enter");
        if (msg == null) {
            HLog.err(logTag, "onRewardPoint: msg is null");
            return;
        }
        String adUnitIdReceived = msg.getString(KEY_ADUNIT_ID);
        HLog.debug(logTag, "onRewardPoint: adUnitId=" + adUnitIdReceived + " , now adUnitId=" + adUnitId);
        // A message naming a different, non-empty ad unit id is dropped. A missing or empty id is
        // accepted, and in that case the payload's adunit_id is that missing or empty value, not
        // this instance's id.
        if (!TextUtils.isEmpty(adUnitIdReceived) && !adUnitIdReceived.equals(adUnitId)) {
            HLog.err(logTag, "onRewardPoint: adUnitId is not equal.");
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put(KEY_REWARD_ACTION, msg.getInt(KEY_REWARD_ACTION));
            jo.put(KEY_ADUNIT_ID, adUnitIdReceived);
            jo.put(KEY_AD_ID_REWARD, msg.getString(KEY_AD_ID_REWARD));
            jo.put(KEY_REQUEST_ID, msg.getString(KEY_REQUEST_ID));
            jo.put(KEY_APP_PACKAGE, msg.getString(KEY_APP_PACKAGE));
            Response response = new Response(Response.CODE_SUCCESS, jo);
            dispatchCallbacks(rewardPointCallbacks, response);
            reportRewardPointEvent("0", convertRewardBundleToMap(msg));
        } catch (JSONException e) {
            HLog.err(logTag, "onRewardPoint fail, JSONException occurred", e);
            Response errResponse = new Response(Response.CODE_GENERIC_ERROR,
                    "onRewardPoint fail, JSONException occurred");
            dispatchCallbacks(rewardPointCallbacks, errResponse);
        }
        HLog.info(logTag, "onRewardPoint: end");
    }

    public void onRewardPointOnIOThread(Bundle msg) {
        Executors.io().execute(() -> onRewardPoint(msg));
    }

    /**
     * Order: show callbacks, then the show statistic, then AdMessage(1, adType) for non-box types,
     * then risk control.
     */
    public void onShow() {
        HLog.info(logTag, "onShow: enter");
        dispatchCallbacks(showCallbacks, Response.SUCCESS);
        HLog.info(logTag, "onShow: end");
        onAdListenerEvent("8833010026");
        if (isNotBoxType()) {
            EventBus.getDefault().post(new AdMessage(1, adType));
        }
        RiskControl.INST.onAdShow(this);
    }

    public void onShowCalledOnIOThread() {
        Executors.io().execute(this::onShow);
    }

    /**
     * Dispatches at once on the caller's thread; onCreateComponentCalledOnIOThread is the posted
     * form.
     */
    public void createComponent(int errCode, String errMsg, String adId, String componentId) {
        onCreateComponent(errCode, errMsg, adId, componentId);
    }

    public void removeOnClickCallback(Callback callback) {
        HLog.info(logTag, "removeOnClickCallback: callback=" + callback);
        removeCallbackFrom("removeOnClickCallback", clickCallbacks, callback);
    }

    public void removeOnCloseCallback(Callback callback) {
        HLog.info(logTag, "removeOnCloseCallback: callback=" + callback);
        removeCallbackFrom("removeOnCloseCallback", closeCallbacks, callback);
    }

    public void removeOnCreateComponentCallback(Callback callback) {
        HLog.info(logTag, "removeOnCreateComponentCallback: callback=" + callback);
        removeCallbackFrom("removeOnCreateComponentCallback", createComponentCallbacks, callback);
    }

    public void removeOnErrorCallback(Callback callback) {
        HLog.info(logTag, "removeOnErrorCallback: callback=" + callback);
        removeCallbackFrom("removeOnErrorCallback", errorCallbacks, callback);
    }

    public void removeOnHideCallback(Callback callback) {
        HLog.info(logTag, "removeOnHideCallback: callback=" + callback);
        removeCallbackFrom("removeOnHideCallback", hideCallbacks, callback);
    }

    public void removeOnLoadCallback(Callback callback) {
        HLog.info(logTag, "removeOnLoadCallback: callback=" + callback);
        removeCallbackFrom("removeOnLoadCallback", loadCallbacks, callback);
    }

    public void removeOnResizeCallback(Callback callback) {
        HLog.info(logTag, "removeOnResizeCallback: callback=" + callback);
        removeCallbackFrom("removeOnResizeCallback", resizeCallbacks, callback);
    }

    public void removeOnRewardCallback(Callback callback) {
        HLog.info(logTag, "removeOnRewardCallback: callback=" + callback);
        removeCallbackFrom("removeOnRewardCallback", rewardCallbacks, callback);
    }

    public void removeOnRewardPointCallback(Callback callback) {
        HLog.info(logTag, "removeOnRewardPointCallback: callback=" + callback);
        removeCallbackFrom("removeOnRewardPointCallback", rewardPointCallbacks, callback);
    }

    public void removeOnShowCallback(Callback callback) {
        HLog.info(logTag, "removeOnShowCallback: callback=" + callback);
        removeCallbackFrom("removeOnShowCallback", showCallbacks, callback);
    }

    public void removeView() {
        HLog.info(logTag, "removeView: enter");
        Executors.ui().execute(this::removeViewInternal);
    }

    /**
     * A splash ad loaded as a preload records a preload result. Every other failure records a load
     * result with a null request id. Both use adExistence "-1" and the bridge code as a string.
     */
    public void reportAdLoadFailedEvent(int errCode, String errMsg) {
        if (adType == EngineAdType.SPLASH && loadType == LOAD_TYPE_PRELOAD) {
            AppStatisticsManager.getDefault()
                    .recordAdPreLoadResultEvent(
                            adUnitId,
                            adType.getValue(),
                            "-1",
                            String.valueOf(errCode),
                            errMsg);
        } else {
            AppStatisticsManager.getDefault()
                    .recordAdLoadResultEvent(
                            adUnitId,
                            adType.getValue(),
                            "-1",
                            String.valueOf(errCode),
                            errMsg,
                            null);
        }
    }

    /**
     * Success is recorded with adExistence "0", error code "0", an empty message and the SDK's
     * request id.
     */
    public void reportAdLoadSuccessEvent(String adRequestId) {
        AppStatisticsManager.getDefault()
                .recordAdLoadResultEvent(
                        adUnitId,
                        adType.getValue(),
                        "0",
                        "0",
                        "",
                        adRequestId);
    }

    public void reportAdStartLoadEvent() {
        AppStatisticsManager.getDefault()
                .recordAdLoadEvent(
                        "8833010016", adUnitId, adType.getValue());
    }

    public void setAdTraceId(String adTraceId) {
        this.adTraceId = adTraceId;
    }

    /**
     * Posted to the UI executor, so a getStyle call made straight after setStyle may still return
     * the old style.
     */
    public void setStyle(Style newStyle) {
        HLog.info(logTag, "setStyle: newStyle=" + newStyle);
        Executors.ui().execute(() -> applyStyleAndShow(newStyle));
    }

    /**
     * Read by runMockShow: true makes a mocked show end with a close event.
     */
    public abstract boolean shouldMockAutoClose();

    public boolean shouldMockRewarded() {
        return false;
    }

    /**
     * True only for "30012", the code handleAdSdkLoadError reports as ERROR_NO_AVAILABLE_AD. A
     * null errCode gives false.
     */
    public boolean shouldRetryForAdSdkError(String errCode) {
        return String.valueOf(30012).equals(errCode);
    }

    /**
     * Mock mode runs the fake show on the IO executor. Otherwise doShow runs on the UI executor,
     * but only if the activity is still alive; a finishing or destroyed activity gets
     * ERROR_AD_SHOW_FORBIDDEN instead.
     */
    public void show() {
        if (isMockMode()) {
            Executors.io().execute(this::runMockShow);
        } else {
            if (isActivityAlive()) {
                Executors.ui().execute(this::doShow);
            } else {
                onErrorCalledOnIOThread(ERROR_AD_SHOW_FORBIDDEN, "activity is finished");
            }
        }
    }

    public abstract void doShow();

    /**
     * A null view is rejected at once on the caller's thread. Any other view is handed to the UI
     * executor.
     */
    public void showView(View view) {
        if (view == null) {
            HLog.err(logTag, "showView: view is null");
            return;
        }
        HLog.info(logTag, "showView: view=" + view);
        Executors.ui().execute(() -> showViewInternal(view));
    }

    public void reportError(int errCode, String errMsg) {
        this.reportErrorInternal(errCode, errMsg);
    }

    public void handleLoad(Response response) {
        this.notifyLoad(response);
    }

    public void reportPullAdEventNow() {
        this.reportPullAdEvent();
    }

    /**
     * Number of grid columns the minimum view width spans, read by getMinViewWidth. Subclasses may
     * override it.
     */
    public int getColumnCountForMinViewWidth() {
        return 1;
    }

    /**
     * WRAP_CONTENT is negative, so the screen-width cap in buildLayoutParams never applies to this
     * default.
     */
    public int getDefaultViewWidth() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Default retry budget for SDK errors that shouldRetryForAdSdkError accepts. Subclasses may
     * override it.
     */
    public int getRetryCountForAdSdkError() {
        return 3;
    }

    public boolean isSupportCustomBackground() {
        return false;
    }

    /**
     * Placement and background of an ad view. Its fields are final and its constructors private,
     * so outside code builds one only through fromJSON. The static getters dereference their
     * argument, so passing null throws a NullPointerException.
     */
    public static class Style {
        /**
         * "left", "top", "right" and "bottom" serve both as position keys and as gravity tokens.
         * The stroke keys "color" and "width" are read only inside the nested stroke object, so
         * they do not collide with the top-level width.
         */
        private static final String KEY_LEFT = "left";
        private static final String KEY_RIGHT = "right";
        private static final String KEY_TOP = "top";
        private static final String KEY_BOTTOM = "bottom";
        private static final String KEY_CENTER = "center";
        private static final String KEY_CENTER_HORIZONTAL = "center_horizontal";
        private static final String KEY_CENTER_VERTICAL = "center_vertical";
        private static final String logTag = "AdStyle";
        private static final String KEY_WIDTH = "width";
        private static final String KEY_HEIGHT = "height";
        private static final String KEY_GRAVITY = "gravity";
        private static final String KEY_BACKGROUND = "background";
        private static final String KEY_SOLID = "solid";
        private static final String KEY_SOLID_COLOR = "color";
        private static final String KEY_STROKE = "stroke";
        private static final String KEY_STROKE_COLOR = "color";
        private static final String KEY_STROKE_WIDTH = "width";
        private static final String KEY_DASH_WIDTH = "dashWidth";
        private static final String KEY_DASH_GAP = "dashGap";
        private static final String KEY_PADDING = "padding";
        private static final String KEY_PADDING_LEFT = "left";
        private static final String KEY_PADDING_TOP = "top";
        private static final String KEY_PADDING_RIGHT = "right";
        private static final String KEY_PADDING_BOTTOM = "bottom";
        private static final String KEY_CORNERS = "corners";
        private static final String KEY_RADIUS = "radius";
        private static final String KEY_TOP_LEFT_RADIUS = "topLeftRadius";
        private static final String KEY_TOP_RIGHT_RADIUS = "topRightRadius";
        private static final String KEY_BOTTOM_LEFT_RADIUS = "bottomLeftRadius";
        private static final String KEY_BOTTOM_RIGHT_RADIUS = "bottomRightRadius";
        private static final String KEY_GRADIENT = "gradient";
        private static final String KEY_START_COLOR = "startColor";
        private static final String KEY_CENTER_COLOR = "centerColor";
        private static final String KEY_END_COLOR = "endColor";
        private static final String KEY_TYPE = "type";
        private static final String KEY_ANGLE = "angle";
        private static final String KEY_CENTER_X = "centerX";
        private static final String KEY_CENTER_Y = "centerY";
        private static final String KEY_GRADIENT_RADIUS = "gradientRadius";
        private static final String KEY_RADIAL = "radial";
        private static final String KEY_SWEEP = "sweep";
        /**
         * Gradient center colors are read from keys centerColor1 through centerColor10.
         */
        private static final int MAX_CENTER_COLORS = 10;
        /**
         * Indexed by angle / 45. 0° is LEFT_RIGHT, and each further 45° turns the direction
         * counterclockwise: 90° is BOTTOM_TOP and 270° is TOP_BOTTOM.
         */
        private static final GradientDrawable.Orientation[] ORIENTATIONS = {
                GradientDrawable.Orientation.LEFT_RIGHT,
                GradientDrawable.Orientation.BL_TR,
                GradientDrawable.Orientation.BOTTOM_TOP,
                GradientDrawable.Orientation.BR_TL,
                GradientDrawable.Orientation.RIGHT_LEFT,
                GradientDrawable.Orientation.TR_BL,
                GradientDrawable.Orientation.TOP_BOTTOM,
                GradientDrawable.Orientation.TL_BR
        };
        private final Drawable background;
        private final int gravity;
        private final int height;
        private final int left;
        private final int top;
        private final int width;

        private Style() {
            this(Gravity.NO_GRAVITY);
        }

        private Style(int gravity) {
            this(0, 0, 0, 0, gravity, null);
        }

        private Style(
                int left, int top, int width, int height, int gravity, Drawable background) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.gravity = gravity;
            this.background = background;
        }

        public static int getLeftOf(Style style) {
            return style.left;
        }

        public static int getTopOf(Style style) {
            return style.top;
        }

        public static int getWidthOf(Style style) {
            return style.width;
        }

        public static int getHeightOf(Style style) {
            return style.height;
        }

        public static int getGravityOf(Style style) {
            return style.gravity;
        }

        public static Drawable getBackgroundOf(Style style) {
            return style.background;
        }

        public static Style fromJSON(JSONObject jsonObject) {
            return fromJSON(jsonObject, Gravity.NO_GRAVITY);
        }

        /**
         * A null object gives zero position and size, defaultGravity and no background. Missing
         * numeric keys read as 0 through optInt.
         */
        public static Style fromJSON(JSONObject jsonObject, int defaultGravity) {
            HLog.info(
                    "AdInstance",
                    "fromJSON: jsonObject=" + jsonObject + ", defaultGravity=" + defaultGravity);
            if (jsonObject == null) {
                return new Style(defaultGravity);
            }
            int left = jsonObject.optInt(KEY_LEFT);
            int top = jsonObject.optInt(KEY_TOP);
            int width = jsonObject.optInt(KEY_WIDTH);
            int height = jsonObject.optInt(KEY_HEIGHT);
            String gravityString = jsonObject.optString(KEY_GRAVITY);
            // Gravity is a "|"-separated list of tokens, combined with OR. For example,
            // "bottom|center_horizontal" gives BOTTOM | CENTER_HORIZONTAL. Unknown tokens, and the
            // single empty token produced by a missing key, are ignored.
            String[] keys = gravityString.split("\\|");
            int gravity = Gravity.NO_GRAVITY;
            for (String key : keys) {
                switch (key) {
                    // "left" and "right" map to START and END, which follow the layout direction,
                    // so in a right-to-left layout "left" aligns to the right.
                    case KEY_LEFT:
                        gravity |= Gravity.START;
                        break;
                    case KEY_RIGHT:
                        gravity |= Gravity.END;
                        break;
                    case KEY_TOP:
                        gravity |= Gravity.TOP;
                        break;
                    case KEY_BOTTOM:
                        gravity |= Gravity.BOTTOM;
                        break;
                    case KEY_CENTER:
                        gravity |= Gravity.CENTER;
                        break;
                    case KEY_CENTER_HORIZONTAL:
                        gravity |= Gravity.CENTER_HORIZONTAL;
                        break;
                    case KEY_CENTER_VERTICAL:
                        gravity |= Gravity.CENTER_VERTICAL;
                        break;
                    default:
                        break;
                }
            }
            // Falls back only when no token matched.
            if (gravity == Gravity.NO_GRAVITY) {
                gravity = defaultGravity;
            }
            // A missing background object, or one with neither a valid solid color nor a valid
            // gradient, gives a null background.
            Drawable background =
                    createBackgroundDrawable(jsonObject.optJSONObject(KEY_BACKGROUND));

            return new Style(left, top, width, height, gravity, background);
        }

        /**
         * A fill comes from a solid color, a gradient or both; without one, no drawable is
         * returned and corners, stroke and padding are ignored.
         */
        private static Drawable createBackgroundDrawable(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            boolean isGradientShape =
                    applySolid(gradientDrawable, jsonObject.optJSONObject(KEY_SOLID));
            // applyGradient is the left operand of ||, so it runs even when the solid fill
            // succeeded. When both are present, the gradient's setColors call comes after
            // setColor.
            isGradientShape =
                    applyGradient(gradientDrawable, jsonObject.optJSONObject(KEY_GRADIENT))
                            || isGradientShape;
            if (!isGradientShape) {
                return null;
            }
            // Padding comes last because it may wrap the finished GradientDrawable in an
            // InsetDrawable, so the object returned can differ from the one configured above.
            applyCorners(gradientDrawable, jsonObject.optJSONObject(KEY_CORNERS));
            applyStroke(gradientDrawable, jsonObject.optJSONObject(KEY_STROKE));
            return applyPadding(gradientDrawable, jsonObject.optJSONObject(KEY_PADDING));
        }

        /**
         * Returns null for empty text and for any string Color.parseColor rejects, so each caller
         * treats an invalid color as absent.
         */
        private static Integer parseColor(String colorValue) {
            if (TextUtils.isEmpty(colorValue)) {
                return null;
            }
            try {
                return Color.parseColor(colorValue);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The per-corner radii default to radius, which itself defaults to 0. For example, radius
         * 8 with topLeftRadius 16 gives radii [16,16,8,8,8,8,8,8]: x and y pairs for top-left,
         * top-right, bottom-right and bottom-left, the order setCornerRadii expects.
         */
        private static void applyCorners(GradientDrawable gd, JSONObject jo) {
            if (jo == null) {
                return;
            }
            int radius = jo.optInt(KEY_RADIUS);
            int topLeftRadius = jo.optInt(KEY_TOP_LEFT_RADIUS, radius);
            int topRightRadius = jo.optInt(KEY_TOP_RIGHT_RADIUS, radius);
            int bottomLeftRadius = jo.optInt(KEY_BOTTOM_LEFT_RADIUS, radius);
            int bottomRightRadius = jo.optInt(KEY_BOTTOM_RIGHT_RADIUS, radius);
            // Any negative radius cancels all corner settings, leaving square corners, instead of
            // clamping that one corner.
            if (topLeftRadius < 0
                    || topRightRadius < 0
                    || bottomLeftRadius < 0
                    || bottomRightRadius < 0) {
                return;
            }
            float[] radii = new float[8];
            radii[0] = radii[1] = (float) topLeftRadius;
            radii[2] = radii[3] = (float) topRightRadius;
            radii[4] = radii[5] = (float) bottomRightRadius;
            radii[6] = radii[7] = (float) bottomLeftRadius;
            gd.setCornerRadii(radii);
        }

        /**
         * Returns true only when both end colors parse. Only then are the type, colors,
         * orientation, center and radius applied.
         */
        private static boolean applyGradient(GradientDrawable gd, JSONObject jo) {
            if (jo == null) {
                return false;
            }
            Integer startColor = parseColor(jo.optString(KEY_START_COLOR));
            Integer endColor;
            List<Integer> centerColors = new ArrayList<>(MAX_CENTER_COLORS);
            // Empty slots are skipped, not stopped at. For example, centerColor1 and centerColor3
            // set, with centerColor2 missing, give two center colors in that order.
            for (int i = 1; i <= MAX_CENTER_COLORS; ++i) {
                Integer centerColor = parseColor(jo.optString(KEY_CENTER_COLOR + i));
                if (centerColor != null) {
                    centerColors.add(centerColor);
                }
            }
            endColor = parseColor(jo.optString(KEY_END_COLOR));
            if (startColor == null || endColor == null) {
                return false;
            }
            String type;
            type = jo.optString(KEY_TYPE);
            // Any type other than "radial" or "sweep", including a missing one, leaves the
            // drawable's gradient type unchanged.
            if (KEY_RADIAL.equals(type)) {
                gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            } else if (KEY_SWEEP.equals(type)) {
                gd.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            } else {
                HLog.debug(
                        Style.class.getSimpleName(), "setupBackgroundGradient unknown type");
            }
            // Size is the number of center colors plus the two ends. For example, a start color,
            // two center colors and an end color give a 4-element array.
            int[] colors = new int[centerColors.size() + 1 + 1];
            int i = 0;
            colors[i++] = startColor;
            for (int j = 0; j < centerColors.size(); ++j) {
                Integer color = centerColors.get(j);
                colors[i++] = color;
            }
            colors[i] = endColor;
            gd.setColors(colors);

            // Only non-negative multiples of 45 are used, and they wrap every 360°. For example,
            // 405 gives index 9, and 9 % 8 = 1 gives BL_TR. A missing angle reads as 0
            // (LEFT_RIGHT). Values such as 30 or -90 leave the orientation unchanged.
            int angle = jo.optInt(KEY_ANGLE);
            if (angle >= 0 && angle % 45 == 0) {
                int index = angle / 45;
                gd.setOrientation(ORIENTATIONS[index % ORIENTATIONS.length]);
            }
            double x, y;
            // The center is given as fractions of the bounds, defaulting to 0.5. If either
            // coordinate falls outside 0..1, no center is set.
            x = jo.optDouble(KEY_CENTER_X, 0.5d);
            y = jo.optDouble(KEY_CENTER_Y, 0.5d);
            if (x >= 0 && x <= 1 && y >= 0 && y <= 1) {
                gd.setGradientCenter((float) x, (float) y);
            }
            if (gd.getGradientType() == GradientDrawable.RADIAL_GRADIENT) {
                // optDouble returns NaN when the key is missing, and NaN >= 0 is false, so a
                // missing radius is never set.
                double radius = jo.optDouble(KEY_GRADIENT_RADIUS);
                if (radius >= 0) {
                    gd.setGradientRadius((float) radius);
                }
            }
            return true;
        }

        /**
         * Without a padding object, or with any negative side, the plain drawable is returned
         * without insets. Otherwise all four sides, with missing ones read as 0, become insets.
         */
        private static Drawable applyPadding(GradientDrawable gradientDrawable, JSONObject jo) {
            if (jo == null) {
                return gradientDrawable;
            }
            int left = jo.optInt(KEY_PADDING_LEFT);
            int top = jo.optInt(KEY_PADDING_TOP);
            int right = jo.optInt(KEY_PADDING_RIGHT);
            int bottom = jo.optInt(KEY_PADDING_BOTTOM);
            if (left < 0 || top < 0 || right < 0 || bottom < 0) {
                return gradientDrawable;
            }
            return new InsetDrawable(gradientDrawable, left, top, right, bottom);
        }

        /**
         * Returns false when the object is missing or its color does not parse, which leaves the
         * decision to the gradient.
         */
        private static boolean applySolid(GradientDrawable gd, JSONObject jo) {
            if (jo == null) {
                return false;
            }
            Integer solidColor = parseColor(jo.optString(KEY_SOLID_COLOR));
            if (solidColor == null) {
                return false;
            }
            gd.setColor(solidColor);
            return true;
        }

        /**
         * A stroke needs both a valid color and a positive width; otherwise nothing is drawn.
         * dashWidth and dashGap default to 0.
         */
        private static void applyStroke(GradientDrawable gd, JSONObject jo) {
            if (jo == null) {
                return;
            }
            Integer strokeColor = parseColor(jo.optString(KEY_STROKE_COLOR));
            int strokeWidth = jo.optInt(KEY_STROKE_WIDTH);
            int dashWidth = jo.optInt(KEY_DASH_WIDTH);
            int dashGap = jo.optInt(KEY_DASH_GAP);
            if (strokeColor == null || strokeWidth <= 0) {
                return;
            }
            gd.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        /**
         * Writes only position and size. Gravity and background are left out, so
         * fromJSON(toJSONObject()) loses them. Returns null if a put throws.
         */
        public JSONObject toJSONObject() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_TOP, top);
                jsonObject.put(KEY_LEFT, left);
                jsonObject.put(KEY_WIDTH, width);
                jsonObject.put(KEY_HEIGHT, height);
                return jsonObject;
            } catch (JSONException e) {
                HLog.err(logTag, "toJSONObject: occurs exception ", e);
                return null;
            }
        }

        /**
         * The background is left out of the text.
         */
        @Override
        @NonNull
        public String toString() {
            return "Style{"
                    + "left="
                    + left
                    + ", top="
                    + top
                    + ", width="
                    + width
                    + ", height="
                    + height
                    + ", gravity="
                    + gravity
                    + '}';
        }
    }
}
