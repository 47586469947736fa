/*
 * Keeps the game widgets on screen up to date and handles their clicks. `update` first moves to
 * the IO executor to look up every placed widget id for a provider class. It then moves to the UI
 * executor, where it can show a loading view and asks WidgetGameDataStore to refresh the data for
 * a widget type. The refresh callback draws either the game list or a retry view. The list view is
 * backed by a RemoteViews service and sends click broadcasts back to the provider. Item clicks
 * come back through startDeeplink, which launches the game and records a click statistic. The
 * single shared instance also holds one shown-game index per widget type.
 */
package com.hihonor.gameengine.widgets.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.utils.ThrottleTool;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;

import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

public class GameWidgetManager {
    private static final String logTag = "GameWidgetManager";
    // 空界面点击重试的广播请求码
    public static final int REQUEST_CODE_EMNPTY = 101;
    // 列表项点击的请求码
    public static final int REQUEST_CODE_ITEM_CLICK = 102;
    // 隐私授权设置界面的请求码=100
    public static final int REQUEST_CODE_PRIVACY_AUTH = 100;

    /**
     * Bundle key for a Parcelable QuickGameInfo. When this key is present, startDeeplink takes
     * that branch and uses cacheType 0.
     */
    public static final String EXTRA_GAME_DATA = "extra_game_data";

    /**
     * Bundle key for the row's adapter position. It is read back with getInt, so a missing key
     * gives 0.
     */
    public static final String EXTRA_KEY_POSITION = "position";
    /**
     * Bundle key for a Serializable AppItem. startDeeplink reads it only when EXTRA_GAME_DATA is
     * absent, converts it to a QuickGameInfo and keeps cacheType 1.
     */
    public static final String EXTRA_APP_ITEM = "extra_app_item";

    /**
     * Action of the list-item template broadcast. The row fill-in intents built in
     * ListRemoteViewsFactory set this same action.
     */
    public static final String ACTION_CLICK_START_GAME = "com.hihonor.quickgame.widget.CLICK_START_GAME";

    /**
     * Action that the empty-view retry intent broadcasts to the provider class.
     */
    public static final String ACTION_UPDATA_DATA = "com.hihonor.quickgame.widget.UPDATA_DATA";
    public static final String ACTION_CLICK_UPDATA_DATA = "com.hihonor.quickgame.widget.CLICK_UPDATA_DATA";
    public static final String ACTION_CLICK_START_QUICK_GAME_CENTER = "com.hihonor.quickgame.widget.CLICK_START_QUICK_GAME_CENTER";

    public static final String ACTION_CLICK_CHANGE_DATA = "com.hihonor.quickgame.widget.ACTION_CLICK_CHANGE_DATA";

    public static final String ACTION_CLICK_START_QUICK_GAME_SEARCH = "com.hihonor.quickgame.widget.ACTION_CLICK_START_QUICK_GAME_SEARCH";

    /**
     * Boolean extra that the retry intent sets to true.
     */
    public static final String EXTRA_INTENT_LOADING_FLAG = "showLoading";

    public static final int TYPE_DIALOG = 3;

    public static final String TYPE_SSD_TOP_NAME = "02";

    public static final String TYPE_SSD_SEARCH = "03";

    // 更新时间
    public static final int WIDGET_UPDATE_DATA_TIME_INTERVAL = 1000;

    public static final int TYPE_CLOUD_DATA = 1;
    public static final int TYPE_CACHE_DATA = 2;
    // 存储单例
    private static final GameWidgetManager instance = new GameWidgetManager();

    // 记录小组件短插卡当前显示游戏位置
    private int shortWidgetGameIndex = 0;

    // 记录小组件长插卡当前显示游戏位置
    private int longWidgetGameIndex = 0;

    /**
     * The index methods test only for TYPE_SHORT_WIDGET. Any other value, TYPE_LONG_WIDGET
     * included, selects the long-widget index.
     */
    public static final int TYPE_LONG_WIDGET = 1;
    public static final int TYPE_SHORT_WIDGET = 2;

