/*
 * Builds request bodies for three game-list endpoints and sends them through anonymous
 * RequestProvider subclasses, each overriding request() to pick one RequestInterface call. The
 * scene and developer queries check their inputs, return false when a check fails, and otherwise
 * return what executeRequestAsync returns, leaving the Retrofit callback to the caller. The
 * assembly query wraps its own Retrofit callback instead. Failures are converted by
 * ExceptionUtils, and replies go through dispatchResponse and deliverResult. Both paths end on the
 * UI executor, where the envelope's trace id is stamped onto every returned game before onSuccess.
 */
package com.hihonor.pkiauth.pki.manager;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.pkiauth.pki.exception.HttpException;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.pkiauth.pki.response.RankingListResponse;
import com.hihonor.pkiauth.pki.response.StrategyGamesVo;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameListHttpManager {
    public static final int GAME_LIST_MAX_SIZE_LIMIT = 500;
    private static final String KEY_SCENE_ID = "sceneId";
    private static final String KEY_SIZE = "size";
    private static final String KEY_EXCLUDE_PACKAGE_NAMES = "excludePackageNames";
    private static final String KEY_NEED_SALE_POINT = "needSalePoint";
    public static final String KEY_DEVELOPER_ID = "developerId";
    public static final String KEY_INSTALLED_PACKAGE_NAME_LIST = "installedPackageNameList";
    public static final String KEY_SIZE_LIMIT = "sizeLimit";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_T_INFO = "tInfo";
    private static final String LOG_TAG = "GameListHttpManager";

    /**
     * Paging parameters for requestGamesByAssemblyId, which reads all four fields: id is sent as
     * assemblyId and terminalInfo as tInfo.
     */
    public static final class CommonRequestParam {
        public long id;
        public int pageSize;
        public int pageNum;
        public TerminalInfo terminalInfo;
    }

    public static final int GAME_LIST_PAGE_SIZE = 20;

    /**
     * Result callback for requestGamesByAssemblyId; in this class both methods are only ever
     * invoked from a task posted to Executors.ui().
     */
    public interface GameListDataCallBack<T> {
        void onSuccess(T resultData);

        void onFail(Exception ex);
    }

    /**
     * Takes raw types and passes them straight to deliverResult, so the response must wrap an
     * HttpResponse of RankingListResponse and the callback must expect RankingListResponse; the
     * compiler does not check this.
     */
    public static void dispatchResponse(
            Response response, GameListDataCallBack gameListDataCallBack) {
        deliverResult(response, gameListDataCallBack);
    }

    /**
     * Writes the same traceId into every bean in place and returns the same list object; a null or
     * empty list comes back unchanged, and a null element would throw when its field is set.
     */
    public static List<QuickGameBean> addTraceIdForGameList(
            List<QuickGameBean> quickGameBeanList, String traceId) {
        if (quickGameBeanList == null || quickGameBeanList.isEmpty()) {
            return quickGameBeanList;
        }
        for (QuickGameBean quickGameBean : quickGameBeanList) {
            quickGameBean.traceId = traceId;
        }
        return quickGameBeanList;
    }

    /**
     * A null response or a null gameList is returned as is; otherwise the games are stamped in
     * place and the same response object is returned.
     */
    private static RankingListResponse attachTraceId(
            RankingListResponse rankingListResponse, String traceId) {
        if (rankingListResponse != null && rankingListResponse.gameList != null) {
            addTraceIdForGameList(rankingListResponse.gameList, traceId);
        }
        return rankingListResponse;
    }

    /**
     * Posts all result handling to the UI executor, so the callback runs from that executor rather
     * than the thread that delivered the reply; a null callback is tolerated on every branch.
     */
    private static void deliverResult(
            final Response<HttpResponse<RankingListResponse>> response,
            final GameListDataCallBack<RankingListResponse> callback) {
        Executors.ui()
                .execute(
                        () -> {
                            // Retrofit leaves body() null for non-2xx replies, so for example an
                            // HTTP 500 reaches onFail here as an HttpException carrying code 500.
                            if (response.body() == null) {
                                String fail = "getGamesByAssemblyId Fail: response.body() is null";
                                HLog.err(LOG_TAG, fail);
                                if (callback != null) {
                                    callback.onFail(new HttpException(new Exception(fail), response.code()));
                                }
                                return;
                            }
                            // Past the null check the outcome rests on the envelope's
                            // isSuccessful(), not the HTTP status, so a 200 reply whose envelope
                            // reports failure still goes to onFail with code 200.
                            if (response.body().isSuccessful()) {
                                String traceId = response.body().getTraceId();
                                if (callback != null) {
                                    callback.onSuccess(
                                            attachTraceId(response.body().getData(), traceId));
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(new HttpException(new Exception("request fail"), response.code()));
                                }
                            }
                        });
    }

    /**
     * Rejects a null terminalInfo or a negative size with false before any request is built; a
     * size of 0 passes, and sceneId is put into the body unchecked, even when null.
     */
    public static boolean getQuickGamesByScene(final String sceneId, final int size, final TerminalInfo terminalInfo, List<String> excludePackages,
                                               boolean needSalePoint, Callback<HttpResponse<StrategyGamesVo>> callback) {
        if (terminalInfo == null) {
            HLog.err(LOG_TAG, "requestPopularGameInfo: terminalInfo is null");
            return false;
        }
        if (size < 0) {
            HLog.err(LOG_TAG, "requestPopularGameInfo: sizeLimit is invalid");
            return false;
        }
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put(KEY_SCENE_ID, sceneId);
        body.put(KEY_SIZE, size);
        // A null or empty exclusion list leaves the key out of the body rather than sending an
        // empty array.
        if (excludePackages != null && !excludePackages.isEmpty()) {
            body.put(KEY_EXCLUDE_PACKAGE_NAMES, excludePackages);
        }
        body.put(KEY_NEED_SALE_POINT, needSalePoint);
        body.put(KEY_T_INFO, terminalInfo);
        // The only endpoint-specific step: request() passes the headers and RequestBody it is
        // given to the scene call.
        RequestProvider<StrategyGamesVo> requestProvider = new RequestProvider<StrategyGamesVo>() {
            @Override
            public Call<HttpResponse<StrategyGamesVo>> request(Map<String, String> headers, RequestBody requestBody) {
                return getRequestInterface().getQuickGamesByScene(headers, requestBody);
            }
        };
        return requestProvider.executeRequestAsync(headers, body, callback);
    }

    /**
     * Returns false on the first failed check: an empty developerId, a null terminalInfo or a
     * negative sizeLimit. installedPackageNameList is sent only when non-null, even with zero
     * entries.
     */
    public static boolean requestDeveloperGameInfo(final String developerId, final String[] installedPackageNameList, final int sizeLimit,
                                                   final TerminalInfo terminalInfo, Callback<HttpResponse<List<QuickGameInfo>>> httpCallback) {
        if (TextUtils.isEmpty(developerId)) {
            HLog.err(LOG_TAG, "requestDeveloperGameInfo: developerId is empty");
            return false;
        }
        if (terminalInfo == null) {
            HLog.err(LOG_TAG, "requestDeveloperGameInfo: terminalInfo is null");
            return false;
        }
        if (sizeLimit < 0) {
            HLog.err(LOG_TAG, "requestDeveloperGameInfo: sizeLimit is invalid");
            return false;
        }
        Map<String, Object> body = new HashMap<>();
        body.put(KEY_DEVELOPER_ID, developerId);
        if (installedPackageNameList != null) {
            body.put(KEY_INSTALLED_PACKAGE_NAME_LIST, installedPackageNameList);
        }
        body.put(KEY_SIZE_LIMIT, sizeLimit);
        body.put(KEY_T_INFO, terminalInfo);
        RequestProvider<List<QuickGameInfo>> requestProvider = new RequestProvider<List<QuickGameInfo>>() {
            @Override
            public Call<HttpResponse<List<QuickGameInfo>>> request(Map<String, String> headers, RequestBody requestBody) {
                return getRequestInterface().requestDeveloperQuickGameInfo(headers, requestBody);
            }
        };
        // Uses the two-argument overload, so no header map is built here, unlike
        // getQuickGamesByScene.
        return requestProvider.executeRequestAsync(body, httpCallback);
    }

    /**
     * Reads requestParam's fields at once, so it must be non-null, while a null terminalInfo goes
     * into the body unchanged. Every outcome, transport failures included, reaches callback on the
     * UI executor.
     */
    public static void requestGamesByAssemblyId(
            final CommonRequestParam requestParam,
            final GameListDataCallBack<RankingListResponse> callback) {
        Map<String, Object> body = new HashMap<>();
        // Keys are written inline here; tInfo is the same string as KEY_T_INFO.
        body.put("assemblyId", requestParam.id);
        body.put("pageSize", requestParam.pageSize);
        body.put("pageNum", requestParam.pageNum);
        body.put("tInfo", requestParam.terminalInfo);
        RequestProvider requestProvider =
                new RequestProvider<RankingListResponse>() {
                    @Override
                    public Call<HttpResponse<RankingListResponse>> request(
                            Map<String, String> headers, RequestBody requestBody) {
                        return getRequestInterface().getGamesByAssemblyId(headers, requestBody);
                    }
                };
        // Unlike the two boolean methods, this one returns nothing; results arrive only through
        // callback.
        requestProvider.executeRequestAsync(
                body,
                new Callback<HttpResponse<RankingListResponse>>() {
                    @Override
                    public void onFailure(Call<HttpResponse<RankingListResponse>> call, Throwable t) {
                        // The throwable is converted before posting, so the UI task carries only
                        // the resulting HttpException; with a null callback the failure is
                        // dropped.
                        final HttpException exception = ExceptionUtils.handleException(t);
                        if (callback != null) {
                            Executors.ui().execute(() -> callback.onFail(exception));
                        }
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<RankingListResponse>> call,
                            Response<HttpResponse<RankingListResponse>> response) {
                        // Every HTTP reply, whatever its status, is sorted into success or failure
                        // by deliverResult.
                        dispatchResponse(response, callback);
                    }
                });
    }

    @Keep
    public static final class TerminalInfo {
        public String country;

        public boolean isDark;
        public boolean kidsMode;
        public int ageRange;
        public String deviceInfo;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("TerminalInfo{");
            sb.append("country='").append(country).append('\'');
            sb.append(", isDark=").append(isDark);
            sb.append(", kidsMode=").append(kidsMode);
            sb.append(", ageRange=").append(ageRange);
            sb.append(", deviceInfo=").append(deviceInfo);
            sb.append('}');
            return sb.toString();
        }
    }
}
