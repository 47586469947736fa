/*
 * Offers two methods to page JavaScript. jumpOOBE opens the data privacy center activity of the
 * system manager package through an explicit intent, using PrivacyConstants. needReadMore passes
 * on a device check. The activity is held only weakly, so the bridge does nothing once the
 * activity has been collected.
 */
package com.hihonor.gameengine.privacy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.hihonor.gameengine.utils.DeviceUtil;

import java.lang.ref.WeakReference;

import org.brivirel.log.HLog;

/**
 * JsInterface
 *
 */
public class PrivacyJsInterface {
    private static final String logTag = "PrivacyJsInterface";

    /**
     * A weak reference keeps a WebView that outlives its activity from holding the activity in
     * memory; afterwards get() returns null and jumpOOBE quietly does nothing.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Constructor
     *
     * @param ctx the activity
     */
    public PrivacyJsInterface(final Activity ctx) {
        activityRef = new WeakReference<>(ctx);
    }

    /**
     * Js API - jump to OOBE
     */
    @JavascriptInterface
    public void jumpOOBE() {
        // startActivity can throw SecurityException or ActivityNotFoundException when the target
        // component is not allowed or not installed. Both are logged rather than passed back to
        // the JavaScript caller.
        try {
            if (activityRef != null) {
                final Activity activity = activityRef.get();
                if (activity != null) {
                    final Intent intent = new Intent();
                    // An explicit ComponentName aims at that single activity, with no intent
                    // resolution.
                    intent.setComponent(
                            new ComponentName(
                                    PrivacyConstants.PACKAGENAME_OF_SYSTEMMANGER,
                                    PrivacyConstants.DATAPRIVACYCENTER_MAINACTIVITY));
                    activity.startActivity(intent);
                }
            }
        } catch (final SecurityException | ActivityNotFoundException e) {
            HLog.err(logTag, e.getMessage(), e);
        }
    }

    /**
     * Js API - indicate whether to show read more item
     *
     * @return whether to show read more item
     */
    @JavascriptInterface
    public boolean needReadMore() {
        // The result comes straight from DeviceUtil, with no state kept here.
        return DeviceUtil.Companion.isNewHonorPhone();
    }
}
