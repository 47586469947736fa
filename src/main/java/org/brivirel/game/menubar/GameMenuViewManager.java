/*
 * Singleton that prepares device and user context and passes game-menu requests to a repository or
 * HTTP manager: gift claims, exposure reports, half-screen page data and the developer's other
 * games. Results go back to callers through the UI executor. The other-games list is cached in
 * quickGameList, so requestOtherGames can answer at once from the cache and then refresh it from
 * the network. Call setDark before making requests, because each request's terminal info copies
 * the dark flag at the time it is built.
 */
package org.brivirel.game.menubar;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.provider.GlobalContext;
import com.hihonor.pkiauth.pki.manager.GameListHttpManager;
import com.hihonor.pkiauth.pki.response.AcquireGiftResponse;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.Bubble;
import com.hihonor.pkiauth.pki.response.HalfScreenPageResponse;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.pkiauth.pki.util.ParamsUtils;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.brivirel.account.game.GameAccountManager;
import org.brivirel.account.game.GameAccountStorage;
import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.menubar.report.HalfPageFailCallback;
import org.brivirel.gamecenter.repository.GameDistributeRepository;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.LogHelper;

public class GameMenuViewManager {

    private static final String TAG = "GameMenuViewManager";
    /**
     * Created lazily by getInstance and set back to null by cleanMenuViewData.
     */
    private static GameMenuViewManager instance;
    private final GameDistributeRepository repository;

    public static HalfScreenPageResponse mHalfScreenPageResponse;

    /**
     * Holds the last non-null game list from the server. It stays null until the first response
     * that has data, and later responses replace its contents in place.
     */
    private ArrayList<QuickGameInfo> quickGameList;

    /**
     * Copied into every TerminalInfo. It is false until setDark is called.
     */
    private boolean isDark;

    private GameMenuViewManager() {
        repository = new GameDistributeRepository();
    }

    /**
     * Mutates the given list in place and returns that same list. All items share one traceId,
     * fetched once, while getImpId is called separately for each non-null item, so three items
     * mean three impId calls and one traceId call. A null list, an empty list or an exception
     * gives null.
     */
    public static List<QuickGameInfo> addReqIdAndImpId(List<QuickGameInfo> apps) {
        try {
            if (apps == null || apps.isEmpty()) {
                return null;
            }
            String traceId = PkiDeviceUtil.getTraceId();
            for (QuickGameInfo item : apps) {
                if (item == null) {
                    continue;
                }
                item.setImpId(PkiDeviceUtil.getImpId());
                item.setTraceId(traceId);
            }

            return apps;
        } catch (Exception e) {
            LogHelper.error(e, LogHelper.builder("addReqIdAndImpId error: "), TAG);
        }

        return null;
    }

    /**
     * Retrofit delivers responses off the UI thread, so this moves the cache update and the
     * caller's callbacks onto the UI executor.
     */
    private void postResponse(
            Response<HttpResponse<List<QuickGameInfo>>> response,
            boolean requestCallback,
            OnRequestResponse onRequestResponse) {
        Executors.ui()
                .execute(
                        () -> {
                            handleResponse(response, requestCallback, onRequestResponse);
                        });
    }

    /**
     * An unsuccessful HTTP status or a null body is a failure and is reported whatever
     * requestCallback says. Null or empty data counts as success with an empty list, and the cache
     * is left unchanged.
     */
    private void handleResponse(Response<HttpResponse<List<QuickGameInfo>>> response, boolean requestCallback, OnRequestResponse onRequestResponse) {
        if (!response.isSuccessful() || response.body() == null) {
            if (onRequestResponse != null) {
                onRequestResponse.onFailure(new Throwable("unsuccessful or response boy is null"));
            }
            return;
        }
        List<QuickGameInfo> data = addReqIdAndImpId(response.body().getData());
        if (data != null) {
            if (quickGameList == null) {
                quickGameList = new ArrayList<>();
            }
            // Clearing and refilling the existing list, rather than replacing it, means a caller
            // that kept the list from an earlier onSuccess sees the new contents.
            quickGameList.clear();
            quickGameList.addAll(data);
            // When requestCallback is false, the caller has already received a non-empty cached
            // list, so the refresh only updates the cache.
            if (requestCallback && onRequestResponse != null) {
                onRequestResponse.onSuccess(quickGameList);
            }
        } else {
            if (requestCallback && onRequestResponse != null) {
                onRequestResponse.onSuccess(new ArrayList<QuickGameInfo>());
            }
        }
    }

