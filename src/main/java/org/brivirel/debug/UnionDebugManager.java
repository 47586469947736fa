/*
 * Holds one debug session's settings in a process-wide singleton. init reads the package, serial
 * number, ADB flag, audit-test flag and server from a Bundle, keeps the Context, and registers the
 * server with DebugReportInspectorInfo. report later asks that same inspector instance to send and
 * logs the outcome.
 */
package org.brivirel.debug;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.brivirel.log.HLog;

public class UnionDebugManager {
    private static final String LOG_TAG = "Debugger.UnionDebugManager";

    /**
     * These strings match the DebugUtils.Params PARAM_KEY values, so both sides read and write the
     * same names.
     */
    private static final String DEBUG_SERVER_KEY = "DEBUG_SERVER";
    private static final String DEBUG_PACKAGE_KEY = "DEBUG_PACKAGE";
    private static final String DEBUG_USE_ADB_KEY = "DEBUG_USE_ADB";
    private static final String DEBUG_SERIAL_NUMBER_KEY = "DEBUG_SERIAL_NUMBER";
    public static final String EXTRA_GAME_AUDIT_TEST_ENABLE = "GAME_AUDIT_TEST_ENABLE";

    private UnionDebugManager() {
    }

    /**
     * The instance is created when this holder class is initialized, which the JVM does once, on
     * the first getInstance call.
     */
    public static class InstanceHolder {
        private static UnionDebugManager instance = new UnionDebugManager();
        public static UnionDebugManager getInstance() {
            return instance;
        }
        private InstanceHolder() {
        }
    }

    private Context context;

    private String debugServer;
    private String debugPackage;
    private boolean useADB = false;
    /**
     * Starts as "", but init replaces it with null if the Bundle lacks the key.
     */
    private String serialNumber = "";
    private boolean gameAuditTestEnable = false;

    public static UnionDebugManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * @param npmServer NPM启动的服务信息
     * @param context context
     * @return 是否注册成功
     */
    private boolean registerReportUrl(String npmServer, Context context) {
        if (TextUtils.isEmpty(npmServer)) {
            HLog.err(LOG_TAG, "null of server");
            return false;
        }
        DebugReportInspectorInfo.getInstance().registerReportURL(context, npmServer);
        return true;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Missing boolean keys read as false. A null Bundle or any failure is caught and logged,
     * leaving fields assigned before the failure updated and later ones unchanged. The context is
     * stored before registration so it is kept even when the server is empty.
     */
    public void init(Context context, Bundle debugParams) {
        HLog.info(LOG_TAG, "init");
        try {
            debugPackage = debugParams.getString(DEBUG_PACKAGE_KEY);
            serialNumber = debugParams.getString(DEBUG_SERIAL_NUMBER_KEY);
            useADB = debugParams.getBoolean(DEBUG_USE_ADB_KEY);
            gameAuditTestEnable = debugParams.getBoolean(EXTRA_GAME_AUDIT_TEST_ENABLE);
            debugServer = debugParams.getString(DEBUG_SERVER_KEY);
            this.context = context;
            registerReportUrl(debugServer, context);
        } catch (Exception e) {
            HLog.err(LOG_TAG, "init failed!", e);
        }
    }

    public boolean isUseADB() {
        return useADB;
    }

    /**
     * The result is logged at error level whether it is true or false.
     */
    public void report() {
        HLog.info(LOG_TAG, "report");
        boolean report = DebugReportInspectorInfo.getInstance().tryReport();
        HLog.err(LOG_TAG, "report result: " + report);
    }

}
