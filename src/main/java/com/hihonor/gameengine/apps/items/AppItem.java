/*
 * Holds the metadata of one game package and converts it between four forms: a server response, a
 * local app manifest, a JSON string and a database row. generateAppItemFromServer and
 * update(AppInfo, boolean) fill an item from outside data. toJson and toContentValues write it
 * out, and generateAppItemFromJson and generateAppItemFromCursor read it back, so the JSON keys
 * and column names on both sides must stay matched. update(AppItem) merges a newer item into an
 * existing one, with rules per field about which empty or default values may overwrite. compareTo
 * orders items so that the most recently opened comes first.
 */
package com.hihonor.gameengine.apps.items;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.gameengine.common.utils.GsonUtils;
import com.hihonor.pkiauth.pki.response.ExtInfo;
import com.hihonor.pkiauth.pki.response.QuickAppPkgInfo;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.pkiauth.pki.response.SplashAdV2Info;
import com.hihonor.pkiauth.pki.response.appconfig.FrequencyConfigBean;

import java.io.Serializable;
import java.util.List;

import org.brivirel.common.utils.ExItemReportInfoConfig;
import org.brivirel.log.HLog;
import org.brivirel.model.AppInfo;
import org.brivirel.model.SubpackageInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's Range check is suppressed because the cursor reader passes getColumnIndex results
 * straight into the cursor getters, and that index can be -1 for an unknown column.
 */
@SuppressLint("Range")
public class AppItem implements Serializable, Comparable {
    /**
     * Trigger codes kept in mCheckUpdateType and written to the checkUpdateType column. The cursor
     * reader only accepts values above zero, and each of these codes is positive.
     */
    public static final int CHECK_UPDATE_TYPE_FORCE = 3;
    public static final int CHECK_UPDATE_TYPE_INSTALL = 1;
    public static final int CHECK_UPDATE_TYPE_MAIN_PROCESS = 6;
    public static final int CHECK_UPDATE_TYPE_QUICK_APP_LAUNCHED = 4;
    public static final int CHECK_UPDATE_TYPE_SCHEDULE = 2;
    /**
     * Values returned by getUpdateType. A message update takes priority over the installed flag;
     * after that, installed means an update and not installed means a new download.
     */
    public static final int DOWNLOAD_TYPE_NEW = 1;
    public static final int DOWNLOAD_TYPE_UPDATE = 2;
    public static final int DOWNLOAD_TYPE_UPDATE_MESSAGE = 3;
    public static final String KEY_GAME_CONFIG_INFO = "gameConfigInfo";
    /**
     * JSON key under which toJson writes the package name and generateAppItemFromJson reads it
     * back.
     */
    public static final String KEY_PKG_NAME = "package_name";
    /**
     * Age range meaning that no minors-mode age is set. update(AppItem) copies an age only when it
     * is above -1, so this default never overwrites a real age.
     */
    public static final int MINORS_MODEL_DEFAULT_AGE = -2;
    /**
     * Values kept in mServerStatus. The server factory always sets SERVER_STATUS_NORMAL, and the
     * JSON reader falls back to it when the status key is missing.
     */
    public static final int SERVER_PACKAGE_NOT_EXIST = -3;
    public static final int SERVER_STATUS_COMPAT = -2;
    public static final int SERVER_STATUS_NORMAL = 0;
    public static final int SERVER_STATUS_SOLDOUT = -1;
    private static final String TAG = "AppItem";
    /**
     * The KEY_ constants name the fields of the JSON form. toJson or toJsonForRecentInfo writes
     * them and generateAppItemFromJson reads most of them back, so renaming one stops stored rows
     * written under the old name from being read.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_TITLE = "title_zh";
    private static final String KEY_OPEN_APP_ID = "open_app_id";
    private static final String KEY_SPLASH_AD_UNIT_ID = "splash_ad_unit_id";
    private static final String KEY_SPLASH_AD_FREQUENCY_CONFIG = "splash_ad_frequency_config";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_VERSION_NAME = "version_name";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_SIZE = "size";
    private static final String KEY_ICON_URL = "icon_url";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_STATUS = "status";
    private static final String KEY_LAST_OPEN_TIME = "last_open_time";
    private static final String KEY_LAST_CHECK_UPDATE_TIME = "last_check_update_time";
    private static final String KEY_CHECK_UPDATE_TYPE = "check_update_type";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_PLAY_TIME = "play_time";
    private static final String KEY_IS_STREAM_LOAD = "isStreamLoad";
    private static final String KEY_SUB_RPK_LIST = "sub_rpk_list";
    private static final String KEY_IS_INSTALLED = "isInstalled";
    /**
     * Database column name, separate from the JSON key KEY_HAS_UPDATE. It holds the 0, 1 or 2 code
     * produced by getUpdateState.
     */
    private static final String COL_HAS_UPDATE = "hasUpdate";
    private static final String KEY_ICON = "icon";
    private static final String KEY_SCREEN_MODE = "screenMode";
    private static final String KEY_BRIEF_DESC = "briefDesc";
    private static final String KEY_DEVELOPER = "developer";
    private static final String KEY_MIN_ALLIANCE_VERSION = "minAllianceVersion";
    private static final String KEY_MIN_PLATFORM_VERSION = "minPlatformVersion";
    private static final String KEY_DEVELOPER_ID = "developerId";
    private static final String KEY_ENABLE_VCONSOLE = "enableVConsole";
    private static final String KEY_REGISTER_NUM = "registerNum";
    private static final String KEY_CATEGORIES = "categories";
    private static final String KEY_AGE_RANGE = "ageRange";
    private static final String KEY_IS_UNITY = "isUnity";
    private static final String KEY_IMP_ID = "key_imp_id";
    private static final String KEY_REQ_ID = "key_req_id";
    private static final String KEY_QUICK_GAME_TYPE = "key_quick_game_type";
    private static final String KEY_VIRTUAL_PKG_NAME_LIST = "key_virtual_pkg_name_list";
    private static final String KEY_DEBUG = "key_debug";
    private static final String KEY_LOG_LEVEL = "key_log_level";
    private static final String KEY_LAST_OPEN_TIME_UPDATE_FROM = "key_last_open_time_update_from";
    /**
     * JSON keys for the two update flags, which the JSON form stores as separate booleans rather
     * than as the combined column code.
     */
    private static final String KEY_HAS_UPDATE = "key_has_update";
    private static final String KEY_IS_MESSAGE_UPDATE = "key_is_message_update";
    private static final String KEY_PLUGIN_RPK_LIST = "plugin_rpk_list";
    private static final String KEY_EXT_INFO = "ext_info";
    private static final String KEY_ACCOUNT_AUTH_CONTROL = "account_auth_control";
    private static final String KEY_IS_DEBUGGER_INSTALLED = "key_is_debugger_installed";
    /**
     * Not written to JSON or to the row, so every item built by a factory starts out as cached.
     */
    private boolean isCached = true;
    /**
     * Defaults to 1, matching the fallback that generateAppItemFromJson uses when the key is
     * missing.
     */
    private int accountAuthControl = 1;
    private String impId;
    private boolean isFromDebuggerInstall = false;
    private String reqId;

