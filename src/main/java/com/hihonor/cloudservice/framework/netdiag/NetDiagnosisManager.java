package com.hihonor.cloudservice.framework.netdiag;

import android.content.Context;

import com.hihonor.cloudservice.framework.netdiag.info.NetDiagnosisInfo;

/**
 * The NetDiagnosisManager is used to do diagnosis according to the network signalInfo obtained from the
 * phone and the network-related API.
 *
 */
public abstract class NetDiagnosisManager {

    /**
     * Must stay volatile so the double-checked lock below never hands another thread a half-built
     * instance.
     */
    private static volatile NetDiagnosisManager instance;

    private static final String logTag = "NetDiagnosisManager";

    /**
     * To get NetDiagnosisManager instance, call init before using it
     *
     * @return {@link NetDiagnosisManager}
     */
    public static NetDiagnosisManager getInstance() {
        if (instance == null) {
            synchronized (NetDiagnosisManager.class) {
                // A second check under the lock keeps two racing callers from creating two
                // instances.
                if (instance == null) {
                    // This always creates the Impl. Most of its methods do nothing, return
                    // defaults or throw until init is called.
                    instance = new NetDiagnosisManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * To complete the initialization work.
     *
     * @param context The context of the apk.
     */
    public abstract void init(Context context);

    /**
     * Start signalInfo acquisition
     *
     * @param traceId   The ID of the current access request, which is used to associate with the application's log ID to identify which request metrics the current link data is.
     * @param delayTime The value recorded for this trace.
     */
    public abstract void startNetDiagnosisMonitor(String traceId, long delayTime);

    /**
     * Whether to start network quality detection
     *
     * @param bDetect {@code true} means start
     *                {@code false} Don't start.
     */
    public abstract void enableDetect(boolean bDetect);

    /**
     * Check whether the network detected is enabled
     *
     * @return {@code true} means enabled
     * {@code false} disabled
     */
    public abstract boolean isEnableDetect();

    /**
     * free the resource
     */
    public abstract void cleanNetDiagnosis();

    /**
     * Obtain the network quality
     *
     * @return the network quality
     */
    public abstract int getNetworkQuality();

    /**
     * Check the connectivity
     *
     * @param context The context used for the check.
     * @param traceId The value handed to the detect policy for the check.
     * @return Connected {@code true}
     * Not connected {@code false}
     */
    public abstract boolean checkConnectivity(Context context, String traceId);

    /**
     * Obtain the calling interface
     *
     * @return {@link NetDiagnosisInfo}
     */
    public abstract NetDiagnosisInfo getSyncNetDiagnosisInfo();

    /**
     * obtain the NetDiagnosisInfo object by callback
     *
     * @param callBack {@link IQueryNetDiagnosisInfoCallBack}
     */
    public abstract void getAyncNetDiagnosisInfo(IQueryNetDiagnosisInfoCallBack callBack);

    /**
     * Stop the diagnosis action
     *
     * @param traceId   The ID of the current access request, which is used to associate with the application's log ID to identify which request metrics the current link data is.
     * @param bCheckNet Passed to the detect policy when detection is enabled.
     */
    public abstract void stopNetDiagnosisMonitor(String traceId, boolean bCheckNet);
}
