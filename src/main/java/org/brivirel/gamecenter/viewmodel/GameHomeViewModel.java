/*
 * Loads the data for a game center home screen and hands every result to the UI through LiveData
 * fields, each fetch having its own result field and a matching error field. Assembly lists, rank
 * tabs and ranked game lists come from GameDistributeRepository, either from the server or from a
 * locally saved copy, while per-assembly game lists come straight from GameListHttpManager. A
 * "recently played" assembly is built from the apps stored by AppsModel and placed first in the
 * home page list. getHomePageDataFromServer must succeed before getGameAssemblyByIdFromServer can
 * run, because it sets the shared mHomePageId that the other builders also stamp into pageId.
 * Several server results are held back so they appear no sooner than DELAY_THRESHOLD_MS after the
 * request started.
 */
package org.brivirel.gamecenter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.pkiauth.pki.manager.GameListHttpManager;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.GameAssemblyResponse;
import com.hihonor.pkiauth.pki.response.HomePageResponse;
import com.hihonor.pkiauth.pki.response.PageInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.response.RankingListResponse;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brivirel.game.menubar.GameMenuViewManager;
import org.brivirel.gamecenter.bean.RankingGameBeanWrap;
import org.brivirel.gamecenter.repository.GameDistributeRepository;
import org.brivirel.log.HLog;

public class GameHomeViewModel extends AndroidViewModel {
    private static final String TAG = "GameHomeViewModelTag";
    /**
     * Minimum time in milliseconds from request start to a delayed post; a response that arrives
     * after 200 ms is posted 300 ms later.
     */
    private static final int DELAY_THRESHOLD_MS = 500;
    /**
     * Written by the home page fetch, the assembly paging fetch and the local load, each replacing
     * the whole list; getHomePageDataFromServer also reads it to decide whether to skip the
     * network.
     */
    public final MutableLiveData<List<AssemblyInfo>> assemblyListLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<RankInfo>> rankInfoListLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<RankingGameBeanWrap>> rankGameListLiveData =
            new MutableLiveData<>();
    /**
     * Can receive null when no apps are stored, so observers must handle a null value.
     */
    public final MutableLiveData<AssemblyInfo> recentlyPlayGameLiveData = new MutableLiveData<>();
    /**
     * Each error field pairs with the result field of the same name and only ever carries the
     * failure passed to onFail.
     */
    public final MutableLiveData<Throwable> errorAssemblyListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Throwable> errorRankListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Throwable> errorRankGameListLiveData = new MutableLiveData<>();

    public final MutableLiveData<List<QuickGameBean>> gameBeanListLiveData =
            new MutableLiveData<>();
    public final MutableLiveData<Throwable> errorGameBeanListLiveData = new MutableLiveData<>();

    private final GameDistributeRepository distributeRepository = new GameDistributeRepository();
    /**
     * -1 means the home page has not loaded yet; it is set only by a successful
     * getHomePageDataFromServer and copied as a string into pageId.
     */
    private long mHomePageId = -1;
    /**
     * Becomes the name of the built recently played assembly, so it must be set before any build
     * or that name stays null.
     */
    private String recentlyPlayedGameTitle; // 快应用“最近玩”

    public GameHomeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Only the inner gameList may be null; the assembly itself is dereferenced and must not be
     * null.
     */
    private static boolean isGameListEmpty(AssemblyInfo assembly) {
        return assembly.gameList == null || assembly.gameList.isEmpty();
    }

    private static boolean isEmpty(List<AssemblyInfo> assembly) {
        return assembly == null || assembly.isEmpty();
    }

    /**
     * 如果快应用的“最近玩”列表有数据，
     * 就把最近玩游戏组插入到列表首位
     */
    private void insertRecentlyPlayedAssembly(List<AssemblyInfo> assemblies) {
        // 1. build
        AssemblyInfo recentlyPlayedAssembly = buildRecentlyPlayedAssembly();

        // 2. insert
        if (recentlyPlayedAssembly != null && assemblies != null) {
            // With an empty list the new item keeps the pageId taken from mHomePageId; otherwise
            // it copies the first assembly's pageId so it reports the same page as its neighbours.
            if (assemblies.isEmpty()) {
                assemblies.add(recentlyPlayedAssembly);
            } else {
                recentlyPlayedAssembly.pageId = assemblies.get(0).pageId;
                assemblies.add(0, recentlyPlayedAssembly);
            }
        }
    }

