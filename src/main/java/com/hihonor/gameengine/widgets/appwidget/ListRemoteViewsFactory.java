/*
 * Supplies the rows of one widget type's game list. getCount and getViewAt read the current list
 * from WidgetGameDataStore on every call. Each row is built from icon, mark, name and category
 * text, then given a fill-in intent that GameWidgetManager's ACTION_CLICK_START_GAME template
 * turns into a click broadcast. onDataSetChanged, which runs when the widget's list is notified,
 * is debounced and schedules a delayed show-statistics report for the listed games.
 */
package com.hihonor.gameengine.widgets.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

public class ListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final String logTag = "ListRemoteViewsFactory";

    /**
     * Delay in milliseconds between an accepted data change and the show report.
     */
    private static final long DATA_CHANGE_DELAY_MS = 5000;

    private static final int DEFAULT_FLAG = 1;

    /**
     * Mark text sizes in dip. The smaller one is used when the locale is Tibetan.
     */
    private static final float MARK_TEXT_SIZE_SMALL = 8;

    private static final float MARK_TEXT_SIZE_LARGE = 10;

    /**
     * Time of the last accepted onDataSetChanged. It starts at 0, so the first call is always
     * accepted.
     */
    private long lastRecordTime = 0;

    private final Context context;

    /**
     * Selects which list in WidgetGameDataStore this factory reads.
     */
    private int widgetType;

    public ListRemoteViewsFactory(Context context, int widgetType) {
        this.context = context;
        this.widgetType = widgetType;
    }

    @Override
    public void onDataSetChanged() {
        HLog.info(logTag, "onDataSetChanged");
        long currentTime = System.currentTimeMillis();

        // A call within 200 ms of the last accepted one is dropped without moving the timestamp.
        // For example, with one accepted at 1000, a call at 1150 is dropped and a call at 1250 is
        // accepted.
        if (currentTime - lastRecordTime < 200) {
            HLog.info(logTag, "onDataSetChanged lastRecordTime = " + lastRecordTime +
                    " currentTime = " + currentTime);
            return;
        } else {
            lastRecordTime = currentTime;
        }

        // The report runs 5000 ms later on the scheduled executor and reads the list as it is
        // then. Its exceptions are logged.
        Executors.scheduled().executeWithDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    recordGamesShowEvent();
                } catch (Exception e) {
                    HLog.err(logTag, "recordGamesShowEvent fail:" + e.getMessage());
                }
            }
        }, DATA_CHANGE_DELAY_MS);
    }

    /**
     * 构建设置点击意图
     *
     * @param position 游戏项的位置
     * @param rv RemoteViews对象
     * @param itemData 快速游戏数据
     */
    private void setItemClickFillInIntent(int position, RemoteViews rv, WidgetGameData itemData) {
        Bundle extras = new Bundle();
        Object itemObj = itemData.getGameInfo();
        // This is the raw adapter position, not the wrapped index used to pick the data.
        extras.putInt(GameWidgetManager.EXTRA_KEY_POSITION, position);
        // An AppItem travels as a Serializable and anything else as a Parcelable, matching
        // startDeeplink's two branches. A failed cast surfaces in getViewAt's catch.
        if (itemObj instanceof AppItem) {
            extras.putSerializable(GameWidgetManager.EXTRA_APP_ITEM, (Serializable) itemData.getGameInfo());
        } else {
            extras.putParcelable(GameWidgetManager.EXTRA_GAME_DATA, (Parcelable) itemData.getGameInfo());
        }
        Intent fillInIntent = new Intent();
        fillInIntent.setAction(GameWidgetManager.ACTION_CLICK_START_GAME);
        fillInIntent.putExtras(extras);
        // The whole row layout is the click target for the merged intent.
        rv.setOnClickFillInIntent(R.id.ll_widgit_item, fillInIntent);
    }


    /**
     * 记录游戏展示事件
     */
    private void recordGamesShowEvent() {
        ArrayList<WidgetGameData> widgetGameDataList =
                WidgetGameDataStore.getInstance().getGameDatas(widgetType);
        if (widgetGameDataList.isEmpty()) {
            return;
        }
        for (int i = 0; i < widgetGameDataList.size(); i++) {
            WidgetGameData widgetGameData = widgetGameDataList.get(i);
            if (widgetGameData == null) {
                HLog.err(logTag, "recordGamesShowEvent, widgetGameData is null, i = " + i);
                continue;
            } else {
                HLog.debug(logTag, "widgetGameData:" + widgetGameData.getAppName());
            }
            QuickGameInfo quickGameInfo = null;
            // cacheType is 1 for AppItem entries and 0 for QuickGameInfo entries, the same values
            // startDeeplink records on click.
            int cacheType = 1;
            if (widgetGameData.getGameInfo() instanceof AppItem) {
                quickGameInfo = ((AppItem) widgetGameData.getGameInfo()).toQuickGameInfo();
            } else if (widgetGameData.getGameInfo() instanceof QuickGameInfo) {
                quickGameInfo = (QuickGameInfo) widgetGameData.getGameInfo();
                cacheType = 0;
            }
            // An entry that yields no QuickGameInfo ends the whole report, so entries after it are
            // not recorded.
            if (quickGameInfo == null) {
                return;
            }
            Source source = new Source();
            source.setPackageName("com.hihonor.quickgame");
            source.setType("other");
            source.putExtra("EXTRA_APP_NAME", quickGameInfo.getAppName());
            source.setPg("110");
            source.setPos(i);
            // Each row gets its own trace id, built with the widget type as a string.
            String traceId = DispatcherUtils.createNegativeTrackingParameter(source, null,
                    quickGameInfo, widgetType + "");
            AppStatisticsManager.getDefault().recordWidgetGamesShowEvent(
                    "110", widgetType + "", i, quickGameInfo, traceId, cacheType, widgetGameData);
        }
    }

    @Override
    public void onDestroy() {
        HLog.info(logTag, "onDestroy");

    }

    @Override
    public int getCount() {
        int size = 0;
        try {
            // Any failure yields 0, so the list shows no rows.
            size = WidgetGameDataStore.getInstance().getGameDatas(widgetType).size();
            HLog.info(logTag, "getCount:" + size);
            return size;
        } catch (Throwable e) {
            HLog.err(logTag, "getCount err:" + e.getMessage());
        }
        return 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        try {
            ArrayList<WidgetGameData> widgetGameDataList =
                    WidgetGameDataStore.getInstance().getGameDatas(widgetType);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
            String appName;
            String category;
            Bitmap appIcon;
            boolean isSalePointExit;
            int rsIdNum = position;
            // Positions wrap modulo the list size, so size 4 and position 6 give index 2. An empty
            // list gives index 0, get throws, and the catch returns null.
            int size = widgetGameDataList.size();
            if (size > 0) {
                rsIdNum = position % size;
            } else {
                rsIdNum = 0;
            }
            WidgetGameData widgetGameData = widgetGameDataList.get(rsIdNum);
            appName = widgetGameData.getAppName();
            category = widgetGameData.getPlayNumbers(context);
            appIcon = widgetGameData.getGameIconBitmap();
            isSalePointExit = widgetGameData.isSalePointExits();
            // The mark and the cropped icon are set only when a bitmap exists. Otherwise those
            // views keep the layout's defaults.
            if (appIcon != null) {
                Resources res = context.getResources();
                int iconSize = (int) res.getDimension(R.dimen.game_menu_icon_size);
                rv.setTextViewText(R.id.tv_game_mark,
                        res.getString(widgetGameData.getGameMarkTextResource()));
                rv.setInt(R.id.fl_game_mark_layout, "setBackgroundResource",
                        widgetGameData.getGameMarkBgDrawable());
                rv.setImageViewBitmap(R.id.iv_game_image,
                        ImageUtil.circleCrop(appIcon,
                                13, iconSize, iconSize));

            }
            if (LocaleUtil.isTibetan()) {
                rv.setTextViewTextSize(R.id.tv_game_mark, TypedValue.COMPLEX_UNIT_DIP, MARK_TEXT_SIZE_SMALL);
            } else {
                rv.setTextViewTextSize(R.id.tv_game_mark, TypedValue.COMPLEX_UNIT_DIP, MARK_TEXT_SIZE_LARGE);
            }
            // Games with a sale point show the category text in the sale-point color, others in
            // the secondary text color.
            if (isSalePointExit) {
                rv.setTextColor(R.id.tv_widget_item_category,
                        context.getColor(R.color.widget_sale_point_color));
            } else {
                rv.setTextColor(R.id.tv_widget_item_category,
                        context.getColor(R.color.magic_color_text_secondary));
            }
            rv.setTextViewText(R.id.tv_widget_list_item, appName);
            rv.setTextViewText(R.id.tv_widget_item_category, category);

            // 构建设置点击意图
            setItemClickFillInIntent(position, rv, widgetGameData);
            HLog.info(logTag, "getView end");
            return rv;
        } catch (Exception e) {
            // Errors are logged with the position and produce a null row.
            HLog.err(logTag, "Faield getViewAt: " + position, e);
            return null;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int index) {
        // Ids are plain positions, and hasStableIds reports false to match.
        return index;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {
        HLog.info(logTag, "onCreate");
    }
}
