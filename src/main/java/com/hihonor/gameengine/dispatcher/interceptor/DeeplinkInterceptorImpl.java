package com.hihonor.gameengine.dispatcher.interceptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.interceptor.base.FilterInterceptor;
import com.hihonor.gameengine.dispatcher.interceptor.base.Interceptor;
import com.hihonor.gameengine.dispatcher.interceptor.base.Request;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.pkiauth.pki.manager.DeeplinkHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.brivirel.common.utils.UriUtils;
import org.brivirel.gamecenter.GameCenterActivity;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

import retrofit2.Call;
import retrofit2.Response;

// for deeplink
public class DeeplinkInterceptorImpl implements FilterInterceptor {
    private static final String TAG = "DeeplinkInterceptorImpl";

    @Override
    public int getFilterType() {
        return 1;
    }

    // manual launch
    private boolean isValidDeeplink(String action, String hostPath, String appId, String scheme) {
        // A null or empty action is accepted as a manual launch; any other action must be
        // ACTION_VIEW.
        if (!Intent.ACTION_VIEW.equals(action) && !TextUtils.isEmpty(action)) {
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        // On a failed parse, hostPath holds an error text, so such a link never passes this check.
        return TextUtils.equals("minigame", scheme) && TextUtils.equals("app", hostPath);
    }

    @Override
    public void intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        Context context = request.context;
        Intent intent = request.intent;
        if (null == intent || null == context) {
            HLog.err(TAG, "null of intent or activity");
            chain.proceedEnd(new com.hihonor.gameengine.dispatcher.interceptor.base.Response(207,
                    "intent or context is null"));
            return;
        }
        Uri uri = intent.getData();
        if (null == uri) {
            HLog.err(TAG, "null of uri");
            // An intent without data is not a deeplink and goes on unmarked, leaving it to other
            // interceptors.
            chain.proceedNextChain(chain.request());
            return;
        }
        String callingPkg = intent.getStringExtra("EXTRA_CALLING_PACKAGE");
        Source source = buildSource(uri, callingPkg);
        source.putExtra("originalUrl", uri.toString());
        // The array holds host, package, service status and target path, in that order.
        String[] paths = parseDeeplink(context, uri);
        String hostPath = paths[0];
        String appId = paths[1];
        String hispServiceStatus = paths[2];
        String targetPath = paths[3];
        if (!isValidDeeplink(intent.getAction(), hostPath, appId, uri.getScheme())) {
            HLog.debug(TAG, "invalide of deeplink: " + uri);
            chain.proceedNextChain(chain.request());
            return;
        }
        if (isInnerGameCenter(appId, targetPath)) {
            if ("gamecenter".equals(targetPath)) {
                HLog.debug(TAG, "GameCenterActivity.startActivity:" + uri);
                GameCenterActivity.startActivity(context);
            }
            chain.proceedEnd(new com.hihonor.gameengine.dispatcher.interceptor.base.Response(30,
                    "start inner activity"));
            return;
        }
        Request.Builder builder = new Request.Builder(request);
        builder.buildAppId(appId);
        builder.buildSource(source);
        builder.buildSourceUri(uri.toString());
        builder.buildExtras(intent.getExtras());
        builder.buildHispServiceStatus(hispServiceStatus);

        String orientation = getQueryParamOrNull(uri, "__ORIENTATION__");
        if (!TextUtils.isEmpty(orientation)) {
            builder.buildOrientation(orientation);
        }
        // Any non-empty __UPDATE__ value forces an update; without it the builder keeps its own
        // default.
        boolean updateRpkPack = hasUpdateFlag(uri);
        if (updateRpkPack) {
            builder.buildForceUpdate(updateRpkPack);
        }

        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setRpkPackage(appId);
        sourceInfo.setFromAppPackage(source.getPackageName());
        sourceInfo.setJumpType(source.getType());
        // Channel, check code and algorithm fields are read only when UriUtils accepts the URI.
        // Otherwise SourceInfo carries just the package and jump type.
        if (UriUtils.isUriValid(uri)) {
            // 渠道信息判断
            String channelTag = getChannelFromUri(uri);
            sourceInfo.setChannel(channelTag);
            String checkCode = getSpecialValueFromURI(uri, "__CODE__");
            sourceInfo.setCheckCode(checkCode);
            // 算法ID相关信息
            sourceInfo.setAlgoSenceId(getSpecialValueFromURI(uri, "sceneId"));
            sourceInfo.setAlgoTraceId(getSpecialValueFromURI(uri, "algoTraceId"));
            sourceInfo.setAlgoId(getSpecialValueFromURI(uri, "algoId"));
            sourceInfo.setReqId(getSpecialValueFromURI(uri, "reqId"));
            sourceInfo.setExternalJson(getSpecialValueFromURI(uri, "externalJson"));
            sourceInfo.setWi(getSpecialValueFromURI(uri, "wi"));
            sourceInfo.setCid(getSpecialValueFromURI(uri, "cid"));
        }
        // The source CP package extra is taken only when the caller is com.hihonor.quickgame or
        // com.hihonor.quickengine; for any other caller it is ignored.
        String srcPkgName = getSrcCpPackageName(callingPkg, intent);
        if (!TextUtils.isEmpty(srcPkgName)) {
            sourceInfo.setSrcCpPackageName(srcPkgName);
        }
        builder.buildSourceInfo(sourceInfo);
        Request newRequest = builder.build();
        // 调动签名校验的接口
        Executors.io().execute(() -> requestVerification(sourceInfo));

        chain.proceedNextChain(newRequest, true);
    }