    public static GameMenuViewManager getInstance() {
        synchronized (GameMenuViewManager.class) {
            if (instance == null) {
                synchronized (GameMenuViewManager.class) {
                    if (instance == null) {
                        instance = new GameMenuViewManager();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Sends the running game's package name and fresh terminal info along with the gift id.
     */
    public void acquireGift(String tid,
                            GameDistributeRepository.GameCenterDataCallBack<AcquireGiftResponse> callBack) {
        String installedGamePackage = GameRuntime.getInstance().getPackageName();
        repository.acquireGameGift(tid, installedGamePackage, getTerminalInfo(), callBack);
    }

    public void cleanMenuViewData() {
        // Only drops the static reference. Objects already held elsewhere stay usable, and the
        // next getInstance builds a new manager with no cache and isDark false.
        instance = null;
    }

    /**
     * Returns a one-element array with the current app's package, or an empty array when the
     * runtime has no app item.
     */
    public String[] getInstalledPackageNameList() {
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            return new String[0];
        }
        String packageName = appItem.getPackageName();
        LogHelper.logPair("currentAppPackageName = ", packageName, TAG);
        return new String[]{packageName};
    }

    /**
     * Builds a new object on every call, so locale, theme, child-age status of the current user,
     * minors age range and device info are read at request time.
     */
    public GameListHttpManager.TerminalInfo getTerminalInfo() {
        GameListHttpManager.TerminalInfo terminalInfo = new GameListHttpManager.TerminalInfo();
        terminalInfo.country = Locale.getDefault().getCountry();
        terminalInfo.isDark = isDark;
        terminalInfo.kidsMode = GameAccountStorage.getInstance().isChildAge(GameAccountManager.getInstance().getUserID());
        terminalInfo.ageRange = MinorsModelManager.getInstance().getMMkvMinorsModeAgeRange();
        terminalInfo.deviceInfo = ParamsUtils.getDeviceInfo(GlobalContext.INSTANCE.getContext());
        HLog.debug(TAG, LogHelper.builder("TerminalInfo = ").append(terminalInfo.toString()).toString());
        return terminalInfo;
    }

    /**
     * Returns the bubble from the first assembly of type 50 that has a gift config. Later matches
     * are ignored. For types [10, 50 without config, 50 with config], the third entry is used. A
     * null response, a null or empty list, or no match gives null.
     */
    public Bubble parseHalfScreenPageDataToBubble(
            HalfScreenPageResponse halfScreenPageResponse) {

        if (halfScreenPageResponse == null) {
            HLog.info(TAG, "half data is empty");
            return null;
        }
        Bubble bubble = null;

        final List<AssemblyInfo> assemblyInfos = halfScreenPageResponse.assemblyList;
        if (assemblyInfos == null || assemblyInfos.isEmpty()) {
            HLog.info(TAG, "gift data is empty");
            return null;
        }

        for (AssemblyInfo assemblyInfo : assemblyInfos) {
            if (assemblyInfo.type == 50 && assemblyInfo.giftConfig != null) {
                bubble = assemblyInfo.giftConfig.getBubble();
                break;
            }
        }
        return bubble;
    }

    public void reportExposureStatus(
            String expIdList,
            List<Integer> scenes,
            GameDistributeRepository.GameCenterDataCallBack<HttpResponse<Object>> callBack) {
        // Sends the running game's package name and fresh terminal info with the exposure ids and
        // scenes.
        String installedGamePackage = GameRuntime.getInstance().getPackageName();
        repository.reportExposureStatus(
                installedGamePackage, expIdList, scenes, getTerminalInfo(), callBack);
    }

    /**
     * 请求半页面数据
     *
     * @param callBack 回调
     */
    public void requestHalfScreenPageData(
            GameDistributeRepository.GameCenterDataCallBack<HalfScreenPageResponse> callBack, HalfPageFailCallback halfPageFailCallback) {
        // With no app item, the method returns without calling either callback. A missing
        // developer id is reported only through halfPageFailCallback, with false.
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.err(TAG, "AppItem is null");
            return;
        }
        if (appItem.getDeveloperId() == null) {
            if (halfPageFailCallback != null) {
                halfPageFailCallback.onResult(false);
            }
            HLog.err(TAG, "AppItem is null can't get developerId");
            return;
        }
        String developerId = appItem.getDeveloperId();
        String packageName = appItem.getPackageName();
        // Both outcomes are posted to the UI executor. A null callBack drops the result, though
        // failures are still logged.
        repository.getHalfScreenPageFromServer(
                packageName,
                developerId,
                getInstalledPackageNameList(),
                getTerminalInfo(),
                new GameDistributeRepository.GameCenterDataCallBack<HalfScreenPageResponse>() {
                    @Override
                    public void onSuccess(HalfScreenPageResponse halfScreenPageResponse) {
                        Executors.ui().execute(() -> {
                            if (callBack != null) {
                                callBack.onSuccess(halfScreenPageResponse);
                            }
                        });
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        HLog.err(TAG, LogHelper.builder("requestPageData fail e =")
                                .append(throwable.getMessage()).toString());
                        Executors.ui().execute(() -> {
                            if (callBack != null) {
                                callBack.onFail(throwable);
                            }
                        });
                    }
                });
    }


    //do get quick games
    public void requestOtherGames(int size, OnRequestResponse onRequestResponse) {
        // With no app item, the caller gets onFailure right away on the calling thread.
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            if (onRequestResponse != null) {
                onRequestResponse.onFailure(new Throwable("AppItem is null can't get developerId"));
            }
            return;
        }
        String developerId = appItem.getDeveloperId();
        // Example: with four cached games, the caller gets the four at once and the network reply
        // only refreshes the cache. With a cached empty list, the caller gets an empty list now
        // and gets onSuccess again when the response arrives. With no cache, only the response
        // calls back.
        boolean requestCallback = true;
        if (quickGameList != null && onRequestResponse != null) {
            onRequestResponse.onSuccess(this.quickGameList);
            if (!this.quickGameList.isEmpty()) {
                requestCallback = false;
            }
        }
        // The anonymous callback needs a final copy of the flag.
        final boolean shouldCallback = requestCallback;
        boolean paramResult = GameListHttpManager.requestDeveloperGameInfo(developerId, getInstalledPackageNameList(), size, getTerminalInfo(), new Callback<HttpResponse<List<QuickGameInfo>>>() {
            @Override
            public void onResponse(Call<HttpResponse<List<QuickGameInfo>>> call, Response<HttpResponse<List<QuickGameInfo>>> response) {
                // Passes on the flag chosen above, so the cache-versus-callback decision is made
                // when the request starts, not when the response arrives.
                postResponse(response, shouldCallback, onRequestResponse);
            }

            @Override
            public void onFailure(Call<HttpResponse<List<QuickGameInfo>>> call, Throwable t) {
                if (onRequestResponse != null) {
                    // Network failures reach the caller on the UI executor and leave the cache as
                    // it was.
                    Executors.ui().execute(() -> onRequestResponse.onFailure(t));
                }
            }
        });
        // A false return is reported as invalid parameters, synchronously on the calling thread.
        // This can come after a cached onSuccess already delivered above.
        if (paramResult == false && onRequestResponse != null) {
            onRequestResponse.onFailure(new Throwable("param invalid"));
        }
    }

    /**
     * Affects only TerminalInfo objects built after this call.
     */
    public void setDark(boolean dark) {
        isDark = dark;
    }

    /**
     * In requestOtherGames, onSuccess can fire twice for one request, once from the cache and once
     * after the refresh. handleResponse delivers both callbacks on the UI executor.
     */
    public interface OnRequestResponse {
        void onSuccess(List<QuickGameInfo> items);

        void onFailure(Throwable t);
    }

}
