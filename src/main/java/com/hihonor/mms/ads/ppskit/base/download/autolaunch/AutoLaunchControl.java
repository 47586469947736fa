/*
 * Keeps one process-wide table, keyed by app package name, of ads whose app should be opened
 * automatically once it finishes installing. registerAutoLauncher adds an entry only for non-null
 * auto-open info in an allowed status. markInstalling flags that entry, and completeInstalled
 * removes and launches it only if it was flagged, so a launch needs register, then markInstalling,
 * then completeInstalled. Entries older than the configured expiry are pruned lazily, at most once
 * per check interval, and only from registerAutoLauncher. clearAutoLauncher drops an entry without
 * launching.
 */
package com.hihonor.mms.ads.ppskit.base.download.autolaunch;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.safe.SafeConcurrentHashMap;
import com.hihonor.mms.ads.ipc.bean.download.AdDIInfo;
import com.hihonor.mms.ads.ppskit.base.AdConfig;
import com.hihonor.mms.ads.ppskit.base.startapp.StartAppTask;

import java.util.Iterator;
import java.util.Objects;

public class AutoLaunchControl {
    private static final String TAG = "AutoLaunchControl";
    /**
     * Minimum elapsed time between prune passes, read once from config when the singleton is
     * built.
     */
    private final long checkIntervalMillis;
    private final long outdatedThresholdMillis;
    /**
     * A second registration for the same package replaces the earlier entry, resetting its
     * timestamp and installing flag.
     */
    private final SafeConcurrentHashMap<String, PendingAutoOpen> pendingItems;
    /**
     * Starts at construction time, so the first prune pass can run only after one full interval.
     */
    private long lastCheckTime;

    /**
     * The scene and click subtype are taken from the info at registration, so launch uses those
     * registration-time values.
     */
    public static final class PendingAutoOpen {
        private final int clickSubType;
        @NonNull
        private final AdDIInfo adDIInfo;
        private final int scene;
        private final long updateTime;
        private boolean installing;

        public PendingAutoOpen(@NonNull AdDIInfo adDIInfo) {
            this.adDIInfo = adDIInfo;
            this.installing = false;
            // Uses the monotonic clock, so changes to the wall clock do not affect the age check.
            this.updateTime = SystemClock.elapsedRealtime();
            this.scene = adDIInfo.getScene();
            this.clickSubType = adDIInfo.getClickSubType();
        }

        public static long getUpdateTime(PendingAutoOpen data) {
            return data.updateTime;
        }

        public boolean isInstalling() {
            return installing;
        }

        public void setInstalling(boolean installing) {
            this.installing = installing;
        }

        /**
         * Builds the app start task from the stored info, marks it as an auto-open, and starts it.
         */
        public void launch() {
            StartAppTask.create(adDIInfo).autoOpen().setScene(scene).setClickSubType(clickSubType).start();
        }

        @NonNull
        @Override
        public String toString() {
            return "AutoOpenInfo{ requestId=" + adDIInfo.getRequestId() + ", adnId=" + adDIInfo.getAdId() +
                    ", packageName=" + adDIInfo.getAppPackage() + ", scene=" + scene + ", clickSubType=" + clickSubType +
                    ", install=" + installing + ", updateTime=" + updateTime + '}';
        }
    }

    /**
     * With an interval of 60000 ms, last check at 100000 and now 130000, the gap is 30000, so it
     * returns without scanning. With a threshold of 300000, an entry updated at 10000 is removed
     * at 320000 because 310000 > 300000, while an age exactly equal to the threshold is kept.
     */
    private void removeOutdatedItems() {
        final long now = SystemClock.elapsedRealtime();
        if (now - lastCheckTime < checkIntervalMillis) {
            return;
        }
        // Updated before the empty check, so an empty map still restarts the interval.
        lastCheckTime = now;
        if (pendingItems.isEmpty()) {
            return;
        }
        AdLog.info(TAG, "checkAndRemoveOutdatedItems execute check");

        Iterator<PendingAutoOpen> iterator = pendingItems.values().iterator();
        while (iterator.hasNext()) {
            PendingAutoOpen data = iterator.next();
            if (now - PendingAutoOpen.getUpdateTime(data) > outdatedThresholdMillis) {
                // Removing through the values iterator removes the whole map entry.
                iterator.remove();
                AdLog.info(TAG, "checkAndRemoveOutdatedItems remove outdated item," + data);
            }
        }
    }

