/*
 * Provides the 2x2 game card app widget. Enable and disable callbacks report events and set or
 * clear bit 2 of the item flag in WidgetGameDataStore, a flag that GameWidget2Service also reads
 * and sets. onReceive dispatches custom click and refresh actions. The data-update action resets
 * this widget's game index to 0 and redraws. The change-data click advances the index and redraws
 * with loading shown. Every redraw goes through GameWidgetManager.update with this provider,
 * GameWidget2Service, the 2x2 layout and widget kind 2.
 */
package com.hihonor.gameengine.widgets.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.utils.WidgetCardHelper;

import org.brivirel.log.HLog;

/**
 * 2x2小组件
 *
 */
public class GameWidget2Provider extends AppWidgetProvider {
    /**
     * 2x2小组件类型
     */
    public static final int TYPE_WIDGET_2 = 1;

    private static final String TAG = "GameWidget2Provider";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Enable and disable events pass 1, the value of TYPE_WIDGET_2, while the update, index,
        // deeplink and click-report calls in this class pass 2.
        GameWidgetManager.getInstance().reportWidgetEnabledEvent(1);
        HLog.info(TAG, "onEnabled");
        // OR with 2 sets only this widget's bit and leaves bit 4, used by the 4x2 widget, as it
        // was. For example, a flag of 4 becomes 6.
        WidgetGameDataStore.getInstance().setGameWidgetItemFlag(
                WidgetGameDataStore.getInstance().getGameWidgetItemFlag() | 2);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        HLog.info(TAG, "onUpdate");
        // The given appWidgetIds are not used. The manager redraws from the provider and service
        // classes, without the loading state.
        GameWidgetManager.getInstance().update(context, GameWidget2Provider.class,
                GameWidget2Service.class, R.layout.widget_game_2, 2, false);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        HLog.info(TAG, "onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        GameWidgetManager.getInstance().reportWidgetDisabledEvent(1);
        // AND with ~2 clears only bit 2. For example, a flag of 6 becomes 4, so the 4x2 widget's
        // bit survives.
        WidgetGameDataStore.getInstance().setGameWidgetItemFlag(
                WidgetGameDataStore.getInstance().getGameWidgetItemFlag() & ~2);
        HLog.info(TAG, "onDisabled flag = " +
                WidgetGameDataStore.getInstance().getGameWidgetItemFlag());
    }

    /**
     * @param context          上下文
     * @param appWidgetManager 小组建管理器实例
     * @param appWidgetId      小组件ID
     * @param newOptions       为小组件提供信息
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
            Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        HLog.info(TAG, "onAppWidgetOptionsChanged");
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        HLog.info(TAG, "onRestored");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from the base class or from a branch is caught here and only its message
        // is logged, so the broadcast never ends in a thrown exception.
        try {
            // The base class runs first and handles the standard widget broadcasts that lead to
            // onUpdate, onEnabled and the other callbacks. Those actions then match no custom
            // branch and reach the default log below.
            super.onReceive(context, intent);
            if (intent == null) {
                HLog.err(TAG, "onReceive intent is null");
                return;
            }
            String action = intent.getAction();
            // A null or empty action stops processing after the base class has run.
            if (TextUtils.isEmpty(action)) {
                HLog.err(TAG, "onReceive action is null");
                return;
            }
            HLog.info(TAG, "onReceive: " + action);
            if (action.equals("com.hihonor.quickgame.widget.CLICK_START_GAME")) {
                // This widget passes "2" as a string to the deeplink start.
                GameWidgetManager.getInstance().startDeeplink(context, intent, "2");
            } else if (action.equals("com.hihonor.quickgame.widget.CLICK_UPDATA_DATA")) {
                // A refresh click does not redraw directly. It sends the data-update broadcast,
                // which, when delivered here, is handled by the next branch.
                GameWidgetManager.getInstance()
                        .sendUpdateAppWidgetBroadcast(context, "com.hihonor.quickgame.widget.UPDATA_DATA");
            } else if (action.equals("com.hihonor.quickgame.widget.UPDATA_DATA")) {
                //接收业务系统刷新的广播
                GameWidgetManager.getInstance().setGameIndex(0, 2);
                // The game index is reset to 0 before the redraw, so the list starts from its
                // first game again. showLoading comes from the intent extra and defaults to false
                // when absent.
                refreshWidget(context, intent.getBooleanExtra("showLoading", false));
            } else if (action.equals("com.hihonor.quickgame.widget.CLICK_START_QUICK_GAME_CENTER")) {
                //点击启动快游戏中心的区域埋点
                GameWidgetManager.reportWidgetClickEvent(2, 2);
                // The click report (2, 2) is sent before the jump, so it is recorded even if the
                // jump throws.
                WidgetCardHelper.jumpToQuickGameCenter(context, 2, 1);
            } else if (action.equals("com.hihonor.quickgame.widget.ACTION_CLICK_CHANGE_DATA")) {
                //点击切换推荐游戏的区域埋点
                GameWidgetManager.reportWidgetClickEvent(2, 3);
                GameWidgetManager.getInstance().increaseGameIndex(2);
                // The index is advanced before the redraw so that the new index is used. Loading
                // is always shown for this switch.
                refreshWidget(context, true);
            } else {
                // Unmatched actions, including standard widget broadcasts already handled by the
                // base class, are only logged.
                HLog.info(TAG, "onReceive default: " + action);
            }
        } catch (Exception e) {
            HLog.err(TAG, e.getMessage());
        }
    }

    /**
     * Logs the current item flag, then makes the same update call as onUpdate, but with the
     * loading state chosen by the caller.
     */
    private void refreshWidget(Context context, boolean showLoading) {
        HLog.info(TAG,
                "flag = " + WidgetGameDataStore.getInstance().getGameWidgetItemFlag());
        GameWidgetManager.getInstance().update(context, GameWidget2Provider.class,
                GameWidget2Service.class, R.layout.widget_game_2, 2, showLoading);
    }
}