    /**
     * -1 means no id has been assigned yet. update(AppItem) copies another item's id only while
     * this value is still negative.
     */
    private long mId = -1;
    private boolean mInstalled = false;
    private boolean mHasUpdate = false;
    private boolean mIsMessageUpdate = false;
    /**
     * The server factory always sets this to false. The JSON form keeps it, and update(AppItem)
     * always overwrites it.
     */
    private boolean mSupportStreamDownload = false;
    private int mVersion = 0;
    private String mPackageName;
    private String mAppName;
    private String mSplashAdUnitId;
    private FrequencyConfigBean mFrequencyConfigBean;
    private String mOrientation;
    private long mSize;
    private String mVersionName;
    private String mServerIconUrl;
    private int mAgeRange = MINORS_MODEL_DEFAULT_AGE; //默认没有设置未成年人模式年龄

    private int mMinAllianceVersion;
    private String mRegisterNum;
    private String mCategories;
    private ExtInfo extInfo;
    private boolean mDebug;
    private String mLogLevel;
    private boolean mEnableVConsole;
    private boolean isUnity;
    // 最后打开时间的来源
    private int mLastOpenTimeUpdateFrom = -1;
    // 最后打开时间
    private long mLastOpenTime = 0;
    /**
     * The cursor reader overlays these times from their columns only when the column value is
     * positive, so a 0 in the row keeps the value parsed from the JSON.
     */
    private long mLastCheckUpdateTime = 0;
    /**
     * Starts as CHECK_UPDATE_TYPE_INSTALL. Note that the JSON reader sets it to 0 when the key is
     * missing.
     */
    private int mCheckUpdateType = CHECK_UPDATE_TYPE_INSTALL;
    private long mInstallTime = 0;

    /**
     * Not part of toJson. toJsonForRecentInfo and toQuickGameInfo read it, and the cursor reader
     * fills it from the playTime column when that value is positive.
     */
    private long mPlayTime = 0;

    private int mScreenMode = 0;

    /**
     * Null when the package has no sub-packages. The lookup methods then return null instead of
     * scanning.
     */
    private List<SubpackageInfo> mSubpackageInfoList;
    private List<SubpackageInfo> pluginPackageList;
    private String mIcon;
    private int mServerStatus = SERVER_STATUS_NORMAL;
    private List<String> mVirtualPkgNameList;

    /**
     * -1 matches the fallback used by generateAppItemFromJson for a missing key.
     */
    private int quickGameType = -1;

    /**
     * These public fields can be assigned directly from outside the class as well as through the
     * factories and update.
     */
    public String mDeveloperId;

    public String mDownloadUrl;

    public int mMinPlatformVersion;

    public String mOpenAppId;

    public String mSign;

    public String mBriefDesc;

    public String mDeveloper;

    /**
     * Sets only the two names. Every other field keeps its declared default until a factory or an
     * update call fills it.
     */
    public AppItem(String pkg, String appName) {
        mPackageName = pkg;
        mAppName = appName;
    }

    // 数据库中的更新状态：0 无更新，1 有更新，2 消息更新
    private int getUpdateState() {
        if (mHasUpdate) {
            if (mIsMessageUpdate) {
                return 2;
            } else {
                return 1;
            }
        }

        return 0;
    }

    public static AppItem create(String pkg, String appName) {
        return new AppItem(pkg, appName);
    }

