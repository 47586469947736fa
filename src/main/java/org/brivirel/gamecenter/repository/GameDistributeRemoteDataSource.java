/*
 * Wraps the game-center network endpoints so that callers get results through a
 * GameCenterDataCallBack and never touch Retrofit directly. Each public method fills a Map<String,
 * Object> of parameters and builds an anonymous RequestProvider whose request override picks the
 * endpoint from getRequestInterface(). It then passes a Retrofit Callback to executeRequestAsync.
 * That callback sorts the outcome into three cases: a transport failure, a missing body, or a body
 * whose isSuccessful flag is false or true. It then posts the matching onFail or onSuccess call to
 * the executor from Executors.ui(). For list results, the response trace id is pushed into each
 * game list before the data reaches the caller, and some methods also stamp page ids or parse gift
 * configs on the way.
 */
package org.brivirel.gamecenter.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.GsonUtils;
import com.hihonor.pkiauth.pki.exception.HttpException;
import com.hihonor.pkiauth.pki.manager.GameListHttpManager;
import com.hihonor.pkiauth.pki.manager.RequestProvider;
import com.hihonor.pkiauth.pki.response.AcquireGiftResponse;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.FloatingBallTasksResponse;
import com.hihonor.pkiauth.pki.response.GameAssemblyResponse;
import com.hihonor.pkiauth.pki.response.GiftConfig;
import com.hihonor.pkiauth.pki.response.HalfScreenPageResponse;
import com.hihonor.pkiauth.pki.response.HomePageResponse;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.PromptWordsResponse;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.response.RankingListResponse;
import com.hihonor.pkiauth.pki.response.SearchPredicatedResponse;
import com.hihonor.pkiauth.pki.response.SearchResultResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.brivirel.account.game.GameAccountManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no state between calls: each request builds its own params, provider and Callback, so
 * calls can run at the same time without affecting one another. The only things shared across
 * calls are the TAG string and the static Executors, GameAccountManager and GameRuntime accessors.
 */
public class GameDistributeRemoteDataSource {
    /**
     * Used as the log tag for every HLog.err call below, so all failures from these endpoints can
     * be filtered under one name.
     */
    private static final String TAG = "GameDistributeRemoteDataSource";

    /**
     * Used by every onFailure override below, so transport errors such as timeouts or I/O failures
     * reach the caller on the Executors.ui() executor, the same one that delivers successes. The
     * Throwable is passed through unchanged, not wrapped in HttpException.
     */
    private void postFailureToUi(
            GameDistributeRepository.GameCenterDataCallBack callback, Throwable ex) {
        Executors.ui().execute(() -> deliverFailure(callback, ex));
    }

    /**
     * Public and static, so code outside this class can report a failure the same way. A null
     * callback is ignored, which means a caller that passes no callback gets neither success nor
     * failure.
     */
    public static void deliverFailure(
            GameDistributeRepository.GameCenterDataCallBack callback, Throwable ex) {
        if (callback != null) {
            callback.onFail(ex);
        }
    }

