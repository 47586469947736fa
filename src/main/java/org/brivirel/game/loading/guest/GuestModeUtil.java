/*
 * Decides whether a game starts in guest mode, normal login mode, or as a game without guest
 * support. The choice is recorded in GuestModeManager and ReportHelper before the listener is
 * told. Guest support is read from the login model in the app item's ext info. When guest play is
 * supported, CloudAccountManager decides asynchronously and the result is handled on the UI
 * executor.
 */
package org.brivirel.game.loading.guest;

import android.content.Context;

import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.hastatistics.ReportHelper;
import com.hihonor.pkiauth.pki.response.ExtInfo;

import org.brivirel.log.HLog;

public class GuestModeUtil {

    public static final int IS_SUPPORT_GUEST = 1;
    private static final String LOG_TAG = "GuestModeUtil";
    public static final int FORCE_LOGIN = 0;

    public static void handleGuestMode(AppItem appItem, Context context,
            OnGuestModeListener onGuestModeListener) {
        // For a game without guest support, the decision is made synchronously and the listener is
        // called on the caller's thread.
        if (isSupportGuestGame(appItem)) {
            HLog.info(LOG_TAG, "is guest game");
            CloudAccountManager.isLoginWithWhiteList(context, (isAppRequest, loginCode) ->
                    Executors.ui().execute(() -> {
                        // isAppRequest true selects normal logged-in mode; false switches both
                        // flags to guest mode.
                        if (isAppRequest) {
                            HLog.info(LOG_TAG, "onNormalMode");
                            GuestModeManager.getInstance().setGuestMode(false);
                            ReportHelper.getInstance().setGuestMode(false);
                            if (onGuestModeListener != null) {
                                onGuestModeListener.onNormalMode();
                            }
                        } else {
                            HLog.info(LOG_TAG, "onGuestMode");
                            GuestModeManager.getInstance().setGuestMode(true);
                            ReportHelper.getInstance().setGuestMode(true);
                            if (onGuestModeListener != null) {
                                onGuestModeListener.onGuestMode();
                            }
                        }
                    }));
        } else {
            HLog.info(LOG_TAG, "is not guest game");
            GuestModeManager.getInstance().setGuestMode(false);
            ReportHelper.getInstance().setGuestMode(false);
            if (onGuestModeListener != null) {
                HLog.info(LOG_TAG, "onNotGuestGameMode");
                onGuestModeListener.onNotGuestGameMode();
            }
        }
    }

    public static boolean isNotSupportGuestGame(AppItem appItem) {
        return !isSupportGuestGame(appItem);
    }

    /**
     * A missing item, ext info or login model counts as no guest support. Only a loginCtrl equal
     * to IS_SUPPORT_GUEST (1) enables guest play, so FORCE_LOGIN (0) or any other value does not.
     */
    public static boolean isSupportGuestGame(AppItem appItem) {
        if (appItem == null) {
            return false;
        }
        ExtInfo extInfo = appItem.getExtInfo();
        if (extInfo == null)
            { return false; }
        if (extInfo.getLoginModel() == null)
            { return false; }
        return extInfo.getLoginModel().getLoginCtrl() == IS_SUPPORT_GUEST;
    }

    /**
     * Three scenes with integer values 0 to 2, read through getValue.
     */
    public enum Scene {
        GUEST_MODE(0),
        NO_GUEST_MODE(1),
        DEVICE_EXCEPTION(2);

        private final int value;

        Scene(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }

    public interface OnGuestModeListener {

        void onNormalMode();

        void onGuestMode();

        void onNotGuestGameMode();
    }
}
