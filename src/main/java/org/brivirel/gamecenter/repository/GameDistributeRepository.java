/*
 * Gives game-center screens one entry point for game data, with network calls and the local cache
 * behind it. Server calls pass straight through to GameDistributeRemoteDataSource. Cache reads and
 * writes go to GameDistributeCacheDataSource under fixed MMKV keys held here, so each list always
 * uses the same key for both saving and reading. Results come back through the
 * GameCenterDataCallBack interface, whose onSuccess or onFail may run on an IO worker or on the
 * caller's thread, depending on the method. Each instance creates its own pair of data sources.
 */
package org.brivirel.gamecenter.repository;

import com.hihonor.pkiauth.pki.manager.GameListHttpManager;
import com.hihonor.pkiauth.pki.response.AcquireGiftResponse;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.FloatingBallTasksResponse;
import com.hihonor.pkiauth.pki.response.GameAssemblyResponse;
import com.hihonor.pkiauth.pki.response.HalfScreenPageResponse;
import com.hihonor.pkiauth.pki.response.HomePageResponse;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.PromptWordsResponse;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.response.SearchPredicatedResponse;
import com.hihonor.pkiauth.pki.response.SearchResultResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brivirel.game.menubar.GameMenuViewManager;

public class GameDistributeRepository {

    public static final int HALF_SCREEN_PAGE = 1;

    public static final int HOME_PAGE_TYPE = 2;
    /**
     * The save and read methods for each list share one of these keys. Changing a key makes data
     * stored under the old key unreachable.
     */
    private static final String HOME_PAGE_KEY = "key_home_page_data";
    private static final String RANK_LIST_KEY = "key_rank_list_data";
    private static final String SEARCH_HISTORY_KEY = "key_search_history_list_data";
    private static final String SEARCH_HOT_WORD_KEY = "key_search_hot_word_list_data";
    private GameDistributeCacheDataSource cacheDataSource = new GameDistributeCacheDataSource();
    private GameDistributeRemoteDataSource remoteDataSource = new GameDistributeRemoteDataSource();


    /**
     * Shared callback shape for both data sources. Cache reads call onFail only for a JSON syntax
     * error, and onSuccess may receive null when nothing usable was parsed.
     */
    public interface GameCenterDataCallBack<T> {

        void onSuccess(T httpResponse);

        void onFail(Throwable throwable);
    }
    /**
    发送领取game的礼物
    */
    public void acquireGameGift(String giftId, String packageName,
        GameListHttpManager.TerminalInfo terminalInfo,
        GameCenterDataCallBack<AcquireGiftResponse> callBack) {
        remoteDataSource.acquireGameGift(giftId, packageName, terminalInfo, callBack);
    }

    /**
     * The paging arguments and terminal info pass through unchanged; the remote source owns the
     * request and the callback timing.
     */
    public void getGameAssemblyFromServer(long pageId, int pageNum, int pageSize,
        GameListHttpManager.TerminalInfo terminalInfo,
        GameCenterDataCallBack<GameAssemblyResponse> callBack) {
        remoteDataSource.getGameAssemblyByPageId(pageId, pageNum, pageSize, terminalInfo, callBack);
    }

    /**
     * The callback arrives on an IO worker with minors-mode filtering applied and every game
     * flagged as cached.
     */
    public void getGameAssemblyListFromSp(GameCenterDataCallBack<List<AssemblyInfo>> callBack) {
        cacheDataSource.getGameAssemblyListSp(HOME_PAGE_KEY, callBack);
    }

    public void getHalfScreenPageFromServer(String packageName, String developerId, String[] installedPackageNameList,
        GameListHttpManager.TerminalInfo terminalInfo, GameCenterDataCallBack<HalfScreenPageResponse> callBack) {
        remoteDataSource.getHalfScreenPage(packageName, developerId, installedPackageNameList, terminalInfo,
            callBack);
    }

    /**
     * Convenience overload that requests a page size of 10.
     */
    public void getHomePageFromServer(int receiveType, GameListHttpManager.TerminalInfo terminalInfo,
            GameCenterDataCallBack<HomePageResponse> callBack) {
        getHomePageFromServer(receiveType, 10, terminalInfo, callBack);
    }

    public void getHomePageFromServer(int receiveType,int pageSize, GameListHttpManager.TerminalInfo terminalInfo,
        GameCenterDataCallBack<HomePageResponse> callBack) {
        remoteDataSource.getHomePage(receiveType, pageSize, terminalInfo, callBack);
    }

