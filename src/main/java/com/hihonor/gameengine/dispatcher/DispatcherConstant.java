/*
 * Holds the string keys and scheme names that the dispatcher code shares. startDeeplink in
 * DispatcherUtils joins SCHEME_HONOR, HOST_APP and the app id into a launch URI, then appends the
 * PARAM_ keys as query names. Other helpers use TIMESTAMP, QUICK_GAME_PACKAGE_KEY and
 * SOURCE_EXTRA_DEEPLINK_ORIGINAL.
 */
package com.hihonor.gameengine.dispatcher;

public class DispatcherConstant {
    public static final String HOST_APP = "app";

    public static final String CID = "cid";

    public static final String WI = "wi";

    public static final String TIMESTAMP = "timestamp";

    public static final String PARAM_SOURCE = "__SRC__";

    public static final String PARAM_ORIENTATION = "__ORIENTATION__";

    public static final String PARAM_FROM_APP_PKG = "__FROM_APP_PKG__";

    public static final String PARAM_CHANNEL = "__CHANNEL__";

    public static final String PARAM_CHECK_CODE = "__CODE__";

    public static final String PARAM_ALGO_ID = "algoId";

    public static final String PARAM_ALGO_TRACE_ID = "algoTraceId";

    public static final String PARAM_SENCE_ID = "sceneId";

    /**
     * Added only when forceUpdate is true, with the value "true". When forceUpdate is false the
     * key is left out rather than sent as false.
     */
    public static final String PARAM_FORCE_UPDATE = "__UPDATE__";

    public static final String PARAM_REQ_ID = "reqId";

    public static final String PARAM_USE_PRIVACY_DIALOG = "__USE_PRIVACY_DIALOG__";

    public static final String PARAM_SOURCE_SCENE = "__SS__";

    public static final String PARAM_EX = "ex";

    public static final String PARAM_ID = "id";

    public static final String PARAM_CHANNEL_INFO = "channelInfo";

    public static final String PARAM_PURCHASES = "userEntry";
    public static final String PARAM_DETAIL_TYPE = "detailType";

    public static final String PARAM_DOWNLOAD_TYPE = "downloadType";

    public static final String PARAM_PAGE_ID = "pageid";

    public static final String PARAM_HOME_ID = "homeid";

    public static final String PARAM_TRACKING_PARAMETER = "trackingParameter";

    public static final String PARAM_TRACKING_PARAMETER_2 = "trackingParameter2";

    public static final String PARAM_CALLER = "caller";

    public static final String PARAM_TYPE = "type";

    /**
     * JSON key that getOriginalUriString reads from the "extra" object of the EXTRA_SOURCE intent
     * extra, and then from extra.original.extra.
     */
    public static final String SOURCE_EXTRA_DEEPLINK_ORIGINAL = "originalUrl";

    public static final String PARAM_RPK = "03";

    public static final String PARAM_HISPSERVICESTATUS = "hispservicestatus";

    public static final String SCHEME_HONOR = "minigame";

    public static final String SCHEME_APP_MARKET = "market";

    public static final String SCHEME_APP_MARKET_DETAIL = "details";

    public static final String SCHEME_MINI_GAME_CONTENTS = "contents";

    public static final String SCHEME_QUICK_GAME_CENTER = "quickgamecenter";

    /**
     * Query key under which assembleDeeplinkToQuickGameCenterGiftPage appends the runtime's
     * package name.
     */
    public static final String QUICK_GAME_PACKAGE_KEY = "quickgamepackage";

    /**
     * startDeeplink sends extraInfo unchanged as a query value under this key. Uri.Builder
     * percent-encodes it, so JSON braces and quotes survive inside the URI.
     */
    public static final String EXTERNAL_JSON = "externalJson";

}