    /**
     * Returns null for a null info or an empty package name. Otherwise update fills the manifest
     * fields, and its version-change result is ignored here.
     */
    public static AppItem generateAppItem(AppInfo appInfo, boolean installed) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackage())) {
            return null;
        }

        AppItem appItem = AppItem.create(appInfo.getPackage(),
                appInfo.getName());
        appItem.update(appInfo, installed);
        return appItem;
    }

    /**
     * Builds the item from the JSON in the appInfo column and rejects it unless the appId column
     * names the same package. It then overlays the separately stored columns on top of the values
     * from the JSON.
     */
    public static AppItem generateAppItemFromCursor(Cursor cursor) {
        String pkgName = cursor.getString(cursor.getColumnIndex("appId"));
        if (TextUtils.isEmpty(pkgName)) {
            HLog.debug(TAG, "generateAppItem " + pkgName + " is empty");
            return null;
        }

        String itemInfo = cursor.getString(cursor.getColumnIndex("appInfo"));
        AppItem appItem = null;
        try {
            // Any JSONException is logged and the method returns null, so a corrupt row yields no
            // item instead of a partly filled one.
            appItem = generateAppItemFromJson(new JSONObject(itemInfo));
        } catch (JSONException e) {
            HLog.err(TAG, "generateAppItem exception: ", e);
        }

        if (appItem == null) {
            return null;
        }

        // optString gives "" for a missing key, so JSON without package_name never matches a
        // non-empty appId, and the row is dropped.
        if (!appItem.getPackageName().equals(pkgName)) {
            HLog.err(TAG, "update, pkg name mismatched,, db pkg: " + pkgName +
                    ", json pkg: " + appItem.getPackageName());
            return null;
        }

        long lastOpenTime = cursor.getLong(cursor
                .getColumnIndex("lastUseTime"));
        // A zero or negative column value keeps the time parsed from the JSON. For example, a row
        // with lastUseTime 0 and JSON last_open_time 500 keeps 500.
        if (lastOpenTime > 0) {
            appItem.mLastOpenTime = lastOpenTime;
        }

        long lastCheckUpdateTime = cursor.getLong(cursor
                .getColumnIndex("lastCheckUpdateTime"));
        if (lastCheckUpdateTime > 0) {
            appItem.mLastCheckUpdateTime = lastCheckUpdateTime;
        }

        int checkUpdateType = cursor.getInt(cursor
                .getColumnIndex("checkUpdateType"));
        // Only positive codes replace the JSON value, so a 0 in the column leaves the JSON's
        // checkUpdateType in place.
        if (checkUpdateType > 0) {
            appItem.mCheckUpdateType = checkUpdateType;
        }

        long installTime = cursor.getLong(cursor
                .getColumnIndex("installTime"));
        if (installTime > 0) {
            appItem.mInstallTime = installTime;
        }

        long playTime = cursor.getLong(cursor
                .getColumnIndex("playTime"));
        if (playTime > 0) {
            appItem.mPlayTime = playTime;
        }

        // Unlike the time columns, this column always overwrites both update flags from the JSON:
        // 0 clears both, 1 sets only mHasUpdate, and 2 sets both.
        int hasUpdate = cursor.getInt(cursor
                .getColumnIndex(COL_HAS_UPDATE));
        appItem.mHasUpdate = hasUpdate > 0;
        appItem.mIsMessageUpdate = hasUpdate == 2;
        return appItem;
    }

    /**
     * Returns null only for a null object. A missing key falls back to the optX default: "" for
     * strings, 0 for numbers and false for booleans. The exceptions are id (-1), status (normal),
     * age range (-2), quick game type (-1) and account auth control (1).
     */
    public static AppItem generateAppItemFromJson(JSONObject contentJsonObj) {
        if (contentJsonObj == null) {
            return null;
        }

        long id = contentJsonObj.optLong(KEY_ID, -1);
        String pkgName = contentJsonObj.optString(KEY_PKG_NAME);
        String appName = contentJsonObj.optString(KEY_TITLE);
        String openAppId = contentJsonObj.optString(KEY_OPEN_APP_ID);
        String splashAdUnitId = contentJsonObj.optString(KEY_SPLASH_AD_UNIT_ID);
        // toJson stores this config as Gson text under its key, so it is parsed back from a
        // string, not from a nested JSON object.
        FrequencyConfigBean frequencyConfigBean =
                GsonUtils.gsonToBeanSafe(contentJsonObj.optString(KEY_SPLASH_AD_FREQUENCY_CONFIG),
                        FrequencyConfigBean.class);
        String orientation = contentJsonObj.optString(KEY_ORIENTATION);
        int version = contentJsonObj.optInt(KEY_VERSION_CODE);
        String versionName = contentJsonObj.optString(KEY_VERSION_NAME);
        String downloadUrl = contentJsonObj.optString(KEY_DOWNLOAD_URL);
        long size = contentJsonObj.optLong(KEY_SIZE);
        String iconUrl = contentJsonObj.optString(KEY_ICON_URL);
        String sign = contentJsonObj.optString(KEY_SIGN);
        int screenMode = contentJsonObj.optInt(KEY_SCREEN_MODE, 0);
        // toJson writes a boolean; a true value or any positive int turns stream download on.
        int isStreamLoad = contentJsonObj.optBoolean(KEY_IS_STREAM_LOAD)
                ? 1 : contentJsonObj.optInt(KEY_IS_STREAM_LOAD, 0);
        int status = contentJsonObj.optInt(KEY_STATUS, SERVER_STATUS_NORMAL);

        // An absent array leaves the list null. toJson omits empty lists, so an empty list written
        // out comes back as null, not as an empty list.
        JSONArray subItemObj = contentJsonObj.optJSONArray(KEY_SUB_RPK_LIST);
        List<SubpackageInfo> subpackageInfoList = null;
        if (subItemObj != null) {
            subpackageInfoList = SubpackageInfo.parseInfosFromServer(pkgName, subItemObj.toString());
        }

        JSONArray pluginSubItemObj = contentJsonObj.optJSONArray(KEY_PLUGIN_RPK_LIST);
        List<SubpackageInfo> pluginPackageList = null;
        if (pluginSubItemObj != null) {
            pluginPackageList =
                    SubpackageInfo.parseInfosFromServer(pkgName, pluginSubItemObj.toString());
        }

        String iconPath = contentJsonObj.optString(KEY_ICON);
        String briefDesc = contentJsonObj.optString(KEY_BRIEF_DESC);
        String developer = contentJsonObj.optString(KEY_DEVELOPER);
        boolean installed = contentJsonObj.optBoolean(KEY_IS_INSTALLED);
        int minAllianceVersion = contentJsonObj.optInt(KEY_MIN_ALLIANCE_VERSION, 0);
        int minPlatformVersion = contentJsonObj.optInt(KEY_MIN_PLATFORM_VERSION, 0);
        String developerId = contentJsonObj.optString(KEY_DEVELOPER_ID);
        String registerNum = contentJsonObj.optString(KEY_REGISTER_NUM);
        boolean enableVConsole = contentJsonObj.optBoolean(KEY_ENABLE_VCONSOLE);
        String categories = contentJsonObj.optString(KEY_CATEGORIES);

        // A missing age key gives -2, so an item read this way stays in the "no age set" state.
        int ageRange = contentJsonObj.optInt(KEY_AGE_RANGE, MINORS_MODEL_DEFAULT_AGE);
        boolean isUnity = contentJsonObj.optBoolean(KEY_IS_UNITY);
        String impId = contentJsonObj.optString(KEY_IMP_ID, "");
        String reqId = contentJsonObj.optString(KEY_REQ_ID, "");
        int quickType = contentJsonObj.optInt(KEY_QUICK_GAME_TYPE, -1);

        boolean isDebug = contentJsonObj.optBoolean(KEY_DEBUG);
        String logLevel = contentJsonObj.optString(KEY_LOG_LEVEL);

        long installTime = contentJsonObj.optLong(KEY_INSTALL_TIME);
        long checkUpdateTime = contentJsonObj.optLong(KEY_LAST_CHECK_UPDATE_TIME);
        long lastOpenTime = contentJsonObj.optLong(KEY_LAST_OPEN_TIME);
        // A missing key gives 0 here, although a freshly constructed item starts at -1.
        int lastOpenTimeUpdateFrom = contentJsonObj.optInt(KEY_LAST_OPEN_TIME_UPDATE_FROM);
        boolean hasUpdate = contentJsonObj.optBoolean(KEY_HAS_UPDATE);
        boolean isMessageUpdate = contentJsonObj.optBoolean(KEY_IS_MESSAGE_UPDATE);
        // A missing key gives 0 here, while the cursor reader ignores non-positive column values,
        // so the JSON value stays unless the row holds a positive code.
        int checkUpdateType = contentJsonObj.optInt(KEY_CHECK_UPDATE_TYPE);
        List<String> virtualPkgNameList = null;
        // toJson writes this list as Gson text. An empty value or the literal text "null" leaves
        // the list null. A parse error is logged and also leaves it null instead of failing the
        // whole item.
        String itemData = contentJsonObj.optString(KEY_VIRTUAL_PKG_NAME_LIST, "");
        try {
            if (!TextUtils.isEmpty(itemData) && !"null".equals(itemData)) {
                virtualPkgNameList = GsonUtils.gsonToList(itemData, String.class);
            }
        } catch (Exception e) {
            HLog.err(TAG, "generateAppItem parse virtualPkgList:", e);
        }

        // A missing key passes "" to gsonToBeanSafe. extInfo is written by toJson only when it is
        // non-null.
        String extInfoStr = contentJsonObj.optString(KEY_EXT_INFO);
        ExtInfo extInfo = GsonUtils.gsonToBeanSafe(extInfoStr, ExtInfo.class);

        int accountAuthControl = contentJsonObj.optInt(KEY_ACCOUNT_AUTH_CONTROL, 1);
        boolean isFromDebuggerInstall = contentJsonObj.optBoolean(KEY_IS_DEBUGGER_INSTALLED);

        // All values are read into locals first and assigned only after parsing, so the one parse
        // that can fail, the virtual package list, cannot leave the item half filled.
        AppItem appItem = AppItem.create(pkgName, appName);
        appItem.mId = id;
        appItem.mOpenAppId = openAppId;
        appItem.mSplashAdUnitId = splashAdUnitId;
        appItem.mFrequencyConfigBean = frequencyConfigBean;
        appItem.mOrientation = orientation;
        appItem.mVersion = version;
        appItem.mVersionName = versionName;
        appItem.mDownloadUrl = downloadUrl;
        appItem.mSize = size;
        appItem.mServerIconUrl = iconUrl;
        appItem.mSign = sign;
        appItem.mSupportStreamDownload = isStreamLoad > 0;
        appItem.mServerStatus = status;
        appItem.mSubpackageInfoList = subpackageInfoList;
        appItem.mIcon = iconPath;
        appItem.mScreenMode = screenMode;
        appItem.mBriefDesc = briefDesc;
        appItem.mDeveloper = developer;
        appItem.mInstalled = installed;
        appItem.mMinAllianceVersion = minAllianceVersion;
        appItem.mMinPlatformVersion = minPlatformVersion;
        appItem.mDeveloperId = developerId;
        appItem.mRegisterNum = registerNum;
        appItem.mEnableVConsole = enableVConsole;
        appItem.mCategories = categories;
        appItem.mAgeRange = ageRange;
        appItem.isUnity = isUnity;
        appItem.impId = impId;
        appItem.reqId = reqId;
        appItem.quickGameType = quickType;
        appItem.mVirtualPkgNameList = virtualPkgNameList;
        appItem.mDebug = isDebug;
        appItem.mLogLevel = logLevel;
        appItem.mInstallTime = installTime;
        appItem.mLastCheckUpdateTime = checkUpdateTime;
        appItem.mLastOpenTime = lastOpenTime;
        appItem.mLastOpenTimeUpdateFrom = lastOpenTimeUpdateFrom;
        appItem.mHasUpdate = hasUpdate;
        appItem.mIsMessageUpdate = isMessageUpdate;
        appItem.mCheckUpdateType = checkUpdateType;
        appItem.pluginPackageList = pluginPackageList;
        appItem.extInfo = extInfo;
        appItem.accountAuthControl = accountAuthControl;
        appItem.isFromDebuggerInstall = isFromDebuggerInstall;
        return appItem;
    }

    /**
     * Fields that the response does not carry keep their defaults: id -1, installed false, times
     * 0, quick game type -1 and icon path null.
     */
    public static AppItem generateAppItemFromServer(QuickAppPkgInfo quickAppInfo) {
        if (quickAppInfo == null) {
            return null;
        }

        AppItem appItem = AppItem.create(quickAppInfo.pkgName, quickAppInfo.qkAppName);
        appItem.mOpenAppId = quickAppInfo.appId;
        SplashAdV2Info splashAdV2Info = quickAppInfo.splashAdV2Info;
        if (splashAdV2Info != null) {
            appItem.mSplashAdUnitId = splashAdV2Info.getAdUnitId();
            // Writes into the shared ExItemReportInfoConfig.INSTANCE, so building an item changes
            // global state, and the last built item that has splash info decides the value held
            // there.
            ExItemReportInfoConfig.INSTANCE.setExItemReportInfo(quickAppInfo.splashAdV2Info.getExItemReportInfo());
            appItem.mFrequencyConfigBean = quickAppInfo.splashAdV2Info.getFrequencyConfig();
        }
        appItem.mOrientation = quickAppInfo.orientation;
        appItem.mVersion = quickAppInfo.verCode;
        appItem.mVersionName = quickAppInfo.verName;
        appItem.mDownloadUrl = quickAppInfo.rpkAddr;
        appItem.mSize = quickAppInfo.rpkSize;
        appItem.mServerIconUrl = quickAppInfo.iconAddr;
        appItem.mSign = quickAppInfo.integritySign;
        appItem.mSupportStreamDownload = false;
        appItem.mServerStatus = SERVER_STATUS_NORMAL;
        appItem.mBriefDesc = quickAppInfo.briefIntro;
        appItem.mDeveloper = quickAppInfo.developer;
        appItem.mMinAllianceVersion = quickAppInfo.minAllianceVersion;
        appItem.mMinPlatformVersion = quickAppInfo.minPlfVer;
        appItem.mDeveloperId = quickAppInfo.developerId;
        appItem.mRegisterNum = quickAppInfo.registerNum;
        // ageRange is a boxed value. It is checked for null before unboxing, and a null falls back
        // to the no-age default of -2.
        if (quickAppInfo.ageRange != null) {
            appItem.mAgeRange = quickAppInfo.ageRange;
        } else {
            appItem.mAgeRange = MINORS_MODEL_DEFAULT_AGE;
        }

        List<SubpackageInfo> subpackageInfoList = null;
        // Sub-packages and plugins are parsed by different SubpackageInfo methods. Empty text
        // leaves the matching list null.
        if (!TextUtils.isEmpty(quickAppInfo.getSubRpks())) {
            subpackageInfoList =
                    SubpackageInfo.parseInfosFromServer(quickAppInfo.pkgName,
                            quickAppInfo.getSubRpks());
        }
        if (!TextUtils.isEmpty(quickAppInfo.pluginSubRpks)) {
            appItem.pluginPackageList =
                    SubpackageInfo.parsePluginListFromServer(quickAppInfo.pkgName,
                            quickAppInfo.pluginSubRpks);
        }
        appItem.mSubpackageInfoList = subpackageInfoList;

        appItem.mCategories = quickAppInfo.categories;
        appItem.mVirtualPkgNameList = quickAppInfo.virtualPkgNameList;
        appItem.extInfo = quickAppInfo.extInfo;
        appItem.accountAuthControl = quickAppInfo.accountAuthControl;
        return appItem;
    }

    /**
     * Returns "" for a null item or when toJson throws, and never returns null, so callers can
     * store the result directly.
     */
    public static String parseAppItemToJson(AppItem appItem) {
        if (appItem == null) {
            return "";
        }
        try {
            return appItem.toJson();
        } catch (JSONException e) {
            HLog.err(TAG, "parseAppItem2Json failed", e);
        }
        return "";
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof AppItem)) {
            return -1;
        }
        AppItem appItem = (AppItem) o;
        long lastOpenTime = getLastOpenTime();
        return Long.compare(appItem.getLastOpenTime(), lastOpenTime);
    }

    public int getAccountAuthControl() {
        return accountAuthControl;
    }

    public int getAgeRange() {
        return mAgeRange;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getBriefDesc() {
        return mBriefDesc;
    }

    public String getCategories() {
        return mCategories;
    }

    public int getCheckUpdateType() {
        return mCheckUpdateType;
    }

    public String getDeveloper() {
        return mDeveloper;
    }

    public String getDeveloperId() {
        return mDeveloperId;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public String getIcon() {
        return mIcon;
    }

    public long getId() {
        return mId;
    }

    public String getImpId() {
        return impId;
    }

    public long getInstallTime() {
        return mInstallTime;
    }

    public long getLastCheckUpdateTime() {
        return mLastCheckUpdateTime;
    }

    public long getLastOpenTime() {
        return mLastOpenTime;
    }

    public int getLastOpenTimeUpdateFrom() {
        return mLastOpenTimeUpdateFrom;
    }

    public String getLogLevel() {
        return mLogLevel;
    }

    public int getMinAllianceVersion() {
        return mMinAllianceVersion;
    }

    public int getMinPlatformVersion() {
        return mMinPlatformVersion;
    }

    public String getOpenAppId() {
        return mOpenAppId;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public List<SubpackageInfo> getPluginPackageList() {
        return pluginPackageList;
    }

    public int getQuickGameType() {
        return quickGameType;
    }

    public String getRegisterNum() {
        return mRegisterNum;
    }

    public String getReqId() {
        return reqId;
    }

    public int getScreenMode() {
        return mScreenMode;
    }

    public String getServerIconUrl() {
        // Returns "" instead of null, so callers can concatenate or compare the icon URL without a
        // null check.
        return mServerIconUrl == null ? "" : mServerIconUrl;
    }

    public int getServerStatus() {
        return mServerStatus;
    }

    public String getSign() {
        return mSign;
    }

    public long getSize() {
        return mSize;
    }

    public FrequencyConfigBean getSplashAdFrequencyConfig() {
        return mFrequencyConfigBean;
    }

    public String getSplashAdUnitId() {
        return mSplashAdUnitId;
    }

    /**
     * Returns the first entry whose resource equals the argument. It returns null for a null list,
     * an empty resource, or no match.
     */
    public SubpackageInfo getSubpackageInfo(String resource) {
        if (mSubpackageInfoList == null || TextUtils.isEmpty(resource)) {
            return null;
        }

        for (SubpackageInfo info : mSubpackageInfoList) {
            if (TextUtils.equals(resource, info.getResource())) {
                return info;
            }
        }

        return null;
    }

    /**
     * Uses the same lookup as getSubpackageInfo but returns only the matched entry's src. A null
     * result cannot tell "no entry" apart from an entry whose src is null.
     */
    public String getSubpackageInfoUrl(String resource) {
        if (mSubpackageInfoList == null || TextUtils.isEmpty(resource)) {
            return null;
        }

        for (SubpackageInfo info : mSubpackageInfoList) {
            if (TextUtils.equals(resource, info.getResource())) {
                return info.getSrc();
            }
        }

        return null;
    }

    public List<SubpackageInfo> getSubpackageInfos() {
        return mSubpackageInfoList;
    }

    /**
     * 获取更新类型
     */
    public int getUpdateType() {
        // The message flag is checked before mInstalled, so mIsMessageUpdate true with mInstalled
        // false still returns DOWNLOAD_TYPE_UPDATE_MESSAGE.
        if (mIsMessageUpdate) {
            return DOWNLOAD_TYPE_UPDATE_MESSAGE;
        } else {
            if (mInstalled) {
                return DOWNLOAD_TYPE_UPDATE;
            } else {
                return DOWNLOAD_TYPE_NEW;
            }
        }
    }

    public int getVersion() {
        return mVersion;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public List<String> getVirtualPkgNameList() {
        return mVirtualPkgNameList;
    }

    public long getmPlayTime() {
        return mPlayTime;
    }

    public boolean hasUpdate() {
        return mHasUpdate;
    }

    public boolean isCached() {
        return isCached;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isEnableVConsole() {
        return mEnableVConsole;
    }

    public boolean isFromDebuggerInstall() {
        return isFromDebuggerInstall;
    }

    public boolean isInstalled() {
        return mInstalled;
    }

    public boolean isMessageUpdate() {
        return mIsMessageUpdate;
    }

    public boolean isSupportStreamDownload() {
        return mSupportStreamDownload;
    }

    public boolean isUnity() {
        return isUnity;
    }

    public void setAccountAuthControl(int accountAuthControl) {
        this.accountAuthControl = accountAuthControl;
    }

    public void setAgeRange(int range) {
        mAgeRange = range;
    }

    public void setCached(boolean cached) {
        isCached = cached;
    }

    public void setCheckUpdateType(int checkUpdateType) {
        mCheckUpdateType = checkUpdateType;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setDeveloperId(String developerId) {
        mDeveloperId = developerId;
    }

    public void setEnableVConsole(boolean enableVConsole) {
        mEnableVConsole = enableVConsole;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    public void setFrequencyConfigBean(FrequencyConfigBean frequencyConfigBean) {
        mFrequencyConfigBean = frequencyConfigBean;
    }

    public void setFromDebuggerInstall(boolean fromDebuggerInstall) {
        isFromDebuggerInstall = fromDebuggerInstall;
    }

    public void setHasUpdate(boolean hasUpdate) {
        mHasUpdate = hasUpdate;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setInstallTime(long installTime) {
        mInstallTime = installTime;
    }

    public void setInstalled(boolean installed) {
        mInstalled = installed;
    }

    public void setIsMessageUpdate(boolean isMessageUpdate) {
        mIsMessageUpdate = isMessageUpdate;
    }

    public void setLastCheckUpdateTime(long lastCheckUpdateTime) {
        mLastCheckUpdateTime = lastCheckUpdateTime;
    }

    public void setLastOpenTime(long lastOpenTime) {
        mLastOpenTime = lastOpenTime;
    }

    public void setLastOpenTimeUpdateFrom(int lastOpenTimeUpdateFrom) {
        mLastOpenTimeUpdateFrom = lastOpenTimeUpdateFrom;
    }

    public void setLogLevel(String logLevel) {
        mLogLevel = logLevel;
    }

    public void setPluginPackageList(List<SubpackageInfo> pluginPackgeList) {
        pluginPackageList = pluginPackgeList;
    }

    public void setQuickGameType(int quickGameType) {
        this.quickGameType = quickGameType;
    }

    public void setRegisterNum(String registerNum) {
        mRegisterNum = registerNum;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setServerIconUrl(String serverIconUrl) {
        mServerIconUrl = serverIconUrl;
    }

    public void setSplashAdUnitId(String splashAdUnitId) {
        mSplashAdUnitId = splashAdUnitId;
    }

    public void setSubpackageInfo(List<SubpackageInfo> infos) {
        mSubpackageInfoList = infos;
    }

    public void setSupportStreamDownload(Boolean supportStreamDownload) {
        // The parameter is a boxed Boolean that is unboxed on assignment, so the argument must not
        // be null.
        mSupportStreamDownload = supportStreamDownload;
    }

    public void setUnity(boolean unity) {
        isUnity = unity;
    }

    public void setVirtualPkgNameList(List<String> virtualPkgNameList) {
        mVirtualPkgNameList = virtualPkgNameList;
    }

    public void setmPlayTime(long mPlayTime) {
        this.mPlayTime = mPlayTime;
    }

    /**
     * Writes the package name and its full JSON together with the columns the cursor reader
     * overlays. appInfo is left out of the values when toJson throws. The update flags are encoded
     * through getUpdateState, and extras is always set to "".
     */
    public void toContentValues(ContentValues values) {
        values.put("appId", mPackageName);

        String itemInfoJson = null;
        try {
            itemInfoJson = this.toJson();
        } catch (JSONException e) {
            HLog.err(TAG, "toContentValues exception: ", e);
        }
        if (!TextUtils.isEmpty(itemInfoJson)) {
            values.put("appInfo", itemInfoJson);
        }

        values.put("lastUseTime", mLastOpenTime);
        values.put("lastCheckUpdateTime", mLastCheckUpdateTime);
        values.put("checkUpdateType", mCheckUpdateType);
        values.put("installTime", mInstallTime);
        values.put(COL_HAS_UPDATE, getUpdateState());
        values.put("supportStreamDownload", mSupportStreamDownload);
        values.put("extras", "");
    }

    /**
     * org.json's put with a null value removes the key, so null strings are left out and read back
     * by generateAppItemFromJson as "". The frequency config and the virtual package list are
     * nested as Gson text, and the stream flag is written as a boolean.
     */
    public String toJson() throws JSONException {
        JSONObject contentJsonObj = new JSONObject();

        contentJsonObj.put(KEY_ID, mId);
        contentJsonObj.put(KEY_PKG_NAME, mPackageName);
        contentJsonObj.put(KEY_TITLE, mAppName);
        contentJsonObj.put(KEY_OPEN_APP_ID, mOpenAppId);
        contentJsonObj.put(KEY_SPLASH_AD_UNIT_ID, mSplashAdUnitId);
        contentJsonObj.put(KEY_SPLASH_AD_FREQUENCY_CONFIG, GsonUtils.gsonString(mFrequencyConfigBean));
        contentJsonObj.put(KEY_ORIENTATION, mOrientation);
        contentJsonObj.put(KEY_VERSION_CODE, mVersion);
        contentJsonObj.put(KEY_VERSION_NAME, mVersionName);
        contentJsonObj.put(KEY_SIZE, mSize);
        contentJsonObj.put(KEY_ICON_URL, mServerIconUrl);
        contentJsonObj.put(KEY_SIGN, mSign);
        contentJsonObj.put(KEY_IS_STREAM_LOAD, mSupportStreamDownload);
        contentJsonObj.put(KEY_LAST_OPEN_TIME, mLastOpenTime);
        contentJsonObj.put(KEY_LAST_CHECK_UPDATE_TIME, mLastCheckUpdateTime);
        contentJsonObj.put(KEY_CHECK_UPDATE_TYPE, mCheckUpdateType);
        contentJsonObj.put(KEY_INSTALL_TIME, mInstallTime);
        contentJsonObj.put(KEY_STATUS, mServerStatus);
        contentJsonObj.put(KEY_ICON, mIcon);
        contentJsonObj.put(KEY_SCREEN_MODE, mScreenMode);
        contentJsonObj.put(KEY_BRIEF_DESC, mBriefDesc);
        contentJsonObj.put(KEY_DEVELOPER, mDeveloper);
        contentJsonObj.put(KEY_IS_INSTALLED, mInstalled);
        contentJsonObj.put(KEY_MIN_ALLIANCE_VERSION, mMinAllianceVersion);
        contentJsonObj.put(KEY_MIN_PLATFORM_VERSION, mMinPlatformVersion);
        contentJsonObj.put(KEY_DEVELOPER_ID, mDeveloperId);
        contentJsonObj.put(KEY_REGISTER_NUM, mRegisterNum);
        contentJsonObj.put(KEY_ENABLE_VCONSOLE, mEnableVConsole);
        contentJsonObj.put(KEY_AGE_RANGE, mAgeRange);
        contentJsonObj.put(KEY_IS_UNITY, isUnity);
        contentJsonObj.put(KEY_IMP_ID, impId);
        contentJsonObj.put(KEY_REQ_ID, reqId);
        contentJsonObj.put(KEY_QUICK_GAME_TYPE, quickGameType);
        contentJsonObj.put(KEY_VIRTUAL_PKG_NAME_LIST, GsonUtils.gsonString(mVirtualPkgNameList));

        contentJsonObj.put(KEY_DEBUG, mDebug);
        contentJsonObj.put(KEY_LOG_LEVEL, mLogLevel);
        contentJsonObj.put(KEY_LAST_OPEN_TIME_UPDATE_FROM, mLastOpenTimeUpdateFrom);
        contentJsonObj.put(KEY_HAS_UPDATE, mHasUpdate);
        contentJsonObj.put(KEY_IS_MESSAGE_UPDATE, mIsMessageUpdate);

        contentJsonObj.put(KEY_DOWNLOAD_URL, mDownloadUrl);

        // Null and empty lists are both omitted, and the reader then leaves the list null.
        if (!(mSubpackageInfoList == null || mSubpackageInfoList.isEmpty())) {
            contentJsonObj.put(KEY_SUB_RPK_LIST, SubpackageInfo.toJson(mSubpackageInfoList));
        }

        if (!(pluginPackageList == null || pluginPackageList.isEmpty())) {
            contentJsonObj.put(KEY_PLUGIN_RPK_LIST, SubpackageInfo.toJson(pluginPackageList));
        }

        contentJsonObj.put(KEY_CATEGORIES, mCategories);
        // extInfo is written only when present. Otherwise the key is absent and the reader gets
        // "".
        if (extInfo != null) {
            contentJsonObj.put(KEY_EXT_INFO, extInfo.toJson());
        }
        contentJsonObj.put(KEY_ACCOUNT_AUTH_CONTROL, accountAuthControl);
        contentJsonObj.put(KEY_IS_DEBUGGER_INSTALLED, isFromDebuggerInstall);
        return contentJsonObj.toString();
    }

    /**
     * @return JSONObject
     * @throws JSONException JSONException
     */
    public JSONObject toJsonForRecentInfo() throws JSONException {
        JSONObject contentJsonObj = new JSONObject();

        contentJsonObj.put(KEY_ID, mId);
        contentJsonObj.put(KEY_PKG_NAME, mPackageName);
        contentJsonObj.put(KEY_TITLE, mAppName);
        contentJsonObj.put(KEY_OPEN_APP_ID, mOpenAppId);
        contentJsonObj.put(KEY_VERSION_CODE, mVersion);
        contentJsonObj.put(KEY_VERSION_NAME, mVersionName);
        contentJsonObj.put(KEY_ICON_URL, mServerIconUrl);
        contentJsonObj.put(KEY_LAST_OPEN_TIME, mLastOpenTime);
        contentJsonObj.put(KEY_INSTALL_TIME, mInstallTime);
        contentJsonObj.put(KEY_PLAY_TIME, mPlayTime);
        contentJsonObj.put(KEY_STATUS, mServerStatus);
        contentJsonObj.put(KEY_BRIEF_DESC, mBriefDesc);
        contentJsonObj.put(KEY_DEVELOPER, mDeveloper);
        contentJsonObj.put(KEY_MIN_ALLIANCE_VERSION, mMinAllianceVersion);
        contentJsonObj.put(KEY_MIN_PLATFORM_VERSION, mMinPlatformVersion);
        contentJsonObj.put(KEY_DEVELOPER_ID, mDeveloperId);
        contentJsonObj.put(KEY_CATEGORIES, mCategories);
        contentJsonObj.put(KEY_ORIENTATION, mOrientation);
        return contentJsonObj;
    }

    /**
     * @return QuickGameInfo 快游戏信息
     */
    public QuickGameInfo toQuickGameInfo() {
        // Copies the display and tracking fields into a new QuickGameInfo, with the request id
        // used as the trace id and the sale point always set to "".
        QuickGameInfo info = new QuickGameInfo();
        info.setAppName(getAppName());
        info.setDeveloperId(getDeveloperId());
        info.setCategories(getCategories());
        info.setImpId(getImpId());
        info.setTraceId(getReqId());
        info.setmPlayTime(getmPlayTime());
        info.setSalePoint("");
        // parseLong throws NumberFormatException, a subclass of IllegalArgumentException, so a
        // non-numeric id such as "abc" is logged and the app id stays unset. The package name is
        // set before the parse and is kept.
        try {
            info.setPackageName(getPackageName());
            if (!TextUtils.isEmpty(mOpenAppId)) {
                info.setAppId(Long.parseLong(mOpenAppId));
            }
        } catch (IllegalArgumentException e) {
            HLog.err(TAG, "toQuickGameInfo: invalid app id e" + e.getMessage());
        }
        return info;
    }

    @Override
    public String toString() {
        return "AppItem{"
                + "mInstalled: "
                + mInstalled
                + ", mPackageName: "
                + mPackageName
                + ", mAppName: "
                + mAppName
                + ", mMinAllianceVersion: "
                + mMinAllianceVersion
                + ", mMinPlatformVersion: "
                + mMinPlatformVersion
                + ", mVersion: "
                + mVersion
                + ", mAgeRange: "
                + mAgeRange
                + "}";
    }

    /**
     * Returns true when the version code or version name differs from the manifest. An empty
     * stored name always counts as a change, even when the manifest name is also empty. All other
     * manifest fields are overwritten whether or not the version changed.
     */
    public boolean update(AppInfo appInfo, boolean installed) {
        if (appInfo == null) {
            return false;
        }
        mInstalled = installed;
        boolean isVerChange = false;
        if (mVersion != appInfo.getVersionCode()) {
            mVersion = appInfo.getVersionCode();
            isVerChange = true;
        }

        if (TextUtils.isEmpty(mVersionName) || !mVersionName.equals(appInfo.getVersionName())) {
            mVersionName = appInfo.getVersionName();
            isVerChange = true;
        }
        mOrientation = appInfo.getOrientation();
        mIcon = appInfo.getIcon();
        mScreenMode = appInfo.getScreenMode();
        mMinAllianceVersion = appInfo.getMinAllianceVersion();
        mMinPlatformVersion = appInfo.getMinPlatformVersion();
        mEnableVConsole = appInfo.isEnableVConsole();
        mDebug = appInfo.getDebug();
        mLogLevel = appInfo.getLogLevel();
        isUnity = appInfo.isUnity();

        return isVerChange;
    }

    /**
     * Merges a newer item for the same package. A mismatched package is logged with a Throwable so
     * the stack trace shows the caller, and nothing changes.
     */
    public void update(AppItem appItem) {
        if (appItem == null || !mPackageName.equals(appItem.getPackageName())) {
            if (appItem != null) {
                HLog.err(TAG, "update, pkg name mismatched, mPackageName = " + mPackageName
                        + ", pkgName = " + appItem.getPackageName(), new Throwable());
            }
            return;
        }

        // The id is taken only while this item has none, so an id that is already assigned is
        // never replaced.
        if (mId < 0) {
            mId = appItem.getId();
        }

        // Numbers that are not positive and strings that are empty do not overwrite, so a sparse
        // incoming item keeps the existing version, size, URLs, signature and names.
        if (appItem.mVersion > 0) {
            mVersion = appItem.mVersion;
        }
        if (!TextUtils.isEmpty(appItem.mVersionName)) {
            mVersionName = appItem.mVersionName;
        }
        if (appItem.mSize > 0) {
            mSize = appItem.mSize;
        }
        if (!TextUtils.isEmpty(appItem.mServerIconUrl)) {
            mServerIconUrl = appItem.mServerIconUrl;
        }
        if (!TextUtils.isEmpty(appItem.mDownloadUrl)) {
            mDownloadUrl = appItem.mDownloadUrl;
        }
        if (!TextUtils.isEmpty(appItem.mSign)) {
            mSign = appItem.mSign;
        }

        if (!TextUtils.isEmpty(appItem.mAppName)) {
            mAppName = appItem.mAppName;
        }
        if (!TextUtils.isEmpty(appItem.mOrientation)) {
            mOrientation = appItem.mOrientation;
        }
        if (!TextUtils.isEmpty(appItem.mDeveloperId)) {
            mDeveloperId = appItem.mDeveloperId;
        }
        if (!TextUtils.isEmpty(appItem.mRegisterNum)) {
            mRegisterNum = appItem.mRegisterNum;
        }
        if (!TextUtils.isEmpty(appItem.mCategories)) {
            mCategories = appItem.mCategories;
        }
        // From here on, fields are copied unconditionally, even when the incoming value is null or
        // false. The lists are shared by reference with the other item, not copied.
        mEnableVConsole = appItem.mEnableVConsole;

        mSupportStreamDownload = appItem.mSupportStreamDownload;
        mServerStatus = appItem.mServerStatus;
        mScreenMode = appItem.mScreenMode;
        mBriefDesc = appItem.mBriefDesc;
        mDeveloper = appItem.mDeveloper;
        mOpenAppId = appItem.mOpenAppId;
        mSplashAdUnitId = appItem.mSplashAdUnitId;
        mFrequencyConfigBean = appItem.mFrequencyConfigBean;
        mInstalled = appItem.mInstalled;
        mMinAllianceVersion = appItem.mMinAllianceVersion;
        mMinPlatformVersion = appItem.mMinPlatformVersion;
        mSubpackageInfoList = appItem.mSubpackageInfoList;
        pluginPackageList = appItem.pluginPackageList;

        // A value above -1 is required, so the incoming no-age default of -2 keeps the existing
        // age.
        if (appItem.mAgeRange > -1) {
            mAgeRange = appItem.mAgeRange;
        }
        isUnity = appItem.isUnity;
        extInfo = appItem.extInfo;
        accountAuthControl = appItem.accountAuthControl;
        isFromDebuggerInstall = appItem.isFromDebuggerInstall;
        // Both update flags come from the incoming item, which decides the code that
        // getUpdateState later writes to the row.
        mHasUpdate = appItem.mHasUpdate;
        mIsMessageUpdate = appItem.mIsMessageUpdate;
    }

}
