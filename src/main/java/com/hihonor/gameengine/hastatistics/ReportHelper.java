/*
 * Derives tracking parameters from the launch URI kept in a static field, and holds launch state
 * such as package name, guest mode and debugger start on a lazily created singleton. The static
 * lookups parse originalUri on every call, so setOriginalUri must run before them to have any
 * effect. Resolution falls back from explicit query keys to defaults chosen from the launch source
 * reported by StatisticsHelper. Parse errors are logged and give an empty string.
 */
package com.hihonor.gameengine.hastatistics;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;

import java.util.List;
import java.util.Set;

import org.brivirel.common.utils.UriUtils;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.brivirel.statistics.StatisticsHelper;

/**
 * Report helper
 */
public class ReportHelper {
    public static final String ADS_UNION_QUICK_GAME = "ads-union-quick-game";

    private static final String LOG_TAG = "ReportHelper";

    /**
     * Static, so the static lookups can read it even though it is written through the instance
     * setter.
     */
    private static String originalUri;

    private static ReportHelper instance;

    private String packageName;

    private boolean startFromDebugger = false;

    private boolean guestMode = false;

    /**
     * Example: a userEntry of "abc" becomes "exabc03".
     */
    private static String encodeUserEntry(String userEntry){
        return "ex" + userEntry +"03";
    }

    /*
     * The priority of the parameters read from the original uri is
     * trackingParameter->userEntry->whichever of __CHANNEL__ or channelInfo comes first in the query,
     * and an empty string is returned if none of the above exist
     */
    private static String resolveTrackingParameter() {
        try {
            if (!TextUtils.isEmpty(originalUri)) {
                Uri uri = Uri.parse(originalUri);
                String tracking = UriUtils.safeGetQueryParameter(uri, "trackingParameter");
                if (!TextUtils.isEmpty(tracking)) {
                    return tracking;
                } else {
                    String userEntryTracking = UriUtils.safeGetQueryParameter(uri, "userEntry");
                    if (!TextUtils.isEmpty(userEntryTracking)){
                        return encodeUserEntry(userEntryTracking);
                    }
                    // Query names are visited in URI order, so whichever of the two channel keys
                    // appears first wins; getSpecialValueFromURI can return null here, and callers
                    // treat that as empty.
                    Set<String> names = uri.getQueryParameterNames();
                    for (String key : names) {
                        if (TextUtils.equals(key, "__CHANNEL__")) {
                            return getSpecialValueFromURI(uri, "__CHANNEL__");
                        } else if (TextUtils.equals(key, "channelInfo")) {
                            return getSpecialValueFromURI(uri, "channelInfo");
                        }
                    }
                }
            } else {
                HLog.info(LOG_TAG, "null of originalUri");
            }
        }  catch (Exception e) {
            HLog.err(LOG_TAG, "remove param fail," ,e);
        }
        HLog.info(LOG_TAG, "getTrackingParams: null");
        return "";
    }


    /**
     * The result is never empty, because getRealTrackingParams always falls back to a fixed
     * default.
     */
    public static String getAttributionTrackingParameter() {
        String trackingParameter2 = getTrackingParams2();
        SourceInfo sourceInfo = StatisticsHelper.getSourceInfo();
        // trackingParameter2 is used only when the launch came from com.dorbebex.quickgamecenter.
        // Otherwise it is ignored even when present.
        if (!TextUtils.isEmpty(trackingParameter2)) {
            if (sourceInfo != null && "com.dorbebex.quickgamecenter".equals(sourceInfo.getFromAppPackage())) {
                // 来源应用匹配时使用trackingParameter2
                HLog.info(LOG_TAG, "getAttributionTrackingParameter: from trackingParameter2");
                return trackingParameter2;
            }
        }
        HLog.info(LOG_TAG, "getAttributionTrackingParameter: from trackingParameter");
        return getRealTrackingParams();
    }

    /**
     * Returns the first "externalJson" value, or an empty string when there is no URI, the key is
     * absent or parsing fails.
     */
    public static String getExtraTrackingParams() {
        try {
            if (!TextUtils.isEmpty(originalUri)) {
                Uri uri = Uri.parse(originalUri);
                Set<String> names = uri.getQueryParameterNames();
                for (String key : names) {
                    if (TextUtils.equals(key, "externalJson")) {
                        return getSpecialValueFromURI(uri, "externalJson");
                    }
                }
            } else {
                HLog.info(LOG_TAG, "null of originalUri");
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "remove param fail," ,e);
        }
        return "";
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized ReportHelper getInstance() {
        if (instance == null) {
            instance = new ReportHelper();
        }
        return instance;
    }

    /**
     * When the URI gives nothing, the default depends on the source. A missing source info gives
     * the general default. A jump type of ADS_UNION_QUICK_GAME gives "ad999", and one specific
     * launcher package gives its own code. Anything else gives the general default again.
     */
    public static String getRealTrackingParams() {
        String trackingParameterInfo = resolveTrackingParameter();
        // trackingParameter为空时按来源给出默认值
        if (TextUtils.isEmpty(trackingParameterInfo)) {
            SourceInfo sourceInfo = StatisticsHelper.getSourceInfo();
            if (sourceInfo == null) {
                return  "gm00403";
            }
            String fromJumpType = sourceInfo.getJumpType();
            String fromAppPackage = sourceInfo.getFromAppPackage();

            if (ADS_UNION_QUICK_GAME.equals(fromJumpType)) {
                return "ad999";
            } else if ("com.hihonor.quickengine".equals(fromAppPackage)) {
                return "gm00303";
            }
            return "gm00403";
        }
        return trackingParameterInfo;
    }

    /**
     * Returns the first value when a key is repeated, and null when it has none.
     */
    public static String getSpecialValueFromURI(@NonNull Uri uri, String queryKey) {
        List<String> values = UriUtils.safeGetQueryParameters(uri, queryKey);
        if (values != null && values.size() > 0) {
            return values.get(0);
        }
        return null;
    }

    /**
     * Whatever safeGetQueryParameter returns for an absent key is passed through unchanged; only a
     * missing URI or an exception gives "".
     */
    public static String getTrackingParams2() {
        try {
            if (!TextUtils.isEmpty(originalUri)) {
                Uri uri = Uri.parse(originalUri);
                return UriUtils.safeGetQueryParameter(uri, "trackingParameter2");
            } else {
                HLog.info(LOG_TAG, "null of originalUri");
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "getTrackingParams2 fail," ,e);
        }
        HLog.info(LOG_TAG, "getTrackingParams2: null");
        return "";
    }

    public String getGuestModeForReport() {
        // "1" for guest mode and "2" otherwise.
        return guestMode ? "1" : "2";
    }

    public String getOriginalUri() {
        return originalUri;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    public boolean isStartFromDebugger() {
        return startFromDebugger;
    }

    public static void reportOutOfFrontEvent(String pkg, Source source, long duration, long openTime,
        long outTime, int visitPages, int version, int lastOpenTimeUpdateFrom, int exitWay,
        String isFirst, String sessionId) {
    }

    public void setGuestMode(boolean guestMode) {
        this.guestMode = guestMode;
    }

    /**
     * Writes the static field, so every later static tracking lookup sees this URI.
     */
    public void setOriginalUri(String originalUri) {
        ReportHelper.originalUri = originalUri;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStartFromDebugger(boolean startFromDebugger) {
        this.startFromDebugger = startFromDebugger;
    }
}