    /**
     * 过滤掉没有游戏的游戏组件
     */
    private List<AssemblyInfo> filterAssembliesWithGames(List<AssemblyInfo> assemblies) {
        // Always returns a new list, empty for null or empty input; the input list is left as it
        // was, and its entries must not be null.
        List<AssemblyInfo> resultList = new ArrayList<>();
        if (assemblies != null && !assemblies.isEmpty()) {
            for (AssemblyInfo assembly : assemblies) {
                if (!isGameListEmpty(assembly)) {
                    resultList.add(assembly);
                }
            }
        }
        return resultList;
    }

    /**
     * Returns null when no apps are stored; otherwise one assembly holding one QuickGameBean per
     * stored app, in sorted order.
     */
    private AssemblyInfo buildRecentlyPlayedAssembly() {
        // Synchronous database query, so callers keep it off the main thread; the returned list is
        // expected to be non-null.
        List<AppItem> appList = AppsModel.queryAllAppsListSync(getApplication());
        if (appList.isEmpty()) {
            return null;
        }

        // Order comes from AppItem's own natural ordering, and the list is sorted in place.
        Collections.sort(appList);

        AssemblyInfo assembly = new AssemblyInfo();
        assembly.id = -1L;
        assembly.type = -1;
        assembly.style = 4;
        assembly.name = recentlyPlayedGameTitle;
        assembly.gameList = new ArrayList<>();
        // Gives "-1" before the home page has loaded; insertRecentlyPlayedAssembly overwrites it
        // when other assemblies exist.
        assembly.pageId = mHomePageId + "";
        for (AppItem appItem : appList) {
            QuickGameBean quickGameBean = new QuickGameBean();
            quickGameBean.appId = appItem.getId();
            quickGameBean.packageName = appItem.getPackageName();
            quickGameBean.appName = appItem.getAppName();
            quickGameBean.briefIntroduction = appItem.getBriefDesc();
            quickGameBean.icon = appItem.getServerIconUrl();
            quickGameBean.mLastOpenTime = appItem.getLastOpenTime();
            // Trace and impression ids are fetched separately for each bean.
            quickGameBean.traceId = PkiDeviceUtil.getTraceId();
            quickGameBean.impId = PkiDeviceUtil.getImpId();

            assembly.gameList.add(quickGameBean);
        }
        return assembly;
    }

    /**
     * Posts right away when the request took longer than the threshold; otherwise it schedules the
     * post on the UI executor for the remaining time, so 120 ms of cost gives a 380 ms delay and a
     * cost of exactly 500 gives a delay of 0. A null LiveData is ignored.
     */
    private <T> void postValueAfterMinimumDelay(MutableLiveData<T> liveData, T value,
            long costTime) {
        if (liveData == null) {
            return;
        }
        if (costTime > DELAY_THRESHOLD_MS) {
            liveData.postValue(value);
            return;
        }

        final long delay = DELAY_THRESHOLD_MS - costTime;
        Executors.ui().executeWithDelay(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // The pre and suf instrumentation calls wrap only the post.
                NBSRunnableInstrumentation.preRunMethod(this);
                liveData.postValue(value);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, delay);
    }