    private GameWidgetManager() {
    }

    /**
     * 获取当前游戏数据位置
     * @param widgetType 小组件类型
     * @return 游戏数据索引
     */
    public int getGameIndex(int widgetType) {
        // getGameIndex(2) returns shortWidgetGameIndex. getGameIndex(1), or any other value such
        // as 7, returns longWidgetGameIndex.
        return widgetType == TYPE_SHORT_WIDGET ? shortWidgetGameIndex : longWidgetGameIndex;
    }

    /**
     * 增加游戏数据位置
     * @param widgetType 小组件类型
     */
    public void increaseGameIndex(int widgetType) {
        if (widgetType == TYPE_SHORT_WIDGET) {
            // The counter grows with no bound or wrap. Keeping it inside the game list's range is
            // left to whoever reads it.
            shortWidgetGameIndex++;
        } else {
            longWidgetGameIndex++;
        }
    }

    /**
     * 设置游戏数据位置
     * @param gameIndex 游戏数据索引
     * @param widgetType 小组件类型
     */
    public void setGameIndex(int gameIndex, int widgetType) {
        if (widgetType == TYPE_SHORT_WIDGET) {
            shortWidgetGameIndex = gameIndex;
        } else {
            longWidgetGameIndex = gameIndex;
        }
    }

    // 获取单例实例的公共方法
    public static GameWidgetManager getInstance() {
        // The instance is created eagerly when the class loads, so every caller shares the same
        // index fields.
        return instance;
    }