    public void getRankGameListByRankIdFromServer(long rankId, int pageIndex,
        int pageSize, GameListHttpManager.TerminalInfo terminalInfo,GameCenterDataCallBack<List<QuickGameBean>> callBack) {
        remoteDataSource.getRankGameListById(rankId, pageIndex, pageSize,terminalInfo,
            callBack);
    }

    /**
     * Ranks read from cache are flagged as cached but not filtered by minors mode, unlike the
     * home-page assemblies.
     */
    public void getRankListFromSp(GameCenterDataCallBack<List<RankInfo>> callBack) {
        cacheDataSource.getRankListSp(RANK_LIST_KEY, callBack);
    }

    public void getRanksFromServer(int rankCount, int pageSize,
        GameListHttpManager.TerminalInfo terminalInfo,GameCenterDataCallBack<List<RankInfo>> callBack) {
        remoteDataSource.getRanks(rankCount, pageSize, terminalInfo,callBack);
    }

    /**
     * Synchronous, unlike the other cache reads: the caller's thread does the MMKV read and JSON
     * parse. The result may be null, or empty after a syntax error.
     */
    public CopyOnWriteArrayList<String> getSearchHistoryFromLocal(){
        return cacheDataSource.getSearchHistoryListSp(SEARCH_HISTORY_KEY);
    }

    /**
     * The callback runs on the calling thread before this method returns.
     */
    public void getSearchHotWordFromLocal(GameCenterDataCallBack<List<String>> callBack) {
        cacheDataSource.getSearchHotWordListSp(SEARCH_HOT_WORD_KEY, callBack);
    }

    public void getSearchHotWordFromServer(GameCenterDataCallBack<PromptWordsResponse> callBack) {
        remoteDataSource.getSearchHotWordList(callBack);
    }

    /**
     * This and the next two calls take terminal info from the GameMenuViewManager singleton rather
     * than from a parameter, so they depend on that manager already holding it.
     */
    public void getSearchResultFromServer(String searchName,GameCenterDataCallBack<SearchResultResponse> callBack) {
        remoteDataSource.getSearchResultGameList(searchName, GameMenuViewManager.getInstance().getTerminalInfo(),callBack);
    }

    public void getSuggestGameFromServer(String searchName,GameCenterDataCallBack<SearchPredicatedResponse> callBack){
        remoteDataSource.getSuggestGameList(searchName, GameMenuViewManager.getInstance().getTerminalInfo(), callBack);
    }

    public void getTasksProgress(String activityCode, int scene, GameCenterDataCallBack<FloatingBallTasksResponse> callBack){
        remoteDataSource.getTasksProgress(activityCode, scene, GameMenuViewManager.getInstance().getTerminalInfo(), callBack);
    }

    public void reportExposureStatus(String packageName, String type, List<Integer> sceneList,
        GameListHttpManager.TerminalInfo terminalInfo,
        GameCenterDataCallBack<HttpResponse<Object>> callBack) {
        remoteDataSource.reportExposureStatus(packageName, type, sceneList, terminalInfo,
            callBack);
    }

    /**
     * The list is serialized at once but written later on an IO worker, so an immediate read may
     * still see the older data.
     */
    public void saveGameAssemblyListSp(List<AssemblyInfo> assemblyInfoList) {
        cacheDataSource.saveGameAssemblyListSp(HOME_PAGE_KEY, assemblyInfoList);
    }

    /**
     * Serialization of the rank list happens on the IO worker, so the list should not change until
     * the write has run.
     */
    public void saveRankListSp(List<RankInfo> rankInfoList) {
        cacheDataSource.saveRankListSp(RANK_LIST_KEY, rankInfoList);
    }

    /**
     * Replaces the whole stored history; the caller passes the full list, not just a new entry.
     */
    public void saveSearchHistory(List<String> searchHistory){
        cacheDataSource.saveSearchHistoryListSp(SEARCH_HISTORY_KEY, searchHistory);
    }

    /**
     * Cached hot words go under their own key and are later read back by
     * getSearchHotWordFromLocal.
     */
    public void saveSearchHotWords(List<String> hotWords) {
        cacheDataSource.saveSearchHotWordListSp(SEARCH_HOT_WORD_KEY, hotWords);
    }
}