    /**
     * 根据目录信息和榜单游戏名单分组数据
     *
     * @param pageInfo         目录信息
     * @param quickGameBeanList 榜单游戏名单
     * @return 按不同榜单排名范围分组后的数据
     */
    public List<RankingGameBeanWrap> changeRankGameList(PageInfo pageInfo,
            List<QuickGameBean> quickGameBeanList) {
        // Null or empty input gives an empty result. On page 1 the first three games form a top
        // group and the rest a normal group: five games give top [0,1,2] and normal [3,4], two
        // games give top [0,1] and an empty normal group. On any other page there is no top group
        // and every game is normal. Whenever the input is non-empty a normal group is added, even
        // an empty one.
        List<RankingGameBeanWrap> rankingGameBeanWrapList = new ArrayList<>();
        // pageInfo is only dereferenced when the list is non-empty, so it must be non-null in that
        // case.
        if (quickGameBeanList != null && !quickGameBeanList.isEmpty()) {
            List<QuickGameBean> topThreeList = new ArrayList<>();
            List<QuickGameBean> notTopThreeList;
            // 榜单前三名和其他名次分两组
            if (pageInfo.pageIndex == 1) {
                if (quickGameBeanList.size() >= 1) {
                    topThreeList.add(quickGameBeanList.get(0));
                }
                if (quickGameBeanList.size() >= 2) {
                    topThreeList.add(quickGameBeanList.get(1));
                }
                if (quickGameBeanList.size() >= 3) {
                    topThreeList.add(quickGameBeanList.get(2));
                }
                // 榜单不够4个人：全是前三名, 不走排行4之后的游戏
                if (topThreeList.size() >= 3) {
                    // subList is a view backed by quickGameBeanList, so changes to either list show
                    // in the other.
                    notTopThreeList = quickGameBeanList.subList(3, quickGameBeanList.size());
                } else {
                    // Two or fewer games leave nothing past the top group, yet the normal group is
                    // still added, only empty.
                    notTopThreeList = new ArrayList<>();
                }

            } else {
                // The caller's list is wrapped as it is, with no copy made.
                notTopThreeList = quickGameBeanList;
            }
            if (!topThreeList.isEmpty()) {
                // 第1组(排名前三)
                RankingGameBeanWrap beanWrapTopThree = new RankingGameBeanWrap(
                        RankingGameBeanWrap.RANKING_LIST_TOP, topThreeList);
                rankingGameBeanWrapList.add(beanWrapTopThree);
            }
            // 第2组（非排行前三的）
            RankingGameBeanWrap beanWrapNotTopThree = new RankingGameBeanWrap(
                    RankingGameBeanWrap.RANKING_LIST_NORMAL, notTopThreeList);
            rankingGameBeanWrapList.add(beanWrapNotTopThree);
        }
        return rankingGameBeanWrapList;
    }

    /**
     * 每个GameBean作为一个AssemblyInfo对象，用于通用化填充recycleview
     *
     * @param gameBeanList 游戏列表数据
     * @param sourceInfo   当前AssemblyInfo
     * @return List<AssemblyInfo>
     */
    public List<AssemblyInfo> createAssemblyListByGameBeanList(List<QuickGameBean> gameBeanList,
            AssemblyInfo sourceInfo) {
        // Makes one single-game assembly per bean, sharing id, name and algoInfo with sourceInfo
        // and using fixed type and style values. sourceInfo is read only when the list is
        // non-empty, and the result is empty for null or empty input.
        List<AssemblyInfo> assemblyInfoList = new ArrayList<>();
        if (gameBeanList != null && !gameBeanList.isEmpty()) {
            for (QuickGameBean gameBean : gameBeanList) {
                AssemblyInfo assemblyInfo = new AssemblyInfo();
                assemblyInfo.id = sourceInfo.id;
                assemblyInfo.name = sourceInfo.name;
                assemblyInfo.quickGameBean = gameBean;
                assemblyInfo.type = 25;
                assemblyInfo.style = 10000;
                assemblyInfo.algoInfo = sourceInfo.algoInfo;
                assemblyInfo.pageId = mHomePageId + "";
                assemblyInfoList.add(assemblyInfo);
            }
        }
        return assemblyInfoList;
    }

    /**
     * Gives callers the same repository instance this model uses, so both share its state.
     */
    public GameDistributeRepository getDistributeRepository() {
        return distributeRepository;
    }

