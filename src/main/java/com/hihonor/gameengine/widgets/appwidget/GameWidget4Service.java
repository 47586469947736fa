/*
 * Hands the 4x2 widget's collection a ListRemoteViewsFactory built for widget kind 1. If bit 4 of
 * the item flag is unset, the service first sets it and broadcasts a data update so the provider
 * redraws.
 */
package com.hihonor.gameengine.widgets.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.LogHelper;

/**
 * 4x2小组件
 *
 */
public class GameWidget4Service extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        int flag = WidgetGameDataStore.getInstance().getGameWidgetItemFlag();
        LogHelper.logWithFlag("onGetViewFactory flag = ",
                flag, getClass().getSimpleName());
        // A missing bit, for example flag 0 or 2, becomes 4 or 6 and triggers one update
        // broadcast. Later calls find the bit set and skip the broadcast.
        if ((flag & 4) != 4) {
            WidgetGameDataStore.getInstance().setGameWidgetItemFlag(flag | 4);
            GameWidgetManager.getInstance()
                    .sendUpdateAppWidgetBroadcast(this, "com.hihonor.quickgame.widget.UPDATA_DATA");
        }
        return new ListRemoteViewsFactory(getApplicationContext(),
                1);
    }
}
