/*
 * Caches game-center lists in MMKV as JSON strings and reads them back, each under a key passed in
 * by the caller. Assembly and rank reads parse on the shared IO executor, stamp every cached game
 * with a cache flag, and report through the repository's callback on that worker thread. Search
 * history and hot-word reads run on the caller's thread instead. Every save runs its MMKV write on
 * the IO executor, so a read issued right after a save may still see the older value.
 */
package org.brivirel.gamecenter.repository;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.common.utils.MMKVUtils;

public class GameDistributeCacheDataSource {


    /**
     * Written into each QuickGameBean.isCache on both list reads so callers can tell cached games
     * from server data.
     */
    private static final int CACHE_FLAG = 1;

    public void getGameAssemblyListSp(String homePageKey,
            GameDistributeRepository.GameCenterDataCallBack<List<AssemblyInfo>> callBack) {
        // The read, parse, filter and callback all run on the IO worker, so onSuccess and onFail
        // also arrive on that thread.
        Executors.io().execute(new Runnable(){
            @Override
            public void run() {
                String spData = MMKVUtils.getDefault().getString(homePageKey, "");

                Type type = new TypeToken<List<AssemblyInfo>>() {}.getType();

                try {
                    // Only JsonSyntaxException is caught below; a null parse result is not an
                    // error and passes through to onSuccess as null.
                    List<AssemblyInfo> homePageData = GsonUtil.get().fromJson(spData, type);
                    /* in minors mode, drop games whose age range is above the allowed one */
                    if (MinorsModelManager.getInstance().getMMkvMinorsModeEnabled() && homePageData != null) {
                        for (int i = 0; i < homePageData.size(); i++) {
                            // The allowed range is read again for every assembly. If minors
                            // settings change mid-loop, different assemblies could be filtered
                            // against different limits.
                            int allowedAgeRange = MinorsModelManager.getInstance().getMMkvMinorsModeAgeRange();
                            if (homePageData.get(i).gameList!=null) {
                                homePageData.get(i).gameList = homePageData.get(i).gameList.stream().filter(quickGameBean -> {
                                    Integer ageRange = quickGameBean.ageRange;
                                    if (ageRange == null) {
                                        return true;
                                    } else {
                                        return allowedAgeRange >= ageRange;
                                    }
                                }).collect(Collectors.toList());
                            }
                        }
                    }
                    // Marking runs after filtering, so only the games that survive the minors
                    // filter get the cache flag. Assemblies with a null or empty gameList are
                    // skipped.
                    if (homePageData != null) {
                        for (AssemblyInfo item : homePageData) {
                            if (item.gameList == null || item.gameList.isEmpty()) {
                                continue;
                            }
                            for (QuickGameBean gameItem : item.gameList) {
                                gameItem.isCache = CACHE_FLAG;
                            }
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess(homePageData);
                    }
                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.onFail(e);
                    }
                }

            }
        });
    }

    public void getRankListSp(String rankListKey,
            GameDistributeRepository.GameCenterDataCallBack<List<RankInfo>> callBack) {
        Executors.io().execute(new Runnable(){
            @Override
            public void run() {
                String spData = MMKVUtils.getDefault().getString(rankListKey, "");

                Type type = new TypeToken<List<RankInfo>>() {}.getType();
                try {
                    // Same parse-and-mark path as the assembly read, but rank lists are never
                    // filtered by minors mode.
                    List<RankInfo> rankListData = GsonUtil.get().fromJson(spData, type);
                    if (rankListData != null) {
                        for (RankInfo item : rankListData) {
                            if (item.gameList == null || item.gameList.isEmpty()) {
                                continue;
                            }
                            for (QuickGameBean gameItem : item.gameList) {
                                gameItem.isCache = CACHE_FLAG;
                            }
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess(rankListData);
                    }

                } catch (JsonSyntaxException e) {
                    if (callBack != null) {
                        callBack.onFail(e);
                    }
                }
            }
        });
    }

    /**
     * Unlike the other reads, this returns the result directly on the caller's thread. A syntax
     * error yields an empty list, while a null parse result is returned as null.
     */
    public CopyOnWriteArrayList<String> getSearchHistoryListSp(String searchHistoryKey) {

        String spData = MMKVUtils.getDefault().getString(searchHistoryKey, "");
        Type type = new TypeToken<CopyOnWriteArrayList<String>>() {}.getType();
        try {
            return GsonUtil.get().fromJson(spData, type);
        } catch (JsonSyntaxException e) {
            return new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Runs on the caller's thread, so the callback fires before this method returns.
     */
    public void getSearchHotWordListSp(String searchHotWordKey,
        GameDistributeRepository.GameCenterDataCallBack<List<String>> callBack) {
        String spData = MMKVUtils.getDefault().getString(searchHotWordKey, "");

        Type type = new TypeToken<List<String>>() {}.getType();
        try {
            List<String> searchHotWordList = GsonUtil.get().fromJson(spData, type);
            if (callBack != null) {
                callBack.onSuccess(searchHotWordList);
            }
        } catch (JsonSyntaxException e) {
            if (callBack != null) {
                callBack.onFail(e);
            }
        }
    }

    public void saveGameAssemblyListSp(String homeKey, List<AssemblyInfo> assemblyInfoList) {
        // The list is serialized before the task is queued. Changes made to it after this call are
        // therefore not written.
        String jsonData = GsonUtil.get().toJson(assemblyInfoList);
        Executors.io().execute(()->{
            MMKVUtils.getDefault().encode(homeKey, jsonData);
        });
    }

    public void saveRankListSp(String rankKey, List<RankInfo> rankInfoList) {
        // Here serialization happens inside the IO task. Changes made to the list before the task
        // runs are included in what gets stored.
        Executors.io().execute(()->{
            MMKVUtils.getDefault()
                    .encode(rankKey, GsonUtil.get().toJson(rankInfoList));
        });
    }

    public void saveSearchHistoryListSp(String searchHistoryKey, List<String> searchHistory) {
        Executors.io().execute(()->{
            // The key is removed before the new JSON is encoded under it.
            MMKVUtils.getDefault().remove(searchHistoryKey);
            MMKVUtils.getDefault().encode(searchHistoryKey,
                    GsonUtil.get().toJson(searchHistory));
        });
    }

    public void saveSearchHotWordListSp(String searchHotWordKey, List<String> hotWords) {
        Executors.io().execute(()->{
            MMKVUtils.getDefault().remove(searchHotWordKey);
            MMKVUtils.getDefault().encode(searchHotWordKey,
                GsonUtil.get().toJson(hotWords));
        });
    }

}