    /**
     * Needs mHomePageId from an earlier successful home page fetch and logs and returns without
     * posting anything if it is missing. The page of assemblies replaces the list rather than
     * adding to it.
     */
    public void getGameAssemblyByIdFromServer(PageInfo pageInfo,
            GameListHttpManager.TerminalInfo terminalInfo) {
        if (mHomePageId == -1) {
            HLog.err(TAG, "getGameAssemblyByIdFromServer fail: mHomePageId = -1");
            return;
        }
        if (pageInfo == null) {
            HLog.err(TAG, "getGameAssemblyByIdFromServer fail: pageInfo is null");
            return;
        }
        // Taken before the request so costTime covers the whole network round trip.
        final long startTime = System.currentTimeMillis();

        distributeRepository.getGameAssemblyFromServer(mHomePageId, pageInfo.pageIndex,
                pageInfo.pageSize,
                terminalInfo, new GameDistributeRepository.GameCenterDataCallBack<GameAssemblyResponse>() {
                    @Override
                    public void onSuccess(GameAssemblyResponse gameAssemblyResponse) {
                        // A null response posts an empty list at once, with no minimum delay.
                        if (gameAssemblyResponse == null) {
                            HLog.debug(TAG, "getGameAssemblyByIdFromServer fail: response is null ");
                            assemblyListLiveData.postValue(new ArrayList<>());
                            return;
                        }

                        long costTime = System.currentTimeMillis() - startTime;
                        postValueAfterMinimumDelay(assemblyListLiveData,
                                gameAssemblyResponse.assemblyInfo, costTime);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        errorAssemblyListLiveData.postValue(e);
                    }
                });
    }

    /**
     * Posts the saved list as stored, with no delay; it already includes the recently played
     * assembly because the home page fetch saves the list after inserting it.
     */
    public void getGameAssemblyDataFromLocal() {
        distributeRepository.getGameAssemblyListFromSp(
                new GameDistributeRepository.GameCenterDataCallBack<List<AssemblyInfo>>() {
                    @Override
                    public void onSuccess(List<AssemblyInfo> localAssemblyInfoList) {
                        assemblyListLiveData.postValue(localAssemblyInfoList);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        errorAssemblyListLiveData.postValue(e);
                    }
                });
    }

    /**
     * startIndex is sent as pageNum, and the terminal info comes from the GameMenuViewManager
     * singleton rather than from a parameter.
     */
    public void getGameListByAssemblyId(int startIndex, int pageSize, long assemblyId) {
        GameListHttpManager.CommonRequestParam requestParam =
                new GameListHttpManager.CommonRequestParam();
        requestParam.id = assemblyId;
        requestParam.pageNum = startIndex;
        requestParam.pageSize = pageSize;
        requestParam.terminalInfo = GameMenuViewManager.getInstance().getTerminalInfo();

        final long startTime = System.currentTimeMillis();

        GameListHttpManager.requestGamesByAssemblyId(requestParam,
                new GameListHttpManager.GameListDataCallBack<RankingListResponse>() {
                    @Override
                    public void onSuccess(RankingListResponse rankingListResponse) {
                        if (rankingListResponse == null) {
                            // A null response posts an empty list at once; otherwise the
                            // response's gameList is posted after the minimum delay.
                            gameBeanListLiveData.postValue(new ArrayList<>());
                            return;
                        }
                        long costTime = System.currentTimeMillis() - startTime;
                        postValueAfterMinimumDelay(gameBeanListLiveData,
                                rankingListResponse.gameList, costTime);
                    }

                    @Override
                    public void onFail(Exception e) {
                        errorGameBeanListLiveData.postValue(e);
                    }
                });
    }

    public void getHomePageDataFromServer(GameListHttpManager.TerminalInfo terminalInfo) {
        // A non-empty list already held skips the network and re-sends that same value so new
        // observers get notified. Because setValue is used, this path must run on the main thread,
        // and a value still waiting from postValue is not yet seen here.
        if (assemblyListLiveData.getValue() != null
                && !assemblyListLiveData.getValue().isEmpty()) {
            HLog.debug(TAG, "getHomePageDataFromServer return: assemblyList.size="
                    + assemblyListLiveData.getValue().size());
            assemblyListLiveData.setValue(assemblyListLiveData.getValue());
            return;
        }

        distributeRepository.getHomePageFromServer(2, terminalInfo,
                new GameDistributeRepository.GameCenterDataCallBack<HomePageResponse>() {
                    @Override
                    public void onSuccess(HomePageResponse homePageResponse) {
                        // Treats a missing response, missing homePageInfo or an empty assembly
                        // list as empty data, posting an empty list and leaving mHomePageId
                        // unchanged.
                        if (homePageResponse == null || homePageResponse.homePageInfo == null || isEmpty(homePageResponse.assemblyInfo)) {
                            HLog.debug(TAG,
                                    "getHomePageDataFromServer fail: response is null ");
                            assemblyListLiveData.postValue(new ArrayList<>());
                            return;
                        }

                        // Filtering runs before the insert, so only server assemblies are checked
                        // for games.
                        List<AssemblyInfo> assemblies =
                                filterAssembliesWithGames(homePageResponse.assemblyInfo);
                        // Must come before the insert so an all-filtered list gives the recently
                        // played assembly the real page id instead of "-1".
                        mHomePageId = homePageResponse.homePageInfo.id;
                        insertRecentlyPlayedAssembly(assemblies); // 先插“最近玩”
                        assemblyListLiveData.postValue(assemblies);

                        // The list object that was just posted is also saved, recently played
                        // assembly included.
                        distributeRepository.saveGameAssemblyListSp(assemblies);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        errorAssemblyListLiveData.postValue(e);
                    }
                });
    }

