/*
 * Stand-in for the Honor app market's download-install SDK (com.hihonor.dlinstall), which no
 * registry serves. No app market runs here: every package's status is "none", the service
 * version is 0, and opening the market's detail or traffic page fails. Listeners are kept; a
 * started task ends at once with a fail result (event 14), since no market can take it.
 */
package com.hihonor.dlinstall;

import android.content.Context;

import com.hihonor.dlinstall.state.DINoneState;
import com.hihonor.dlinstall.state.DIState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadInstallClient {
    private static final List<DownloadInstallListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<DownloadInstallBtnListener> BTN_LISTENERS = new CopyOnWriteArrayList<>();

    private DownloadInstallClient() {
    }

    public static String getSdkVersion() {
        return "0";
    }

    public static long getServiceVersion(Context context) {
        return 0L;
    }

    public static List<DIState> getStatuses(Context context, List<String> packageNames) {
        List<DIState> states = new ArrayList<>();
        for (String packageName : packageNames) {
            states.add(new DINoneState(packageName));
        }
        return states;
    }

    public static DownloadInstallTask.Builder newTaskBuilder(Context context, String packageName) {
        return new DownloadInstallTask.Builder(context, packageName);
    }

    public static boolean openDispatchDetailPage(Context context, DownloadInstallTask task) {
        return false;
    }

    public static boolean openTrafficDownloadPage(android.app.Activity activity, int channel, String packageName) {
        return false;
    }

    static void failTask(String packageName) {
        android.os.Bundle data = new android.os.Bundle();
        data.putString("key_package_name", packageName);
        data.putInt("key_error_code", -1);
        data.putString("key_error_message", "no app market");
        for (DownloadInstallListener listener : LISTENERS) {
            if (listener instanceof DownloadInstallV4Listener) {
                ((DownloadInstallV4Listener) listener).onDownloadInstallCallback(14, data);
            } else {
                listener.onDownloadFail(0, packageName, -1, "no app market");
            }
        }
    }

    public static void registerListener(DownloadInstallListener listener) {
        LISTENERS.add(listener);
    }

    public static void unregisterListener(DownloadInstallListener listener) {
        LISTENERS.remove(listener);
    }

    public static void registerBtnListener(DownloadInstallBtnListener listener) {
        BTN_LISTENERS.add(listener);
    }

    public static void unregisterBtnListener(DownloadInstallBtnListener listener) {
        BTN_LISTENERS.remove(listener);
    }
}
