/*
 * Home-screen 2x2 widget with two click areas, each wired to a broadcast PendingIntent that
 * targets this same provider. onUpdate builds the layout and its click targets for the given
 * widget ids. onReceive handles the click broadcasts. It drops any that arrive within 3 seconds of
 * the last accepted click, then picks a game name and package, using demo games in the preview
 * flavor. openGameDeeplink then launches the chosen game by deeplink and reports the click with
 * its slot position. The static lastClickTime is the only state shared between broadcasts.
 */
package com.hihonor.gameengine.widgets.appwidget.pocket;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.widgets.appwidget.GameWidgetManager;

import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

/**
 * 小游戏公共的桌面Widget 2x2
 **/
public class PocketGameWidget2x2Provider extends AppWidgetProvider {

    private static final String TAG = "PocketGameWidget2x2Provider";

    /**
     * Custom actions tell onReceive which of the two click areas fired.
     */
    private static final String ACTION_CLICK_CUTE_REMOVE = "com.hihonor.quickgame.widget.pocket.ACTION_CLICK_CUTE_REMOVE";
    private static final String ACTION_CLICK_ZHILI_LINE = "com.hihonor.quickgame.widget.pocket.ACTION_CLICK_ZHILI_LINE";

    private static final int REQUEST_CODE_CUTE_REMOVE = 102;
    private static final int REQUEST_CODE_ZHILI_LINE = 103;

    /**
     * Static so the debounce window is shared by every instance of this receiver in the process.
     * It starts at 0, so the first click is always far outside the window.
     */
    private static long lastClickTime;

    private RemoteViews createRemoteViews(Context context) {
        String packageName = context.getPackageName();
        final int layoutId = R.layout.pocket_game_widget_2x2;
        return new RemoteViews(packageName, layoutId);
    }

    /**
     * pos is the slot index (0 or 1). It goes both into the launch Source and into the click
     * report, so both carry the same position.
     */
    private void openGameDeeplink(Context context, String appName, String pkgName, int pos) {
        final Source source = new Source();
        source.setPackageName(context.getPackageName());
        source.setType("deeplink");
        source.putExtra("EXTRA_APP_NAME", appName);
        source.setPos(pos);
        HLog.info(TAG, "startDeeplink: appName=" + appName + ", packageName=" + pkgName);

        //打开游戏
        DispatcherUtils.startDeeplink(
                context,
                pkgName,
                source,
                null,
                "gm00403"
        );

        // 上报点击事件
        GameWidgetManager.recordGamesClickEvent(
                new AppItem(pkgName, appName).toQuickGameInfo(), "2", pos, 0,
                "gm00403"
        );
    }

    private void updateWidgetViews(
            Context context,
            AppWidgetManager widgetManager,
            int... appWidgetIds
    ) {
        RemoteViews remoteViews = createRemoteViews(context);

        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach this app even when it is in the
        // stopped state. FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras.
        Intent cuteRemoveIntent = new Intent(context, PocketGameWidget2x2Provider.class);
        cuteRemoveIntent.setAction(ACTION_CLICK_CUTE_REMOVE);
        cuteRemoveIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        remoteViews.setOnClickPendingIntent(R.id.llPipeline, PendingIntent.getBroadcast(context,
                REQUEST_CODE_CUTE_REMOVE, cuteRemoveIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));


        Intent zhiliLineIntent = new Intent(context, PocketGameWidget2x2Provider.class);
        zhiliLineIntent.setAction(ACTION_CLICK_ZHILI_LINE);
        zhiliLineIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        remoteViews.setOnClickPendingIntent(R.id.llZhiLiLine, PendingIntent.getBroadcast(context,
                REQUEST_CODE_ZHILI_LINE, zhiliLineIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // One RemoteViews is applied to all given ids, so every placed instance shows the same
        // layout and click targets.
        widgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches standard widget broadcasts, such as update, before the
        // debounce check, so those are never suppressed.
        super.onReceive(context, intent);

        String action = intent.getAction();
        HLog.info(TAG, "onReceive: action=" + action);

        // Example: a click accepted at 10000 ms means one at 12000 (2000 elapsed) is ignored,
        // while one at 13000 (3000 elapsed) is accepted. A negative difference, from a clock set
        // back, is not treated as inside the window.
        long now = System.currentTimeMillis();
        long durationTime = now - lastClickTime;
        if (durationTime >= 0 && durationTime < 3000) {
            HLog.warn(TAG, "onReceive: ignore, durationTime=" + durationTime);
            return;
        }

        if (ACTION_CLICK_CUTE_REMOVE.equals(action)) {
            // The timestamp is set only for the two click actions, so other broadcasts never open
            // the window.
            lastClickTime = now;
            //打开游戏
            String appName;
            String pkgName;
            if (EnvironmentUtil.isPreviewFlavor()) {
                appName = "全功能Demo[横屏]";
                pkgName = "com.dorbebex.landscape.demo";
            } else {
                appName = context.getString(R.string.game_pipeline);
                pkgName = "com.qxy.game.pipeline.honor.minigame";
            }
            // The first click area maps to slot position 0.
            openGameDeeplink(context, appName, pkgName, 0);
        } else if (ACTION_CLICK_ZHILI_LINE.equals(action)) {
            lastClickTime = now;
            //打开游戏
            String appName;
            String pkgName;
            if (EnvironmentUtil.isPreviewFlavor()) {
                appName = "全功能Demo[竖屏]";
                pkgName = "com.dorbebex.portrait.demo";
            } else {
                appName = context.getString(R.string.game_zhili_line);
                pkgName = "com.qxy.game.zhililine.minihonor";
            }
            // The second click area maps to slot position 1.
            openGameDeeplink(context, appName, pkgName, 1);
        }
    }


    @Override
    public void onUpdate(
            Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds
    ) {
        updateWidgetViews(context, appWidgetManager, appWidgetIds);
    }

}