    /**
     * Returns without posting when pageInfo is null. The callback reuses pageInfo so
     * changeRankGameList can tell whether this is page 1, and the grouped result is always posted
     * through the minimum delay.
     */
    public void getRankGameListById(long rankId, PageInfo pageInfo,
            GameListHttpManager.TerminalInfo terminalInfo) {
        if (pageInfo == null) {
            HLog.debug(TAG, "getRankGameListById Fail: pageInfo == null");
            return;
        }
        long startTime = System.currentTimeMillis();
        distributeRepository.getRankGameListByRankIdFromServer(rankId, pageInfo.pageIndex,
                pageInfo.pageSize, terminalInfo,
                new GameDistributeRepository.GameCenterDataCallBack<List<QuickGameBean>>() {
                    @Override
                    public void onSuccess(List<QuickGameBean> quickGameBeanList) {
                        List<RankingGameBeanWrap> wrapList =
                                changeRankGameList(pageInfo, quickGameBeanList);
                        long costTime = System.currentTimeMillis() - startTime;
                        postValueAfterMinimumDelay(rankGameListLiveData, wrapList, costTime);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        errorRankGameListLiveData.postValue(e);
                    }
                });
    }

    /**
     * Posts the saved rank tabs as stored, with no delay and no check on whether the list is
     * empty.
     */
    public void getRanksFromLocal() {
        distributeRepository.getRankListFromSp(
                new GameDistributeRepository.GameCenterDataCallBack<List<RankInfo>>() {
                    @Override
                    public void onSuccess(List<RankInfo> rankInfoList) {
                        rankInfoListLiveData.postValue(rankInfoList);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        errorRankListLiveData.postValue(e);
                    }
                });
    }

    public void getRanksFromServer(GameListHttpManager.TerminalInfo terminalInfo) {
        // Like the home page check, a non-empty list already held skips the request, but here it
        // is re-sent with postValue, so this path can run from any thread.
        if (rankInfoListLiveData.getValue() != null && !rankInfoListLiveData.getValue().isEmpty()) {
            HLog.debug(TAG, "getRanksFromServer return: rankInfoList.size = "
                    + rankInfoListLiveData.getValue().size());
            rankInfoListLiveData.postValue(rankInfoListLiveData.getValue());
            return;
        }
        distributeRepository.getRanksFromServer(2,
                25, terminalInfo,
                new GameDistributeRepository.GameCenterDataCallBack<List<RankInfo>>() {
                    @Override
                    public void onSuccess(List<RankInfo> rankInfoList) {
                        // Posted before saving, so observers see the server list even if the save
                        // step fails.
                        rankInfoListLiveData.postValue(rankInfoList);
                        distributeRepository.saveRankListSp(rankInfoList);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        errorRankListLiveData.postValue(e);
                    }
                });
    }

    /**
     * Only the next build picks this up; assemblies that were already built keep their old name.
     */
    public void setRecentlyPlayedGameTitle(String recentlyPlayedGameTitle) {
        this.recentlyPlayedGameTitle = recentlyPlayedGameTitle;
    }

    /**
     * Rebuilds the assembly on the io executor because the app query is synchronous, then posts
     * the result, or null when no apps exist, without touching assemblyListLiveData.
     */
    public void updateRecentlyPlayGameAssembly() {
        Executors.io().execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                AssemblyInfo assemblyInfo = buildRecentlyPlayedAssembly();
                recentlyPlayGameLiveData.postValue(assemblyInfo);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }
}