    /**
     * 显示空数据界面
     * @param context 上下文环境
     * @param appWidgetManager 小组件管理器
     * @param appWidgetIds 小组件ID数组
     * @param providerClazz 小组件提供者类
     * @param layoutId 小组件布局ID
     */
    private void updateEmptyWidgetUI(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
            Class providerClazz, int layoutId) {
        // A new RemoteViews sets all three containers' visibility, so this update fully replaces
        // whichever state (loading or list) was shown before.
        RemoteViews rv = new RemoteViews(context.getPackageName(), layoutId);
        // 显示获取失败部分
        rv.setViewVisibility(R.id.ll_widget_container_empty_retry, View.VISIBLE);
        // 隐藏正在加载部分
        rv.setViewVisibility(R.id.ll_widget_container_loading, View.GONE);
        // 隐藏游戏列表部分
        rv.setViewVisibility(R.id.ll_widget_container_datas, View.GONE);
        // 设置空界面点击刷新
        Intent intentRetry = new Intent(context, providerClazz);
        // Tapping the retry area broadcasts ACTION_UPDATA_DATA, with showLoading set to true, to
        // the same provider class that owns the widget.
        intentRetry.setAction(ACTION_UPDATA_DATA);
        intentRetry.putExtra(EXTRA_INTENT_LOADING_FLAG, true);

        try {
            PendingIntent retryPendingIntent;
            // Request code 101 keeps this PendingIntent apart from the list's intents.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing match, and FLAG_IMMUTABLE
            // stops senders from changing it.
            retryPendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_EMNPTY, intentRetry,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.ll_widget_container_empty_retry, retryPendingIntent);
            // One call pushes the view to every id in the array. Any Throwable from building the
            // PendingIntent or from the update is logged and swallowed.
            appWidgetManager.updateAppWidget(appWidgetIds, rv);
        } catch (Throwable e) {
            HLog.err(logTag, "updateEmptyWidgetUI failed", e);
        }
    }

    /**
     * 显示游戏数据界面
     * @param context 上下文环境
     * @param appWidgetManager 小组件管理器
     * @param appWidgetIds 小组件ID数组
     * @param providerClazz 小组件提供者类
     * @param serviceClazz 远程视图服务类
     * @param layoutId 小组件布局ID
     */
    private void updateDataWidgetUI(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
            Class providerClazz, Class serviceClazz, int layoutId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), layoutId);
        // 隐藏获取失败部分
        rv.setViewVisibility(R.id.ll_widget_container_empty_retry, View.GONE);
        // 隐藏正在加载部分
        rv.setViewVisibility(R.id.ll_widget_container_loading, View.GONE);
        // 显示游戏列表部分
        rv.setViewVisibility(R.id.ll_widget_container_datas, View.VISIBLE);
        // 获取背景布局点击事件
        int intentFlag;
        // From Android 12 (S) on, a PendingIntent must declare mutability. The list's click
        // template must be mutable so that each row's fill-in intent can be merged into it. Older
        // versions use FLAG_UPDATE_CURRENT instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlag = PendingIntent.FLAG_MUTABLE;
        } else {
            intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        Intent intentEnter = new Intent(context, providerClazz);
        intentEnter.setAction(ACTION_CLICK_START_QUICK_GAME_CENTER);
        PendingIntent pendingIntentEnter;
        // The center, change, search and item intents all use request code 0. They still resolve
        // to distinct PendingIntents because their actions differ, and Intent equality compares
        // the action.
        pendingIntentEnter = PendingIntent.getBroadcast(context, 0, intentEnter, intentFlag);
        // Both the two-grid and the four-grid background layouts open the game center. Whichever
        // layout is in use gets the handler.
        rv.setOnClickPendingIntent(R.id.ll_widget_list_two, pendingIntentEnter);
        rv.setOnClickPendingIntent(R.id.ll_widget_list_four, pendingIntentEnter);
        // 获取换一批 ImageView的 PendingIntent
        Intent intentChangeImage = new Intent(context, providerClazz);
        intentChangeImage.setAction(ACTION_CLICK_CHANGE_DATA);
        PendingIntent pendingChangeImage = PendingIntent.getBroadcast(context, 0, intentChangeImage, intentFlag);
        rv.setOnClickPendingIntent(R.id.iv_change_data_two, pendingChangeImage);
        rv.setOnClickPendingIntent(R.id.ll_change_data_two, pendingChangeImage);
        rv.setOnClickPendingIntent(R.id.ll_change_data_four, pendingChangeImage);
        // When DeviceUtilsKt.isTahiti() is true, only the change-data text is hidden. Its icon and
        // container layouts stay clickable.
        if (DeviceUtilsKt.isTahiti()) {
            rv.setViewVisibility(R.id.tv_change_data, View.GONE);
        }

        // 获取搜索入口的 PendingIntent
        Intent search = new Intent(context, providerClazz);
        search.setAction(ACTION_CLICK_START_QUICK_GAME_SEARCH);
        PendingIntent searchPendingIntent = PendingIntent.getBroadcast(context, 0, search, intentFlag);
        rv.setOnClickPendingIntent(R.id.ll_search, searchPendingIntent);

        // Every widget id reuses the same rv. Each pass sets the adapter and click template again,
        // then queues its own throttled push.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int widgetId = appWidgetIds[i];
            // 获取列表项的 PendingIntent
            Intent openURLIntent = new Intent(context, providerClazz);
            openURLIntent.setAction(GameWidgetManager.ACTION_CLICK_START_GAME);

            // Rows come from serviceClazz's factory, which reads WidgetGameDataStore. Each row's
            // fill-in extras merge into the template set just below.
            rv.setRemoteAdapter(R.id.lv_games_data, new Intent(context, serviceClazz));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, openURLIntent, intentFlag);
            rv.setPendingIntentTemplate(R.id.lv_games_data, pendingIntent);
            // 更新小组件
            String uniqueId = "widget_update_data_" + widgetId;
            // The key embeds the widget id (for example widget_update_data_7), so ThrottleTool
            // keys submissions for each widget apart. It is given the main thread and the 1000
            // interval.
            ThrottleTool.INSTANCE.submit(uniqueId, ThrottleTool.EThreadType.MAIN_THREAD,
                    WIDGET_UPDATE_DATA_TIME_INTERVAL,
                    () -> {
                appWidgetManager.updateAppWidget(widgetId, rv);
                // Notifying the list makes the host call onDataSetChanged on the list's factory,
                // so rows are re-read after the layout is pushed.
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.lv_games_data);
            });

        }
    }

    /**
     * 显示正在加载界面
     * @param context 上下文环境
     * @param appWidgetManager 小组件管理器
     * @param appWidgetIds 小组件ID数组
     * @param layoutId 小组件布局ID
     */
    private void showLoadingWidgetUI(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
            int layoutId) {
        // In the loading state only the loading container is visible, and no click handlers are
        // attached.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);
        remoteView.setViewVisibility(R.id.ll_widget_container_empty_retry, View.GONE);
        remoteView.setViewVisibility(R.id.ll_widget_container_loading, View.VISIBLE);
        remoteView.setViewVisibility(R.id.ll_widget_container_datas, View.GONE);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteView);
    }

    /**
     * 加载并更新小组件的数据
     * @param context 上下文环境
     * @param providerClazz 小组件provider类
     * @param serviceClazz service类
     * @param layoutId 布局ID
     * @param widgetType 小组件类型
     * @param showLoading 是否在加载时展示小组件加载状态
     * @param appWidgetManager widget管理器
     * @param appWidgetIds 小组件ID列表
     */
    private void loadAndUpdateWidget(final Context context, Class providerClazz, Class serviceClazz,
            int layoutId, int widgetType, boolean showLoading, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // When showLoading is false, the current view stays on screen until the data callback
        // replaces it.
        if (showLoading) {
            showLoadingWidgetUI(context, appWidgetManager, appWidgetIds, layoutId);
        }
        // 更新小组件，使用回调处理
        WidgetGameDataStore.getInstance().updateWidgetData(context, widgetType, new WidgetGameDataLoadCallback() {
            @Override
            public void onLoadFinish() {
                HLog.info(logTag, "onLoadFinish");
                // A successful load draws the list. The rows themselves are read from the store by
                // the service's factory.
                applyDataWidgetUpdate(GameWidgetManager.this, context, appWidgetManager, appWidgetIds,
                        providerClazz, serviceClazz, layoutId);
            }

            @Override
            public void onLoadFailed() {
                HLog.err(logTag, "onLoadFailed");
                // Both failure and timeout fall back to the retry view, so the user always gets a
                // tap target to reload.
                applyEmptyWidgetUpdate(GameWidgetManager.this, context, appWidgetManager, appWidgetIds,
                        providerClazz, layoutId);
            }

            @Override
            public void onLoadTimeout() {
                HLog.err(logTag, "onLoadTimeout");
                applyEmptyWidgetUpdate(GameWidgetManager.this, context, appWidgetManager, appWidgetIds,
                        providerClazz, layoutId);
            }
        });
    }

    /**
     * Static forwarders that the anonymous callback uses, passing the manager explicitly instead
     * of calling the private methods directly.
     */
    public static void applyDataWidgetUpdate(GameWidgetManager instance, Context context,
            AppWidgetManager appWidgetManager, int[] appWidgetIds,
            Class providerClazz, Class serviceClazz, int layoutId) {
        instance.updateDataWidgetUI(context, appWidgetManager, appWidgetIds, providerClazz, serviceClazz, layoutId);
    }

    public static void applyEmptyWidgetUpdate(GameWidgetManager instance, Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds, Class providerClazz, int layoutId) {
        instance.updateEmptyWidgetUI(context, appWidgetManager, appWidgetIds, providerClazz, layoutId);
    }

    /**
     * 安全的更新小组件
     * @param context 上下文环境
     * @param providerClazz 小组件提供者类
     * @param serviceClazz 远程视图服务类
     * @param layoutId 小组件布局ID
     * @param widgetType 小组件类型
     * @param showLoading 是否显示加载界面
     * @param appWidgetManager 小组件管理器
     * @param appWidgetIds 小组件ID数组
     */
    private void updateWidgetSafely(final Context context, Class providerClazz, Class serviceClazz,
            int layoutId, int widgetType, boolean showLoading, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Catches only Exception and logs just its message, so a failure while starting the load
        // does not escape the UI executor task.
        try {
            loadAndUpdateWidget(context, providerClazz, serviceClazz, layoutId,
                    widgetType, showLoading, appWidgetManager, appWidgetIds);
        } catch (Exception e) {
            HLog.err(logTag, "update widget failed, e: " + e.getMessage());
        }
    }

    /**
     * 开始小组件更新
     *
     * @param context 上下文环境
     * @param providerClazz 小组件提供者类
     * @param serviceClazz 远程视图服务类
     * @param layoutId 小组件布局ID
     * @param widgetType 小组件类型
     * @param showLoading 是否显示加载界面
     */
    private void scheduleWidgetUpdate(final Context context, Class providerClazz, Class serviceClazz,
            int layoutId, int widgetType, boolean showLoading) {
        // 获取小组件管理器、小组件ID
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ids are looked up on the IO thread before the switch to the UI thread. The result
        // may be an empty array, and then the updates address no widgets.
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClazz));
        // 切换到UI线程更新小组件UI
        Executors.ui().execute(() -> updateWidgetSafely(context, providerClazz, serviceClazz, layoutId,
                widgetType, showLoading, appWidgetManager, appWidgetIds));
    }

    /**
     * 更新小组件
     * @param context 上下文
     * @param providerClazz 小组件provider类
     * @param serviceClazz service类
     * @param layoutId 布局ID
     * @param widgetType 小组件类型
     * @param showLoading 是否在加载时展示小组件加载状态
     */
    public void update(Context context, Class providerClazz, Class serviceClazz,
            int layoutId, int widgetType, boolean showLoading) {
        HLog.info(logTag, "update: " + showLoading);
        // update returns at once. The work runs IO thread, then UI thread, then the data callback.
        Executors.io().execute(
                () ->
                        scheduleWidgetUpdate(context,
                                providerClazz, serviceClazz, layoutId, widgetType, showLoading));
    }

    /**
     * 启动游戏
     * @param context 上下文
     * @param intent 启动游戏的intent
     * @param widgetName 小组件名称
     */
    public void startDeeplink(Context context, Intent intent,
            String widgetName) {
        HLog.debug(logTag, "startDeeplink");
        // The extras come from a row's fill-in intent merged into the ACTION_CLICK_START_GAME
        // template.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            HLog.err(logTag, "startDeeplink fail: null of bundle");
            return;
        }
        // 1为兼容老版本AppItem缓存数据
        int cacheType = 1;
        QuickGameInfo quickGameInfo = null;
        if (bundle.containsKey(EXTRA_GAME_DATA)) {
            // 0为QuickGameInfo类型数据，1为Appitem缓存数据
            cacheType = 0;
            quickGameInfo = bundle.getParcelable(EXTRA_GAME_DATA);
        } else {
            try {
                // A failed cast or deserialization is caught and logged. quickGameInfo then stays
                // null and the launch is abandoned below.
                AppItem appItem = (AppItem) bundle.getSerializable(EXTRA_APP_ITEM);
                if (appItem != null) {
                    quickGameInfo = appItem.toQuickGameInfo();
                }
            } catch (Exception e) {
                HLog.err(logTag, "error get appItem", e);
            }
        }
        if (quickGameInfo == null) {
            HLog.err(logTag, "startDeeplink fail: null of quickGameInfo");
            return;
        }
        // 游戏位置
        int playNumberPosition = bundle.getInt(EXTRA_KEY_POSITION);
        // The launch source uses type deeplink, page "110" and the row position, and carries the
        // game's name as an extra.
        Source source = new Source();
        source.setPackageName("com.hihonor.quickgame");
        source.setType("deeplink");
        source.putExtra("EXTRA_APP_NAME", quickGameInfo.getAppName());
        source.setPg("110");
        source.setPos(playNumberPosition);
        // One trace id is built from the source, the game and the widget name. The same id goes to
        // the launch and to the click statistic, so the two records share it.
        String traceId = DispatcherUtils.createNegativeTrackingParameter(source, null,
                quickGameInfo, widgetName);
        DispatcherUtils.startDeeplink(context, quickGameInfo.getPackageName(), source, null,
                traceId);
        recordGamesClickEvent(quickGameInfo, widgetName, playNumberPosition, cacheType, traceId);
    }

    /**
     * 记录小组件游戏项点击事件
     *
     * @param quickGameInfo 快速游戏信息
     * @param widgetName 小组件名称
     * @param playNumberPosition 在小组件中游戏项的位置
     * @param cacheType 缓存类型
     * @param traceId 追踪ID
     */
    public static void recordGamesClickEvent(QuickGameInfo
            quickGameInfo, String widgetName, int playNumberPosition, int cacheType, String traceId) {
        // A null game returns silently, with nothing recorded.
        if (quickGameInfo == null) {
            return;
        }
        try {
            Source source = new Source();
            source.setPackageName("com.hihonor.quickgame");
            source.setType("other");
            source.putExtra("EXTRA_APP_NAME", quickGameInfo.getAppName());
            source.setPg("110");
            source.setPos(playNumberPosition);
            // Forwards page "110", the widget name, position, game, trace id and cacheType. Any
            // exception is logged by message only.
            AppStatisticsManager.getDefault().recordWidgetGamesClickEvent(
                    "110", widgetName,
                    playNumberPosition, quickGameInfo, traceId, cacheType);
        } catch (Exception e) {
            HLog.err(logTag, "recordGamesClickEvent Fail:" + e.getMessage());
        }
    }

    /**
     * 上报小组件点击事件
     * @param widgetType 小组件类型
     * @param jumpType 跳转类型
     */
    public static void reportWidgetClickEvent(int widgetType, int jumpType) {
        // Concatenation turns the type into a string, so type 2 is reported as "2".
        AppStatisticsManager.getDefault().recordWidgetGamesClickOtherEvent(
                "110", widgetType + "", jumpType);
    }

    /**
     * 小游戏组入口图标上报小组件停用事件
     *
     * @param widgetType 小组件类型
     */
    public void reportWidgetDisabledEvent(int widgetType) {
        AppStatisticsManager.getDefault().reportWidgetDisabledEvent(widgetType);
    }

    /**
     * 小游戏组入口图标上报小组件启用事件
     *
     * @param widgetType 小组件类型
     */
    public void reportWidgetEnabledEvent(int widgetType) {
        AppStatisticsManager.getDefault().reportWidgetEnabledEvent(widgetType);
    }


    /**
     * 发送更新小组件的广播
     * @param context 上下文
     * @param action 广播动作
     */
    public void sendUpdateAppWidgetBroadcast(Context context, String action) {
        // A null manager aborts before either broadcast is sent.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null) {
            HLog.err(logTag, "AppWidgetManager is null, cannot update widget");
            return;
        }
        int[] ids;
        ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                GameWidget2Provider.class));
        // The broadcast goes out only if at least one two-grid widget is placed. It targets the
        // provider class explicitly, and FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even
        // while the app is stopped.
        if (ids != null && ids.length > 0) {
            Intent intent = new Intent(context, GameWidget2Provider.class);
            intent.setAction(action);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // 发送广播给两宫格插卡
            context.sendBroadcast(intent);
        }

        // The same check and send is repeated for the four-grid provider, so both kinds of widget
        // can receive the action in one call.
        ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                GameWidget4Provider.class));
        if (ids != null && ids.length > 0) {
            Intent intent = new Intent(context, GameWidget4Provider.class);
            intent.setAction(action);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // 发送广播给四宫格插卡
            context.sendBroadcast(intent);
        }
    }
}
