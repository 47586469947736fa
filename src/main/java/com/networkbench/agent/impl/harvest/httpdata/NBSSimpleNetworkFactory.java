/*
 * Maps each upload data type to the DataProcess subclass that builds its endpoint, passing the
 * same host and scheme choice to each one.
 */
package com.networkbench.agent.impl.harvest.httpdata;

public class NBSSimpleNetworkFactory {

    /**
     * Public static flag that can be changed from outside; nothing in this class reads it.
     */
    public static boolean enabled = true;

    /**
     * Builds a fresh processor on every call, so callers share no state through this factory.
     */
    public static DataProcess createProcess(UploadDataType uploadData, String host, boolean useHttps) {
        // A null type fails fast instead of reaching the switch, where it would throw a
        // NullPointerException.
        if (uploadData == null) throw new IllegalArgumentException("error uploadData");
        DataProcess ret;

        switch (uploadData) {
            case INIT_MOBILE:
                ret = new ConnectionUrl(host, useHttps);
                break;
            case REDIRECT:
                ret = new RedirectUrl(host,useHttps);
                break;
            // The constant name is spelled METIRC_DATA and maps to the collector data endpoint.
            case METIRC_DATA:
                ret = new CollectorDataUrl(host,useHttps);
                break;
            case CONTROLLER_DATA:
                ret = new ControllerDataUrl(host,useHttps);
                break;
            case ACTION_SELECTED:
                ret = new ActionSelectUrl(host,useHttps);
                break;
            case UPDATE_HINT:
                ret = new UpdateHintUrl(host,useHttps);
                break;
            case USER_ACTION:
                ret = new UserActionUrl(host,useHttps);
                break;
            case USER_PROFILE:
                ret = new UserProfileUrl(host,useHttps);
                break;
            case CRASH_DATA:
                ret = new CrashDataUrl(host, useHttps);
                break;
            case ANR_DATA:
                ret = new AnrDataUrl(host,useHttps);
                break;
            case RESOURE_HOST:
                ret = new ResourceHostUrl(host,useHttps);
                break;

            case EXTENSION:
                ret = new ExtensionUrl(host, useHttps);
                break;
            case EXTENSION_SEND:
                ret = new ExtensionSendUrl(host,useHttps);
                break;
            case TRANSACTION_SPAN_DATA:
                ret = new TransactionSpanUrl(host,useHttps);
                break;
            case VIDEO_CAPTURE:
                ret = new VideoCaptureDataUrl(host,useHttps);
                break;
            case LOG_TASK_URL:
                ret = new LogTaskUrl(host,useHttps);
                break;
            // Enum constants without a case here return null, so callers must check the result.
            default:
                ret = null;
                break;

        }
        return ret;
    }

}
