/*
 * Builds and caches the list of games shown on the app widget as a singleton. updateWidgetData
 * clears the shared list and fills it with locally recorded games. If there are fewer than
 * GAMES_QUEUE_COUNT of them, it tops the list up with popular games from a network request, from a
 * recent cached response, or by waiting for a request already in flight. handleResponse merges the
 * network games in, and downloadImages loads the icons before the callback's onLoadFinish or
 * onLoadFailed is posted to the UI thread. A delayed timeout runnable is posted at the start of
 * each load and removed when the load ends. getGameDatas then pages through the list circularly
 * for each widget size.
 */
package com.hihonor.gameengine.widgets.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.pkiauth.pki.manager.GameListHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.QuickGame;
import com.hihonor.pkiauth.pki.response.StrategyGamesVo;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;
import org.brivirel.runtime.DarkThemeUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WidgetGameDataStore {
    public static final String KEY_WIDGET_FLAG = "widget_flag";
    /**
     * Static list shared by every load and every read. Readers and the image download work on
     * copies, because it can change while they run.
     */
    private static final ArrayList<WidgetGameData> gameDatas = new ArrayList();
    private static final String LOG_TAG = "WidgetGameDataStore";
    public static final int WIDGET_ITEM_MAX_SIZE = 4;
    public static final int WIDGET_ITEM_MIN_SIZE = 2;

    public static final String GAMES_SCENE_ID = "minigame_engine_custom_negative_one_screen";
    public static final int GAMES_QUEUE_COUNT = 20;
    /**
     * Retry limit: with tryCount starting at 0, a failing request is retried while tryCount is 0,
     * 1 or 2, giving up to four attempts.
     */
    public static final int GAMES_REQUEST_COUNT = 3;
    public static final int GAMES_REQUEST_DELAY = 3 * 1000;

    public static final int IMAGE_DOWNLOAD_TIMEOUT = 40 * 1000;
    public static final int UPDATE_WIDGET_TIMEOUT_PERIOD = 120 * 1000;
    /**
     * Last network game list. It is also the change signal that updateWidgetData subscribes to
     * while a request is in flight. ObservableField.set notifies observers only when the stored
     * reference changes.
     */
    private ObservableField<List<QuickGame>> lastGameInfoList = new ObservableField<>();
    /**
     * Start time of the latest request. updateWidgetData reuses the cached list if this is under 2
     * seconds old.
     */
    private long lastRequestTime;
    /**
     * True from the start of a request until its response or final failure has been handled. While
     * it is true, new loads wait on lastGameInfoList instead of sending another request.
     */
    private boolean isRequesting;
    private static final WidgetGameDataStore instance = new WidgetGameDataStore();

    /**
     * Created lazily on the main looper by postTimeoutCallback.
     */
    private Handler handler;

    /**
     * Sorts the network games by their natural order and collects the package names already in the
     * list. If the list is empty, every game is appended without a cap or duplicate check.
     * Otherwise only new package names are added, and only while the list holds fewer than
     * GAMES_QUEUE_COUNT entries. Image download follows even when data is null or empty, so the
     * callback still completes with the local games.
     */
    private void handleResponse(List<QuickGame> data, final WidgetGameDataLoadCallback callback) {
        if (data != null && !data.isEmpty()) {
            Collections.sort(data);
            List<String> exitsPackageName = new ArrayList<>();
            HLog.info(LOG_TAG, "handleResponse dataList: " + data.size());
            if (gameDatas != null) {
                HLog.info(LOG_TAG, "handleResponse GAME_DATAS: " + gameDatas.size());
                ArrayList<WidgetGameData> appItemsCopy = new ArrayList<>();
                appItemsCopy.addAll(gameDatas);
                for (WidgetGameData gameInfo : appItemsCopy) {
                    exitsPackageName.add(gameInfo.getPackageName());
                }
            }
            for (QuickGame gameInfo : data) {
                WidgetGameData widgetGameData = new WidgetGameData();
                widgetGameData.setGameInfo(gameInfo.toQuickGameInfo());
                if (exitsPackageName.isEmpty()) {
                    gameDatas.add(widgetGameData);
                } else if (!exitsPackageName.contains(widgetGameData.getPackageName())
                        && gameDatas.size() < GAMES_QUEUE_COUNT) {
                    gameDatas.add(widgetGameData);
                }
            }
            HLog.info(LOG_TAG, "handleResponse finally dataList: " + gameDatas.size());
        }
        downloadImages(callback);
    }

    /**
     * One trace id is shared by the whole batch, while an impression id is fetched for each game.
     */
    private void attachTraceIds(ArrayList<QuickGame> quickGames) {
        if (quickGames == null || quickGames.isEmpty()) {
            return;
        }
        String recId = PkiDeviceUtil.getTraceId();
        for (QuickGame quickGame : quickGames) {
            if (quickGame != null) {
                quickGame.setTraceId(recId);
                quickGame.setImpId(PkiDeviceUtil.getImpId());
            }
        }
    }

    /**
     * Loads every stored app, sorts the apps by AppItem's natural order, tags each one with one
     * shared request id and its own impression id, and wraps each one for the widget.
     */
    private ArrayList<WidgetGameData<AppItem>> queryRecentlyGames(Context context) {
        Map<String, AppItem> appItemMap = AppsModel.queryAllAppsSync(context);
        ArrayList<WidgetGameData<AppItem>> appItems = new ArrayList<>();
        if (appItemMap != null && !appItemMap.values().isEmpty()) {
            ArrayList<AppItem> appItemsCopy = new ArrayList(appItemMap.values());
            Collections.sort(appItemsCopy);
            String recId = PkiDeviceUtil.getTraceId();
            for (AppItem info : appItemsCopy) {
                info.setReqId(recId);
                info.setImpId(PkiDeviceUtil.getImpId());
                WidgetGameData<AppItem> appItem = new WidgetGameData<>();
                appItem.setGameInfo(info);
                appItems.add(appItem);
            }
        }

        return appItems;
    }

    /**
     * Called when a load ends so that onLoadTimeout does not fire after onLoadFinish or
     * onLoadFailed.
     */
    private void removeTimeoutCallback(Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * The timeout fires onLoadTimeout on the main thread after UPDATE_WIDGET_TIMEOUT_PERIOD (120
     * s) unless removeTimeoutCallback cancels it first.
     */
    private void postTimeoutCallback(Context context, Runnable runnable) {
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
        handler.postDelayed(runnable, UPDATE_WIDGET_TIMEOUT_PERIOD);
    }

    /**
     * Snapshots the list and loads every icon on the IO executor. A latch sized to the snapshot
     * counts down on both success and failure, so the wait ends once every icon has reported. An
     * empty list skips the download and reports onLoadFailed on the UI thread.
     */
    private void downloadImages(final WidgetGameDataLoadCallback widgetGameDataLoadCallback) {
        ArrayList<WidgetGameData> appDatas = gameDatas;
        if (appDatas != null && !appDatas.isEmpty()) {
            ArrayList<WidgetGameData> appItemsCopy = new ArrayList<>();
            appItemsCopy.addAll(appDatas);
            Executors.io().execute(new Runnable() {
                @Override
                public void run() {
                    final CountDownLatch latch = new CountDownLatch(appItemsCopy.size());
                    for (final WidgetGameData gameData : appItemsCopy) {
                        ImageUtil.loadBitmapForUri(gameData.getIconUri(), new ImageUtil.BaseImageObserver() {
                            @Override
                            public void onFinalImageSet(Bitmap bitmap) {
                                gameData.setGameIconBitmap(bitmap);
                                latch.countDown();
                            }

                            @Override
                            public void onFailed() {
                                latch.countDown();
                            }
                        });
                    }
                    waitForDownloadIconResult(latch, widgetGameDataLoadCallback);
                }
            });
        } else {
            HLog.err(LOG_TAG, "downloadImages appDatas is null");
            removeTimeoutCallback(widgetGameDataLoadCallback.getOnTimeoutRunnable());
            Executors.ui().execute(() -> widgetGameDataLoadCallback.onLoadFailed());
        }
    }

    /**
     * Uses the cached list when the device is offline. It fails only if there is no cached list
     * either, and stores an empty list in that case.
     */
    public void requestPopularGameInfo(final int tryCount, final int recCount, final WidgetGameDataLoadCallback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            HLog.err(LOG_TAG, "requestPopularGameInfo fail: network not available");
            List<QuickGame> data = lastGameInfoList.get();
            if (data != null && !data.isEmpty()) {
                handleResponse(data, callback);
            } else {
                HLog.info(LOG_TAG, "lastData.isEmpty(): ");
                lastGameInfoList.set(new ArrayList<>());
                if (callback != null) {
                    Executors.ui().execute(() -> callback.onLoadFailed());
                }
            }
            return;
        }
        // These are set before the asynchronous call so that a concurrent updateWidgetData sees
        // the request and waits for it.
        lastRequestTime = System.currentTimeMillis();
        isRequesting = true;
        HLog.info(LOG_TAG, "requestPopularGameInfo");
        GameListHttpManager.getQuickGamesByScene(GAMES_SCENE_ID, recCount,
                getTerminalInfo(), null, true,
                new Callback<HttpResponse<StrategyGamesVo>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<StrategyGamesVo>> call, Response<HttpResponse<StrategyGamesVo>> response) {
                        HLog.info(LOG_TAG, "requestPopularGameInfo.onResponse: enter");
                        ArrayList<QuickGame> data = null;
                        if (null != response.body()) {
                            final HttpResponse<StrategyGamesVo> retBody = response.body();
                            StrategyGamesVo cardNoticeInfo = retBody.getData();
                            if (cardNoticeInfo != null) {
                                data = cardNoticeInfo.getGameList();
                            }
                        }

                        // A missing body or data gives a null list.
                        int dataItemCount = (data == null) ? 0 : data.size();
                        attachTraceIds(data);
                        HLog.info(LOG_TAG, "requestPopularGameInfo.onResponse: dataItemCount=" + dataItemCount);
                        // Storing the new list notifies observers waiting in updateWidgetData, and
                        // they then merge it themselves. A null result replaces an earlier list,
                        // but an empty list is stored when there was nothing before.
                        if (data == null && lastGameInfoList.get() == null) {
                            lastGameInfoList.set(new ArrayList<>());
                        } else {
                            lastGameInfoList.set(data);
                        }
                        handleResponse(data, callback);
                        isRequesting = false;
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<StrategyGamesVo>> call, Throwable t) {
                        HLog.err(LOG_TAG, "requestPopularGameInfo onFailure", t);
                        // Schedules the next attempt after GAMES_REQUEST_DELAY (3 s), reusing the
                        // same callback and count.
                        if (tryCount < GAMES_REQUEST_COUNT) {
                            Executors.scheduled().executeWithDelay(
                                    () -> requestPopularGameInfo(tryCount + 1, recCount, callback),
                                    GAMES_REQUEST_DELAY);
                        } else {
                            // After the last attempt, the callback is completed with whatever the
                            // list already holds. Observers are then woken, either by storing an
                            // empty list or through notifyChange on the existing one.
                            downloadImages(callback);
                            List<QuickGame> data = lastGameInfoList.get();
                            if (data == null) {
                                lastGameInfoList.set(new ArrayList<>());
                            } else {
                                lastGameInfoList.notifyChange();
                            }
                        }
                        isRequesting = false;
                    }
                });
    }

    /**
     * Request parameters: the country from the default locale, the current dark mode flag,
     * kidsMode fixed to true, and the age range stored for minors mode.
     */
    public GameListHttpManager.TerminalInfo getTerminalInfo() {
        GameListHttpManager.TerminalInfo terminalInfo = new GameListHttpManager.TerminalInfo();
        terminalInfo.country = Locale.getDefault().getCountry();
        terminalInfo.isDark = DarkThemeUtil.isDarkMode();
        terminalInfo.kidsMode = true;
        terminalInfo.ageRange = MinorsModelManager.getInstance().getMMkvMinorsModeAgeRange();
        return terminalInfo;
    }

    /**
     * Blocks the calling IO thread for up to IMAGE_DOWNLOAD_TIMEOUT (40 s). await returns false
     * when time runs out, and an interrupt leaves timeout false. In every case the timeout
     * runnable is removed and onLoadFinish is posted, so icons that never arrived stay null.
     */
    public void waitForDownloadIconResult(CountDownLatch latch, WidgetGameDataLoadCallback widgetGameDataLoadCallback) {
        boolean timeout = false;
        try {
            timeout = !latch.await(IMAGE_DOWNLOAD_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HLog.err(LOG_TAG, "waitForDownloadIconResult InterruptedException", e);
        }
        removeTimeoutCallback(widgetGameDataLoadCallback.getOnTimeoutRunnable());
        HLog.info(LOG_TAG, "waitForDownloadIconResult timeout=" + timeout + "count=" + latch.getCount());
        Executors.ui().execute(() -> widgetGameDataLoadCallback.onLoadFinish());
    }

    public static WidgetGameDataStore getInstance() {
        return instance;
    }

    /**
     * A positive game index means the widget is paging through data it already has, so the method
     * finishes straight away without reloading. Otherwise a full reload starts, guarded by the
     * timeout runnable.
     */
    public void updateWidgetData(Context context, int appWidgetType, WidgetGameDataLoadCallback widgetGameDataLoadCallback) {
        HLog.info(LOG_TAG, "gameIndex: " + GameWidgetManager.getInstance().getGameIndex(appWidgetType));
        if (GameWidgetManager.getInstance().getGameIndex(appWidgetType) > 0) {
            HLog.info(LOG_TAG, "change data show: ");
            widgetGameDataLoadCallback.onLoadFinish();
            return;
        }
        postTimeoutCallback(context, widgetGameDataLoadCallback.getOnTimeoutRunnable());
        gameDatas.clear();
        final ArrayList<WidgetGameData<AppItem>> queryRecentlyGameInfos = queryRecentlyGames(context);
        HLog.info(LOG_TAG, "queryRecentlyGameInfo.size() = " + queryRecentlyGameInfos.size());
        HLog.debug(LOG_TAG, "change data show: ");
        // With at least GAMES_QUEUE_COUNT (20) local games, only the first 20 are kept and no
        // network request is made.
        if (queryRecentlyGameInfos.size() >= GAMES_QUEUE_COUNT) {
            int count = 0;
            for (WidgetGameData<AppItem> gameInfo: queryRecentlyGameInfos) {
                if (count < GAMES_QUEUE_COUNT) {
                    gameDatas.add(gameInfo);
                    count++;
                }
            }
            downloadImages(widgetGameDataLoadCallback);
        } else {
            for (int i = 0; i < queryRecentlyGameInfos.size(); i++) {
                gameDatas.add(queryRecentlyGameInfos.get(i));
            }
            HLog.info(LOG_TAG, "isRequesting = " + isRequesting);
            // A request is already running, so this one-shot observer waits for lastGameInfoList
            // to change, merges it, and then unregisters itself.
            if (isRequesting) {
                lastGameInfoList.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        HLog.info(LOG_TAG, "onPropertyChanged: ");
                        handleResponse(lastGameInfoList.get(), widgetGameDataLoadCallback);
                        lastGameInfoList.removeOnPropertyChangedCallback(this);
                    }
                });
            } else {
                HLog.debug(LOG_TAG, "lastGameInfoList.get() = " + lastGameInfoList.get() + ","
                        + "System.currentTimeMillis() - lastRequestTime = "
                        + (System.currentTimeMillis() - lastRequestTime));
                // A cached list from a request started under 2 s ago is reused. Otherwise a fresh
                // request asks for GAMES_QUEUE_COUNT games.
                if (lastGameInfoList.get() != null && (System.currentTimeMillis() - lastRequestTime < 2 * 1000)) {
                    HLog.info(LOG_TAG, "handleResponse ");
                    handleResponse(lastGameInfoList.get(), widgetGameDataLoadCallback);
                } else {
                    HLog.info(LOG_TAG, "requestPopularGameInfo ");
                    requestPopularGameInfo(0, GAMES_QUEUE_COUNT, widgetGameDataLoadCallback);
                }
            }
        }
    }

    /**
     * Returns one page. Type 1 shows WIDGET_ITEM_MAX_SIZE (4) items and other types show
     * WIDGET_ITEM_MIN_SIZE (2). The page starts at gameIndex × pageSize modulo the total and wraps
     * around. For example, 10 games, type 1 and index 3 give start 12 % 10 = 2, so items 2–5. With
     * 3 games and a page of 4 the result is 0, 1, 2, 0. An empty list gives an empty page.
     */
    public ArrayList<WidgetGameData> getGameDatas(int appWidgetType) {
        HLog.info(LOG_TAG, "getGameDatas widgetType: " + appWidgetType);
        ArrayList<WidgetGameData> subGameDatas = new ArrayList<>();
        ArrayList<WidgetGameData> gameInfo = new ArrayList<>();
        gameInfo.addAll(gameDatas);
        int totalSize = gameInfo.size();
        HLog.info(LOG_TAG, "getGameDatas totalSize: " + totalSize);
        if (totalSize > 0) {
            int displaySize = appWidgetType == 1 ?
                    WIDGET_ITEM_MAX_SIZE : WIDGET_ITEM_MIN_SIZE;
            int startIndex = (GameWidgetManager.getInstance().getGameIndex(appWidgetType) * displaySize) % totalSize;
            HLog.info(LOG_TAG, "startIndex: " + startIndex);
            for (int i = 0; i < displaySize; i++) {
                int index = (startIndex + i) % totalSize;
                HLog.info(LOG_TAG, "circularIndex: " + index);
                subGameDatas.add(gameInfo.get(index));
            }
        }
        return subGameDatas;
    }

    /**
     * Stored in the default MMKV instance under KEY_WIDGET_FLAG. It is read back with a default of
     * 0.
     */
    public void setGameWidgetItemFlag(int flag) {
        MMKVUtils.getDefault().encode(KEY_WIDGET_FLAG, flag);
    }

    public int getGameWidgetItemFlag() {
        return MMKVUtils.getDefault().decodeInt(KEY_WIDGET_FLAG, 0);
    }

}
