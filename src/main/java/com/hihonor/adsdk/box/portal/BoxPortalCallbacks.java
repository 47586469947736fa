/*
 * Holds, in one static field, the listener for the current portal showing, and hands it events
 * from the activity and the loader. Show failure and cancel clear the field after delivery, so
 * only the first of them reaches the caller. Other events leave it in place. Each method copies
 * the field to a local first, so it calls the same listener it checked.
 */
package com.hihonor.adsdk.box.portal;

/**
 * 持有当前展示监听器并分发回调
 */

public class BoxPortalCallbacks {
    /**
     * Process-wide and set by showAd, so a newer showing replaces the listener of an older one.
     */
    private static BoxPortalAdLoad.BoxPortalListener listener;

    private BoxPortalCallbacks() { }

    public static void setListener(BoxPortalAdLoad.BoxPortalListener boxPortalAdListener) {
        listener = boxPortalAdListener;
    }

    public static void notifyShowFailed(int code, String msg) {
        BoxPortalAdLoad.BoxPortalListener current = listener;
        if (current != null) {
            current.onShowFail(code, msg);
            listener = null;
        }
    }

    public static void notifyImpression() {
        BoxPortalAdLoad.BoxPortalListener current = listener;
        if (current != null) {
            current.onAdImpression();
        }
    }

    public static void notifyShow() {
        BoxPortalAdLoad.BoxPortalListener current = listener;
        if (current != null) {
            current.onShow();
        }
    }

    public static void notifyCancel() {
        BoxPortalAdLoad.BoxPortalListener current = listener;
        if (current != null) {
            current.onCancel();
            listener = null;
        }
    }

    public static void notifyClicked() {
        BoxPortalAdLoad.BoxPortalListener current = listener;
        if (current != null) {
            current.onAdClicked();
        }
    }

    public static void notifyImpressionFailed(int code, String msg) {
        BoxPortalAdLoad.BoxPortalListener current = listener;
        if (current != null) {
            current.onAdImpressionFailed(code, msg);
        }
    }
}