    /**
     * The first non-empty value wins: trackingParameter, then channelInfo, then __CHANNEL__, which
     * may be null. Example: ?channelInfo=a&__CHANNEL__=b gives "a".
     */
    private String getChannelFromUri(final Uri dataUri) {
        String tpChain = getSpecialValueFromURI(dataUri, "trackingParameter");
        String channelInfo = getSpecialValueFromURI(dataUri, "channelInfo");
        String channel = getSpecialValueFromURI(dataUri, "__CHANNEL__");
        if (!TextUtils.isEmpty(tpChain)) {
            return tpChain;
        } else if (!TextUtils.isEmpty(channelInfo)) {
            return channelInfo;
        } else {
            return channel;
        }
    }

    private static boolean hasUpdateFlag(Uri uri) {
        return !TextUtils.isEmpty(getQueryParamOrNull(uri, "__UPDATE__"));
    }

    // 构建source
    private static Source buildSource(Uri uri, String callingPkg) {
        // Starts from the __SRC__ JSON when it parses, else from an empty Source. For the
        // quickgamecenter caller the package is forced to the caller even over the JSON; for other
        // callers it only fills an empty package. A missing type becomes "deeplink" in both cases.
        Source source = null;
        if (uri != null) {
            String sourceJson = UriUtils.safeGetQueryParameter(uri, "__SRC__");
            if (!TextUtils.isEmpty(sourceJson)) { // 如果传有
                source = Source.fromJson(sourceJson);
            }
        }
        if (source == null) {
            source = new Source();
        }
        HLog.debug(TAG, "callingPackage = " + callingPkg + ",type = " + source.getType());
        // 判断是否quickgamecenter拉起
        if (TextUtils.equals(callingPkg, "com.dorbebex.quickgamecenter")) {
            source.setPackageName(callingPkg);
            if (TextUtils.isEmpty(source.getType())) {
                source.setType("deeplink");
            }
        } else {
            if (TextUtils.isEmpty(source.getPackageName())) {
                source.setPackageName(callingPkg);
            }
            if (TextUtils.isEmpty(source.getType())) {
                source.setType("deeplink");
            }
        }
        return source;
    }

    private String getSrcCpPackageName(String callingPkg, Intent intent) {
        if (null == intent) {
            return null;
        }
        if (!TextUtils.equals(callingPkg, "com.hihonor.quickgame")
                && !TextUtils.equals(callingPkg, "com.hihonor.quickengine")) {
            return null;
        }
        return intent.getStringExtra("SRC_CP_PACKAGE_NAME");
    }