    /**
     * Loads the home page layout. gridNum is sent under the key "type" and attachedPageMax under
     * "pageSize". The result, with the trace id applied, reaches callBack on the Executors.ui()
     * executor. A null callBack is allowed: the request still runs, but nothing is delivered.
     */
    public void getHomePage(
            int gridNum,
            int attachedPageMax,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<HomePageResponse> callBack) {
        // Keys here must match what the server expects; note that "type" carries gridNum, not a
        // type code. tInfo is stored as an object, so turning it into a request is left to
        // RequestProvider.
        Map<String, Object> params = new HashMap<>();
        params.put("type", gridNum);
        params.put("pageSize", attachedPageMax);
        params.put("tInfo", tInfo);
        // The request override only picks the endpoint; the already-converted requestParams and
        // requestBody it receives are passed straight to getHomePage on the interface.
        RequestProvider<HomePageResponse> homePageRequestProvider =
                new RequestProvider<HomePageResponse>() {
                    @Override
                    public Call<HttpResponse<HomePageResponse>> request(
                            Map<String, String> requestParams, RequestBody requestBody) {
                        return getRequestInterface().getHomePage(requestParams, requestBody);
                    }
                };
        // The two-argument overload is used here, with no extra header map, unlike
        // getTasksProgress further down.
        homePageRequestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<HomePageResponse>>() {
                    @Override
                    public void onFailure(Call<HttpResponse<HomePageResponse>> call, Throwable t) {
                        // Retrofit calls onFailure for network errors and for exceptions raised
                        // while building the request or reading the response, so the caller gets
                        // the raw Throwable.
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<HomePageResponse>> call,
                            Response<HttpResponse<HomePageResponse>> response) {
                        // Retrofit leaves body() null when the HTTP status is not 2xx (and for
                        // 204/205), so this branch covers HTTP errors. They are reported with
                        // response.code() inside an HttpException, for example a 500 reaches
                        // onFail as HttpException with code 500.
                        if (response.body() == null) {
                            HLog.err(
                                    TAG,
                                    "getHomePage Fail: response.body() is null");
                            // The failure is posted rather than called inline, so the callback
                            // runs on the Executors.ui() executor however Retrofit dispatched
                            // onResponse.
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        "response"
                                                                                        +
                                                                                        ".body()"
                                                                                        + " is"
                                                                                        + " " +
                                                                                        "null"
                                                                            ),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            // Without this return, the success path below would call
                            // response.body().isSuccessful() on null and throw.
                            return;
                        }
                        // All work on the body, including the trace id mutation, happens inside
                        // the posted task, so the caller's data is only ever touched on that
                        // executor.
                        Executors.ui().execute(
                                        () -> deliverHomePageResponse(response, callBack));
                    }

                    // Splits the body into two outcomes. A true isSuccessful flag delivers the
                    // data, after applyHomePageTraceId has run on it. A false flag delivers an
                    // HttpException that carries only the HTTP status code, so any server message
                    // in the body is dropped.
                    private void deliverHomePageResponse(
                            Response<HttpResponse<HomePageResponse>> response,
                            GameDistributeRepository.GameCenterDataCallBack callBack) {
                        // isSuccessful is the wrapper's own flag, not the HTTP status; an HTTP 200
                        // whose wrapper reports failure still ends in onFail.
                        if (response.body().isSuccessful()) {
                            if (callBack != null) {
                                // The trace id is read once from the wrapper and copied into every
                                // nested game list, so later events from those games can be tied
                                // back to this response.
                                final String traceId = response.body().getTraceId();

                                callBack.onSuccess(
                                        applyHomePageTraceId(response.body().getData(), traceId));
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFail(
                                        new HttpException(new Exception("request fail"), response.code()));
                            }
                        }
                    }
                });
    }

    /**
     * Walks each assembly and acts only on those that have a non-empty gameList. For each one it
     * copies the page id as text into pageId, but only when homePageInfo is present, and it stamps
     * the trace id on the list. Example: homePageInfo.id 12 and two assemblies, one with three
     * games and one with an empty list, gives the first pageId "12" plus trace ids, while the
     * second is left as it was. The same data object is returned, mutated in place; null data or a
     * null or empty assemblyInfo comes back unchanged.
     */
    private HomePageResponse applyHomePageTraceId(HomePageResponse data, String traceId) {
        if (data != null && data.assemblyInfo != null && !data.assemblyInfo.isEmpty()) {
            for (AssemblyInfo assemblyInfoBean : data.assemblyInfo) {
                if (assemblyInfoBean.gameList != null && !assemblyInfoBean.gameList.isEmpty()) {
                    // The id + "" concatenation turns the numeric id into a string, because pageId
                    // is a string field. When homePageInfo is null, pageId keeps whatever value
                    // the server sent.
                    if (data.homePageInfo != null) {
                        assemblyInfoBean.pageId = data.homePageInfo.id + "";
                    }
                    // The return value is ignored here, so this path relies on
                    // addTraceIdForGameList changing the list it is given; the search methods
                    // instead store its return value.
                    GameListHttpManager.addTraceIdForGameList(
                            assemblyInfoBean.gameList, traceId);
                }
            }
        }
        // Returns its input so it can be used inline inside onSuccess; it never swaps in a new
        // object.
        return data;
    }

    /**
     * Pages through the assemblies of one page, asking for page number pageNum of size pageSize.
     * The pageId argument serves two purposes: it is sent as a request parameter, and it is later
     * stamped onto every returned assembly that has games.
     */
    public void getGameAssemblyByPageId(
            long pageId,
            int pageNum,
            int pageSize,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<GameAssemblyResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        // pageId is a long here. The same value, captured by the callback, is written back into
        // the response by applyAssemblyTraceId.
        params.put("pageId", pageId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("tInfo", tInfo);

        RequestProvider<GameAssemblyResponse> pageRequestProvider =
                new RequestProvider<GameAssemblyResponse>() {
                    @Override
                    public Call<HttpResponse<GameAssemblyResponse>> request(
                            Map<String, String> requestParams, RequestBody requestBody) {
                        // The endpoint method is named getAssemblyByPageId on the interface, not
                        // after this public method.
                        return getRequestInterface().getAssemblyByPageId(requestParams, requestBody);
                    }
                };
        pageRequestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<GameAssemblyResponse>>() {
                    @Override
                    public void onFailure(
                            Call<HttpResponse<GameAssemblyResponse>> call, Throwable t) {
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<GameAssemblyResponse>> call,
                            Response<HttpResponse<GameAssemblyResponse>> response) {
                        if (response.body() == null) {
                            HLog.err(
                                TAG,
                                    "getGameAssemblyByPageId"
                                    + " Fail: response.body() is null");
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        "response"
                                                                                        +
                                                                                        ".body()"
                                                                                        + " is"
                                                                                        + " " +
                                                                                        "null"
                                                                            ),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            return;
                        }
                        // pageId is passed on explicitly from the enclosing method's effectively
                        // final parameter, so the posted task stamps the value the caller asked
                        // for, not one taken from the response.
                        Executors.ui().execute(() -> deliverAssemblyResponse(response, callBack, pageId));
                    }

                    // Same success and failure split as deliverHomePageResponse, except that the
                    // page id comes from the request instead of from the body.
                    private void deliverAssemblyResponse(
                            Response<HttpResponse<GameAssemblyResponse>> response,
                            GameDistributeRepository.GameCenterDataCallBack callBack,
                            long pageId) {
                        if (response.body().isSuccessful()) {
                            if (callBack != null) {
                                final String traceId = response.body().getTraceId();
                                callBack.onSuccess(
                                        applyAssemblyTraceId(
                                                response
                                                                .body()
                                                                .getData(),
                                                pageId,
                                                traceId));
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFail(
                                        new HttpException(new Exception("request fail"), response.code()));
                            }
                        }
                    }
                });
    }

    /**
     * Like applyHomePageTraceId, but pageId always comes from the argument, so every assembly with
     * a non-empty gameList gets it. Example: pageId 305 turns each such assembly's pageId into
     * "305" and stamps traceId on its list. Assemblies whose gameList is null or empty are skipped
     * and keep the server's pageId.
     */
    private GameAssemblyResponse applyAssemblyTraceId(GameAssemblyResponse data, long pageId,
            String traceId) {
        if (data != null && data.assemblyInfo != null && !data.assemblyInfo.isEmpty()) {
            for (AssemblyInfo assemblyInfoBean : data.assemblyInfo) {
                if (assemblyInfoBean.gameList != null && !assemblyInfoBean.gameList.isEmpty()) {
                    // pageId + "" gives the decimal text of the long, for example 305 becomes
                    // "305".
                    assemblyInfoBean.pageId = pageId + "";
                    GameListHttpManager.addTraceIdForGameList(
                            assemblyInfoBean.gameList, traceId);
                }
            }
        }
        return data;
    }

    /**
     * Loads one page of games for a single ranking. The server returns a RankingListResponse, but
     * callBack is typed List<QuickGameBean>, so only the ranking's game list is passed on.
     */
    public void getRankGameListById(
            long rankId,
            int pageNum,
            int pageSize,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<List<QuickGameBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // rankId is sent as a long under "rankId"; pageNum and pageSize control paging the same
        // way as in getGameAssemblyByPageId.
        params.put("rankId", rankId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("tInfo", tInfo);

        RequestProvider<RankingListResponse> rankRequestProvider =
                new RequestProvider<RankingListResponse>() {
                    @Override
                    public Call<HttpResponse<RankingListResponse>> request(
                            Map<String, String> requestParams, RequestBody requestBody) {
                        return getRequestInterface().getRankGameByRankId(requestParams, requestBody);
                    }
                };
        rankRequestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<RankingListResponse>>() {
                    @Override
                    public void onFailure(
                            Call<HttpResponse<RankingListResponse>> call, Throwable t) {
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<RankingListResponse>> call,
                            Response<HttpResponse<RankingListResponse>> response) {
                        if (response.body() == null) {
                            HLog.err(
                                TAG,
                                    "getRankGameListById Fail: response.body()"
                                    + " is null");
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        "response"
                                                                                        +
                                                                                        ".body()"
                                                                                        + " is"
                                                                                        + " " +
                                                                                        "null"
                                                                            ),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            return;
                        }
                        Executors.ui().execute(
                                () -> {
                                    // Unlike the helper-based methods, the success and failure
                                    // split is written inline in the posted lambda, with the same
                                    // rules: a false wrapper flag gives HttpException with the
                                    // HTTP code.
                                    if (response.body().isSuccessful()) {
                                        if (callBack != null) {
                                            final String traceId =
                                                    response.body().getTraceId();
                                            // When data is present, the value delivered is whatever
                                            // addTraceIdForGameList returns for the ranking's
                                            // gameList. The response wrapper is not passed on.
                                            RankingListResponse data = response.body().getData();
                                            // A body with null data still counts as success, and
                                            // onSuccess(null) is delivered, so callers must accept
                                            // a null list.
                                            callBack.onSuccess(
                                                    data == null
                                                            ? null
                                                            : GameListHttpManager
                                                                    .addTraceIdForGameList(
                                                                            data.gameList,
                                                                            traceId));
                                        }
                                    } else {
                                        if (callBack != null) {
                                            callBack.onFail(
                                                    new HttpException(new Exception("request fail"),
                                                            response.code()));
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Used by getRanks: for every ranking with a non-empty gameList it stamps the shared traceId,
     * and it skips rankings whose list is null or empty. No page id is set, unlike the assembly
     * helpers. The input list is returned as is, so null or empty data passes straight through to
     * onSuccess.
     */
    private List<RankInfo> applyRankTraceId(List<RankInfo> data, String traceId) {
        if (data != null && !data.isEmpty()) {
            for (RankInfo rankInfo : data) {
                if (rankInfo.gameList != null && !rankInfo.gameList.isEmpty()) {
                    GameListHttpManager.addTraceIdForGameList(rankInfo.gameList, traceId);
                }
            }
        }
        return data;
    }

    /**
     * Fetches the ranking list itself, each RankInfo carrying its own gameList. count and pageSize
     * are sent as given, and the list reaches callBack after applyRankTraceId has run on it.
     */
    public void getRanks(
            int count,
            int pageSize,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<List<RankInfo>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // count and pageSize are sent under their own keys with no checks, so zero or negative
        // values go to the server unchanged.
        params.put("count", count);
        params.put("pageSize", pageSize);
        params.put("tInfo", tInfo);

        RequestProvider<List<RankInfo>> rankRequestProvider =
                new RequestProvider<List<RankInfo>>() {
                    @Override
                    public Call<HttpResponse<List<RankInfo>>> request(
                            Map<String, String> requestParams, RequestBody requestBody) {
                        return getRequestInterface().getRanks(requestParams, requestBody);
                    }
                };
        rankRequestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<List<RankInfo>>>() {
                    @Override
                    public void onFailure(Call<HttpResponse<List<RankInfo>>> call, Throwable t) {
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<List<RankInfo>>> call,
                            Response<HttpResponse<List<RankInfo>>> response) {
                        if (response.body() == null) {
                            HLog.err(
                                TAG,
                                    "getRanks Fail: response.body() is null");
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        "response"
                                                                                        +
                                                                                        ".body()"
                                                                                        + " is"
                                                                                        + " " +
                                                                                        "null"
                                                                            ),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            return;
                        }
                        // The whole response goes into deliverRanksResponse on the Executors.ui()
                        // executor, keeping the null-body case above as the only path that fails
                        // before the wrapper flag is read.
                        Executors.ui().execute(() -> deliverRanksResponse(response, callBack));
                    }

                    // On success the callback receives applyRankTraceId's result, the same list it
                    // was given. On failure only response.code() is reported, as in the other
                    // helpers.
                    private void deliverRanksResponse(
                            Response<HttpResponse<List<RankInfo>>> response,
                            GameDistributeRepository.GameCenterDataCallBack callBack) {
                        if (response.body().isSuccessful()) {
                            if (callBack != null) {
                                final String traceId = response.body().getTraceId();
                                callBack.onSuccess(
                                        applyRankTraceId(
                                                response
                                                                .body()
                                                                .getData(),
                                                traceId));
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFail(
                                        new HttpException(new Exception("request fail"), response.code()));
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the search prompt words. It takes no arguments and sends an empty parameter map, so
     * every call makes the same request.
     */
    public void getSearchHotWordList(
            GameDistributeRepository.GameCenterDataCallBack<PromptWordsResponse> callBack) {
        // Left empty on purpose of the call shape: executeRequestAsync still gets a map, even
        // though nothing is added to it.
        Map<String, Object> params = new HashMap<>();

        RequestProvider<PromptWordsResponse> requestProvider =
                new RequestProvider<PromptWordsResponse>() {

                    @Override
                    public Call<HttpResponse<PromptWordsResponse>> request(
                            Map<String, String> params, RequestBody requestBody) {
                        // The override's params parameter shadows the outer params map; what is
                        // passed here is the map handed to request, not the empty map built above.
                        return getRequestInterface().getPromptWords(params, requestBody);
                    }
                };

        requestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<PromptWordsResponse>>() {
                    @Override
                    public void onFailure(Call<HttpResponse<PromptWordsResponse>> call, Throwable t) {
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<PromptWordsResponse>> call,
                            Response<HttpResponse<PromptWordsResponse>> response) {
                        if (response.body() == null) {
                            HLog.err(
                                TAG,
                                    "getSearchHotWordList Fail: response.body()"
                                    + " is null");
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        "response"
                                                                                        +
                                                                                        ".body()"
                                                                                        + " is"
                                                                                        + " " +
                                                                                        "null"
                                                                            ),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            return;
                        }
                        Executors.ui().execute(
                                () -> {
                                    if (response.body().isSuccessful()) {
                                        if (callBack != null) {
                                            // The data is passed on untouched; prompt words carry
                                            // no game list, so no trace id is applied.
                                            callBack.onSuccess(response.body().getData());
                                        }
                                    } else {
                                        if (callBack != null) {
                                            callBack.onFail(
                                                    new HttpException(new Exception("request fail"),
                                                            response.code()));
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Searches games by keyword. A null or empty word, checked with TextUtils.isEmpty, returns at
     * once without sending anything and without calling callBack, so callers waiting on the
     * callback get no reply in that case.
     */
    public void getSearchResultGameList(
            String word,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<SearchResultResponse> callBack) {
        // TextUtils.isEmpty treats null and "" as empty, but a word made only of spaces passes and
        // is sent.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tInfo", tInfo);
        // The keyword goes under "searchWord", next to the terminal info; no paging values are
        // sent.
        params.put("searchWord", word);

        RequestProvider<SearchResultResponse> requestProvider =
                new RequestProvider<SearchResultResponse>() {

                    @Override
                    public Call<HttpResponse<SearchResultResponse>> request(
                            Map<String, String> params, RequestBody requestBody) {
                        return getRequestInterface().getSearchResultInfos(params, requestBody);
                    }
                };

        requestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<SearchResultResponse>>() {
                    @Override
                    public void onFailure(Call<HttpResponse<SearchResultResponse>> call, Throwable t) {
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<SearchResultResponse>> call,
                            Response<HttpResponse<SearchResultResponse>> response) {
                        if (response.body() == null) {
                            HLog.err(
                                TAG,
                                    "getRankGameListById Fail: response.body()"
                                    + " is null");
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        "response"
                                                                                        +
                                                                                        ".body()"
                                                                                        + " is"
                                                                                        + " " +
                                                                                        "null"
                                                                            ),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            return;
                        }
                        Executors.ui().execute(
                                () -> {
                                    if (response.body().isSuccessful()) {
                                        if (callBack != null) {
                                            SearchResultResponse data = response.body().getData();

                                            if (data != null) {
                                                // Here the list returned by addTraceIdForGameList
                                                // replaces quickGameInfos, so the caller sees that
                                                // returned list even when it is a different object
                                                // from the original.
                                                data.quickGameInfos =
                                                        GameListHttpManager.addTraceIdForGameList(
                                                                data.quickGameInfos,
                                                                response.body().getTraceId());
                                            }
                                            // When the wrapper is successful, onSuccess runs even
                                            // with null data, so a search with no payload gives
                                            // onSuccess(null), not a failure.
                                            callBack.onSuccess(data);
                                        }
                                    } else {
                                        if (callBack != null) {
                                            callBack.onFail(
                                                    new HttpException(new Exception("request fail"),
                                                            response.code()));
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Fetches search suggestions for a partial keyword. The flow matches getSearchResultGameList:
     * an empty word is dropped silently, and a successful response has its quickGameInfos replaced
     * by the trace-stamped list before delivery.
     */
    public void getSuggestGameList(
            String word,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<SearchPredicatedResponse> callBack) {
        // As in the search method, this early return skips the callback, so nothing tells the
        // caller that no request was made.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tInfo", tInfo);
        params.put("searchWord", word);

        RequestProvider<SearchPredicatedResponse> requestProvider =
                new RequestProvider<SearchPredicatedResponse>() {

                    @Override
                    public Call<HttpResponse<SearchPredicatedResponse>> request(
                            Map<String, String> params, RequestBody requestBody) {
                        return getRequestInterface().getSearchPredicatedInfos(params, requestBody);
                    }
                };

        requestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<SearchPredicatedResponse>>() {
                    @Override
                    public void onFailure(
                            Call<HttpResponse<SearchPredicatedResponse>> call, Throwable t) {
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<SearchPredicatedResponse>> call,
                            Response<HttpResponse<SearchPredicatedResponse>> response) {
                        if (response.body() == null) {
                            HLog.err(
                                TAG,
                                    "getRankGameListById Fail: response.body()"
                                    + " is null");
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        "response"
                                                                                        +
                                                                                        ".body()"
                                                                                        + " is"
                                                                                        + " " +
                                                                                        "null"
                                                                            ),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            return;
                        }
                        Executors.ui().execute(
                                () -> {
                                    if (response.body().isSuccessful()) {
                                        if (callBack != null) {
                                            SearchPredicatedResponse data =
                                                    response.body().getData();

                                            if (data != null) {
                                                // Assigning the return value keeps this path working
                                                // whether addTraceIdForGameList changes the list in
                                                // place or returns a new one.
                                                data.quickGameInfos =
                                                        GameListHttpManager.addTraceIdForGameList(
                                                                data.quickGameInfos,
                                                                response.body().getTraceId());
                                            }
                                            callBack.onSuccess(data);
                                        }
                                    } else {
                                        if (callBack != null) {
                                            callBack.onFail(
                                                    new HttpException(new Exception("request fail"),
                                                            response.code()));
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Loads the half-screen page for one app package. The installed package list is sent along
     * with the package and developer ids. Assemblies of type 50 have their customerConfig parsed
     * into giftConfig before trace ids are applied, so the callback receives ready-to-use gift
     * settings.
     */
    public void getHalfScreenPage(
            String packageName,
            String developerId,
            String[] installedPackageNameList,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<HalfScreenPageResponse> callBack) {

        Map<String, Object> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("tInfo", tInfo);
        params.put("developerId", developerId);
        // The String[] is stored as is; turning the array into request data is left to
        // RequestProvider, and a null array is put in the map like any other value.
        params.put("installedPackageNameList", installedPackageNameList);
        RequestProvider<HalfScreenPageResponse> requestProvider =
                new RequestProvider<HalfScreenPageResponse>() {
                    @Override
                    public Call<HttpResponse<HalfScreenPageResponse>> request(
                            Map<String, String> requestParams, RequestBody requestBody) {
                        return getRequestInterface().getHalfScreenPage(requestParams, requestBody);
                    }
                };
        requestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<HalfScreenPageResponse>>() {
                    @Override
                    public void onFailure(
                            Call<HttpResponse<HalfScreenPageResponse>> call, Throwable t) {
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<HalfScreenPageResponse>> call,
                            Response<HttpResponse<HalfScreenPageResponse>> response) {
                        if (response.body() == null) {
                            HLog.err(
                                TAG,
                                    "getHalfScreenPage Fail: response.body()"
                                    + " is null");
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        " response"
                                                                                        +
                                                                                        ".body()"
                                                                                        + " is"
                                                                                        + " " +
                                                                                        "null"
                                                                            ),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            return;
                        }
                        Executors.ui().execute(() -> deliverHalfScreenResponse(response, callBack));
                    }

                    // Order matters here: gift configs are parsed first, then
                    // applyHalfScreenTraceId stamps the trace id, and only after both steps is the
                    // data passed to onSuccess.
                    private void deliverHalfScreenResponse(
                            Response<HttpResponse<HalfScreenPageResponse>> response,
                            GameDistributeRepository.GameCenterDataCallBack callBack) {
                        if (response.body().isSuccessful()) {
                            if (callBack != null) {
                                HalfScreenPageResponse data = response.body().getData();
                                // Only assemblyList is checked before the loop, so an empty list
                                // just skips parsing; each element is assumed non-null when its
                                // type is read.
                                if (data != null
                                        && data.assemblyList != null) {
                                    for (AssemblyInfo assemblyInfo : data.assemblyList) {
                                        // assemblies of type 50 carry their gift config in customerConfig
                                        if (assemblyInfo.type == 50) {
                                            // customerConfig is a Gson element, so both a missing
                                            // field (Java null) and an explicit JSON null are
                                            // skipped; in either case giftConfig keeps its
                                            // previous value.
                                            if (assemblyInfo.customerConfig != null && !assemblyInfo.customerConfig.isJsonNull()) {
                                                // gsonToBeanSafe converts the JSON element into a
                                                // GiftConfig; whatever it returns, including on
                                                // malformed JSON, is stored in giftConfig as is.
                                                assemblyInfo.giftConfig =
                                                        GsonUtils.gsonToBeanSafe(
                                                                assemblyInfo.customerConfig,
                                                                GiftConfig.class);
                                            }
                                        }
                                    }
                                }
                                // The trace id is read after the gift parsing, but it is the same
                                // wrapper value either way; only the order of mutation on data
                                // matters.
                                final String traceId = response.body().getTraceId();
                                callBack.onSuccess(
                                        applyHalfScreenTraceId(data, traceId));
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFail(
                                        new HttpException(new Exception("request fail"),
                                        response.code()));
                            }
                        }
                    }
                });
    }

    /**
     * Reads the list through getGameList() rather than the gameList field used elsewhere. Each
     * assembly with a non-empty list gets the trace id, and no page id is set. Null data or an
     * empty assemblyList is returned unchanged.
     */
    private HalfScreenPageResponse applyHalfScreenTraceId(HalfScreenPageResponse data,
            String traceId) {
        if (data != null && data.assemblyList != null && !data.assemblyList.isEmpty()) {
            for (AssemblyInfo assemblyInfo : data.assemblyList) {
                if (assemblyInfo.getGameList() != null && !assemblyInfo.getGameList().isEmpty()) {
                    GameListHttpManager.addTraceIdForGameList(
                            assemblyInfo.getGameList(), traceId);
                }
            }
        }
        return data;
    }

    /**
     * Asks the server to grant the gift giftId for packageName. The AcquireGiftResponse is passed
     * straight to callBack with no post-processing, and failures follow the usual rules: transport
     * errors pass through, and other failures carry the HTTP code.
     */
    public void acquireGameGift(
            String giftId,
            String packageName,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<AcquireGiftResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("tInfo", tInfo);
        params.put("giftId", giftId);
        params.put("packageName", packageName);

        RequestProvider<AcquireGiftResponse> requestProvider =
                new RequestProvider<AcquireGiftResponse>() {
                    @Override
                    public Call<HttpResponse<AcquireGiftResponse>> request(
                            Map<String, String> requestParams, RequestBody requestBody) {
                        return getRequestInterface().acquireGameGift(requestParams, requestBody);
                    }
                };
        requestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<AcquireGiftResponse>>() {
                    @Override
                    public void onFailure(
                            Call<HttpResponse<AcquireGiftResponse>> call, Throwable t) {
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<AcquireGiftResponse>> call,
                            Response<HttpResponse<AcquireGiftResponse>> response) {
                        if (response.body() == null) {
                            HLog.err(
                                TAG,
                                    "acquireGift Fail: response.body() is null");
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        " response"
                                                                                        +
                                                                                        ".body()"
                                                                                        + " is"
                                                                                        + " " +
                                                                                        "null"
                                                                            ),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            return;
                        }
                        Executors.ui().execute(
                                () -> {
                                    if (response.body().isSuccessful()) {
                                        if (callBack != null) {
                                            // Data is delivered even when null, so a successful
                                            // claim with an empty payload shows up as
                                            // onSuccess(null).
                                            callBack.onSuccess(response.body().getData());
                                        }
                                    } else {
                                        if (callBack != null) {
                                            callBack.onFail(
                                                    new HttpException(new Exception("request fail"),
                                                            response.code()));
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Fetches floating-ball task progress for activityCode and scene, and needs both a signed-in
     * user and a running app item. It checks the token first, then the app item's open id. Only
     * when both are present does it send a request, adding the open id through the extra map and
     * the user token into the request parameters.
     */
    public void getTasksProgress(
            String activityCode,
            int scene,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<FloatingBallTasksResponse> callBack) {
        // userTokenIsNotEmpty is checked before anything else, so without a token no request is
        // built and the caller is told at once, on the calling thread, not through Executors.ui().
        if (!GameAccountManager.getInstance().userTokenIsNotEmpty()) {
            HLog.err(TAG, "userTokenIsEmpty");
            // The failure carries a null Throwable, so a caller's onFail must allow a null
            // argument. Unlike the other paths, callBack is called here without a null check.
            callBack.onFail(null);
            return;
        }
        // The open id comes from whatever app item GameRuntime currently holds, so the result
        // belongs to the game running at call time.
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        // Both a null appItem and a null open id skip the request and fall through to the log
        // below. Neither case calls the callback, so the caller gets no reply at all.
        if (appItem != null && appItem.getOpenAppId() != null) {
            String openId = appItem.getOpenAppId();
            // The token is read once here and captured by the provider, so a token change after
            // this point does not affect this request.
            String userToken = GameAccountManager.getInstance().getUserInfo().userToken;
            // Holds the open id under "x-qgame-client-id". The map is passed as the first argument
            // of the three-argument executeRequestAsync overload, apart from params.
            Map<String, String> extraHeader = new HashMap<>();
            extraHeader.put("x-qgame-client-id", openId);

            Map<String, Object> params = new HashMap<>();
            params.put("tInfo", tInfo);
            params.put("activityCode", activityCode);
            params.put("scene", scene);
            RequestProvider<FloatingBallTasksResponse> requestProvider =
                    new RequestProvider<FloatingBallTasksResponse>() {
                        @Override
                        public Call<HttpResponse<FloatingBallTasksResponse>> request(
                                Map<String, String> params, RequestBody requestBody) {
                            // The user token is added to the map request receives right before the
                            // endpoint call, so it travels with the converted requestParams and
                            // never appears in the params map built above.
                            params.put("x-user-token", userToken);
                            return getRequestInterface().getTasksProgress(params, requestBody);
                        }
                    };
            // This is the only method here that uses the overload taking extraHeader; every other
            // endpoint calls the two-argument form.
            requestProvider.executeRequestAsync(
                    extraHeader,
                    params,
                    new Callback<HttpResponse<FloatingBallTasksResponse>>() {
                        @Override
                        public void onFailure(
                                @NonNull Call<HttpResponse<FloatingBallTasksResponse>> call,
                                @NonNull Throwable t) {
                            postFailureToUi(callBack, t);
                        }

                        @Override
                        public void onResponse(
                                @NonNull Call<HttpResponse<FloatingBallTasksResponse>> call,
                                @NonNull Response<HttpResponse<FloatingBallTasksResponse>> response) {
                            if (response.body() == null) {
                                HLog.err(
                                    TAG,
                                        "getRankGameListById Fail:"
                                        + " response.body()"
                                        + " is null");
                                Executors.ui().execute(
                                                () -> {
                                                if (callBack != null) {
                                                    callBack
                                                                .onFail(
                                                                        new HttpException(
                                                                                new Exception(
                                                                                        "request"
                                                                                            + " " +
                                                                                            "fail,"
                                                                                            +
                                                                                            "response"
                                                                                            +
                                                                                            ".body()"
                                                                                            + " is"
                                                                                            + " " +
                                                                                            "null"
                                                                                ),
                                                                                response.code()
                                                                        ));
                                                }
                                            });
                                return;
                            }
                            Executors.ui().execute(
                                    () -> {
                                        if (response.body().isSuccessful()) {
                                            if (callBack != null) {
                                                FloatingBallTasksResponse data =
                                                        response.body().getData();

                                                // The trace id is stored on the response object
                                                // itself through setTraceId, because this type
                                                // carries no game list to stamp; a null trace id
                                                // leaves the field as the server sent it.
                                                if (data != null && response.body().getTraceId()
                                                        != null) {
                                                    data.setTraceId(response.body().getTraceId());
                                                }

                                                callBack.onSuccess(data);
                                            }
                                        } else {
                                            if (callBack != null) {
                                                // Unlike the other endpoints, a false wrapper flag
                                                // reports the server's own message and int code from
                                                // the body rather than the HTTP status. For example,
                                                // an HTTP 200 body with an error code and message
                                                // reaches onFail with that code and message.
                                                callBack.onFail(
                                                        new HttpException(
                                                                new Exception(
                                                                        response.body().getMessage()),
                                                                response.body().getIntCode()));
                                            }
                                        }
                                    });
                        }
                    });
            // Returning here keeps the "appItem is null" log for the skipped path only.
            return;
        }
        // Also reached when appItem exists but its open id is null, even though the message
        // mentions only appItem.
        HLog.err(TAG, "getTasksProgress: appItem is null");
    }

    /**
     * Reports that content of the given type was shown in the listed scenes for packageName.
     * Unlike the other methods, a successful response hands the whole HttpResponse wrapper to
     * callBack, so the caller can read its trace id and other fields directly.
     */
    public void reportExposureStatus(
            String packageName,
            String type,
            List<Integer> sceneList,
            GameListHttpManager.TerminalInfo tInfo,
            GameDistributeRepository.GameCenterDataCallBack<HttpResponse<Object>> callBack) {
        // Builds the single exposure entry. Example: type "banner" with scenes [1, 2] makes
        // {"type": "banner", "scene": [1, 2]}, which becomes the only element of the "exposure"
        // list below.
        Map<String, Object> exposureParams = new HashMap<>();
        exposureParams.put("type", type);
        exposureParams.put("scene", sceneList);
        Map<String, Object> params = new HashMap<>();
        params.put("tInfo", tInfo);
        params.put("packageName", packageName);
        // singletonList makes an immutable one-item list, so each call reports exactly one
        // exposure entry; reporting several types takes several calls.
        params.put("exposure", Collections.singletonList(exposureParams));

        // Typed Object because the payload is not read; only the wrapper's success flag matters to
        // this method.
        RequestProvider<Object> requestProvider =
                new RequestProvider<Object>() {
                    @Override
                    public Call<HttpResponse<Object>> request(
                            Map<String, String> requestParams, RequestBody requestBody) {
                        return getRequestInterface().reportExposureStatus(requestParams, requestBody);
                    }
                };
        requestProvider.executeRequestAsync(
                params,
                new Callback<HttpResponse<Object>>() {
                    @Override
                    public void onFailure(Call<HttpResponse<Object>> call, Throwable t) {
                        postFailureToUi(callBack, t);
                    }

                    @Override
                    public void onResponse(
                            Call<HttpResponse<Object>> call,
                            Response<HttpResponse<Object>> response) {
                        if (response.body() == null) {
                            HLog.err(
                                TAG,
                                    "reportExposureStatus Fail: response.body()"
                                    + " is null");
                            Executors.ui().execute(
                                            () -> {
                                            if (callBack != null) {
                                                callBack
                                                            .onFail(
                                                                    new HttpException(
                                                                            new Exception(
                                                                                    "request"
                                                                                        + " fail,"
                                                                                        +
                                                                                        " " +
                                                                                        "response" +
                                                                                        ".body" +
                                                                                        "()" +
                                                                                        " is " +
                                                                                        "null"),
                                                                            response.code()
                                                                    ));
                                            }
                                        });
                            return;
                        }
                        Executors.ui().execute(
                                () -> {
                                    if (response.body().isSuccessful()) {
                                        if (callBack != null) {
                                            // The body is passed as is, not body().getData(),
                                            // which is why the callback's type parameter is
                                            // HttpResponse<Object>.
                                            callBack.onSuccess(response.body());
                                        }
                                    } else {
                                        if (callBack != null) {
                                            callBack.onFail(
                                                    new HttpException(new Exception("request fail"),
                                                            response.code()));
                                        }
                                    }
                                });
                    }
                });
    }
}