    /**
     * The holder class is initialised only on first use, and JVM class initialisation makes this
     * creation happen once across threads.
     */
    public static AutoLaunchControl getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns true to block registration when the info is null, not marked auto-open, or in a
     * status outside the allowed set.
     */
    private boolean interruptRegister(AdDIInfo adDIInfo) {
        if (adDIInfo == null) {
            AdLog.info(TAG, "interruptRegister, adDIInfo is null");
            return true;
        }

        if (!adDIInfo.isAutoOpen()) {
            AdLog.info(TAG, "interruptRegister, adDIInfo is not auto open");
            return true;
        }

        int status = adDIInfo.getStatus();
        AdLog.info(TAG, "interruptRegister,adDIInfo status: " + status);

        // 只有在允许的状态下才进行拉起注册
        return !isRegisterableStatus(status);
    }

    private AutoLaunchControl() {
        checkIntervalMillis = AdConfig.AUTO_LAUNCH_CHECK_INTERVAL.getValue();
        outdatedThresholdMillis = AdConfig.AUTO_LAUNCH_EXPIRE_TIME.getValue();
        pendingItems = new SafeConcurrentHashMap<>();
        lastCheckTime = SystemClock.elapsedRealtime();
    }

    public static class SingletonHolder {
        private static final AutoLaunchControl INSTANCE = new AutoLaunchControl();

        private SingletonHolder() {
        }

        public static AutoLaunchControl getInstance() {
            return INSTANCE;
        }
    }

    public void registerAutoLauncher(AdDIInfo adDIInfo) {
        // Pruning runs before validation, so even rejected calls can remove stale entries.
        removeOutdatedItems();
        AdLog.info(TAG, "registerAutoLauncher:" + toLogString(adDIInfo));
        // 增加判断，返回true拦截注册
        if (interruptRegister(adDIInfo)) {
            return;
        }

        String key = adDIInfo.getAppPackage();
        PendingAutoOpen value = new PendingAutoOpen(adDIInfo);
        pendingItems.put(key, value);
    }

    /**
     * Does nothing for an unregistered package, and it does not refresh updateTime, so an entry
     * can still expire during a long install.
     */
    public void markInstalling(String packageName) {
        PendingAutoOpen data = pendingItems.get(packageName);
        AdLog.info(TAG, "markInstalling,packageName = %s ; info = %s", packageName, Objects.toString(data));
        if (data != null) {
            data.setInstalling(true);
        }
    }

    public void completeInstalled(String packageName) {
        PendingAutoOpen data = pendingItems.get(packageName);
        AdLog.info(TAG, "completeInstalled,packageName = %s ; info = %s", packageName, Objects.toString(data));
        //只有进行安装了才会拉起
        if (data != null && data.isInstalling()) {
            // Removed before launching, so a later completion call for the same package finds no
            // entry. An entry that was never flagged stays in the map.
            pendingItems.remove(packageName);
            data.launch();
        }
    }

    @NonNull
    private String toLogString(AdDIInfo adDIInfo) {
        // An empty string keeps the log call working for null info, which interruptRegister then
        // rejects.
        if (adDIInfo == null) return "";
        return "requestId=" + adDIInfo.getRequestId()
                + ", adId=" + adDIInfo.getAdId()
                + ", packageName=" + adDIInfo.getAppPackage()
                + ", status=" + adDIInfo.getStatus()
                + ", autoOpen=" + adDIInfo.isAutoOpen();
    }

    /**
     * The removed value is only logged and is null when nothing was registered.
     */
    public void clearAutoLauncher(String packageName) {
        PendingAutoOpen remove = pendingItems.remove(packageName);
        AdLog.info(TAG, "clearAutoLauncher,packageName = %s ; info = %s", packageName, Objects.toString(remove));
    }

    /**
     * 只有这些状态下才允许注册自动拉起
     */
    private boolean isRegisterableStatus(int status) {
        // Only these three status codes are accepted. Any other status blocks registration.
        return status == -1 || status == 2008 || status == 2006;
    }
}