    private static String getQueryParamOrNull(@NonNull Uri uri, String key) {
        // An empty value is turned into null, so callers need only a null or empty check.
        String value = UriUtils.safeGetQueryParameter(uri, key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

    /**
     * 解析trackingParameter这种一个链接后面有两个和多个键值对的情况
     */
    public static String getSpecialValueFromURI(@NonNull Uri uri, String key) {
        // For a repeated key only the first value counts. Example: ?k=a&k=b gives "a", and an
        // absent key gives null.
        List<String> urlList = UriUtils.safeGetQueryParameters(uri, key);
        if (null != urlList && urlList.size() > 0) {
            return urlList.get(0);
        }
        return null;
    }

    /**
     * 内部的快游戏中心
     */
    private boolean isInnerGameCenter(String appId, String targetPath) {
        return "com.hihonor.quickgame".equals(appId)
                && "gamecenter".equals(targetPath);
    }

    /**
     * 校验deeplink
     */
    private void verify(final SourceInfo info) {
        requestVerification(info);
    }

    /**
     * 记录校验结果
     *
     * @param info      参数信息
     * @param code      结果码
     * @param msg       错误信息
     */
    private void recordVerifyResult(SourceInfo info, String code, String msg) {
        AppStatisticsManager.getDefault().recordVerifyDeeplinkResult(info, code, msg);
    }

    private String[] parseDeeplink(Context context, Uri dataUri) {

        String hostPath = UriUtils.getUrlHost(dataUri.toString());
        String hispServiceStatus = UriUtils.safeGetQueryParameter(dataUri, "hispservicestatus");
        // __SRC__, __SS__ and hispservicestatus are stripped before matching so they do not leak
        // into the target path.
        String newDeepLink = DispatcherUtils.removeParamsFromUri(dataUri,
                "__SRC__", "__SS__", "hispservicestatus").toString();
        String packageName = "";
        String targetPath = "";
        if (newDeepLink == null) {
            return new String[]{"Error parse uri", packageName, targetPath, ""};
        }
        Pattern pattern = Pattern.compile("(minigame)://(app)/([^/?#]+)/?(.*)");
        Matcher matcher = pattern.matcher(newDeepLink);

        if (matcher.find()) {
            packageName = matcher.group(3);
            if (matcher.groupCount() == 4) {
                targetPath = matcher.group(4);
            }
            // Packages starting with "yinghe." are looked up synchronously in AppsModel for their
            // real name; an empty result keeps the original.
            if (packageName.startsWith("yinghe.")) {
                String realPkg = AppsModel.queryRealPkgNameSync(context, packageName);
                if (!TextUtils.isEmpty(realPkg)) {
                    packageName = realPkg;
                }
            }
            return new String[]{hostPath, packageName, hispServiceStatus, targetPath};
        }
        HLog.info(TAG, "String Pattern Matching is failed");
        // The failure array keeps the error text in the host slot, which isValidDeeplink rejects.
        return new String[]{"String Pattern Matching is failed.", packageName, targetPath, ""};
    }

    private void requestVerification(final SourceInfo info) {
        // Sends the package, channel and check code for verification. A network failure is
        // recorded with code "-1". A response without a body is recorded with its HTTP status
        // code, and any other response with the server's own code and message.
        final boolean suc = DeeplinkHttpManager.verifyDeeplink(info.getRpkPackage(), info.getChannel(),
                info.getCheckCode(), new retrofit2.Callback<HttpResponse<Void>>() {
                    @Override
                    public void onFailure(@NonNull Call<HttpResponse<Void>> call, @NonNull Throwable t) {
                        HLog.err(TAG, "verifyDeeplink.onFailure: ", t);
                        recordVerifyResult(info, "-1", t.getMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call<HttpResponse<Void>> call,
                                           @NonNull Response<HttpResponse<Void>> response) {
                        HttpResponse<Void> httpResponse = response.body();
                        if (httpResponse == null) {
                            HLog.err(TAG, "verifyDeeplink.onResponse: httpResponse is null");
                            String error = "response body is null: " + response.message();
                            recordVerifyResult(info, String.valueOf(response.code()), error);
                        } else {
                            String resultCode = httpResponse.getCode();
                            String resultMsg = httpResponse.getMessage();
                            HLog.info(TAG, "verifyDeeplink: resultCode = " + resultCode
                                    + ", resultMsg: " + resultMsg);
                            recordVerifyResult(info, resultCode, resultMsg);
                        }
                    }
                });
        // A false return means the request could not be sent; it is only logged, and no result is
        // recorded.
        if (!suc) {
            HLog.err(TAG, "verifyDeeplink: fail");
        }
    }
}
