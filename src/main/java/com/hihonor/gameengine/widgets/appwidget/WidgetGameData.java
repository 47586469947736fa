/*
 * Wraps one game record for the app widget, either a locally installed AppItem or a network
 * QuickGameInfo, and turns it into display values. Each getter that reads the record checks for
 * AppItem and otherwise casts to QuickGameInfo, so the record must be set before any getter is
 * called, and it must be one of those two types. The icon bitmap is filled in separately once it
 * has downloaded.
 */
package com.hihonor.gameengine.widgets.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hihonor.android.support.utils.common.StringUtils;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.utils.WidgetCardHelper;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;

public class WidgetGameData<T>{
    /**
     * Holds either an AppItem or a QuickGameInfo. Every record-based getter branches on this type.
     */
    private T gameInfo;
    private int flowType;
    /**
     * Set by the store's image download when the icon arrives, and left null if loading fails.
     */
    private Bitmap gameIconBitmap;
    /**
     * Only set to true by getPlayNumbers, and never reset to false.
     */
    private boolean salePointExists;

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public void setGameInfo(T gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setGameIconBitmap(Bitmap gameIconBitmap) {
        this.gameIconBitmap = gameIconBitmap;
    }

    public int getFlowType() {
        // Derived from the record type rather than from the stored field: 2 for AppItem and 1
        // otherwise.
        return gameInfo instanceof AppItem ? 2 : 1;
    }

    public T getGameInfo() {
        return gameInfo;
    }

    public String getAppName() {
        return gameInfo instanceof AppItem ? ((AppItem) gameInfo).getAppName() : ((QuickGameInfo) gameInfo).getAppName();
    }

    public String getIconUri() {
        return gameInfo instanceof AppItem ? ((AppItem) gameInfo).getServerIconUrl() : ((QuickGameInfo) gameInfo).getAppIcon();
    }

    public Bitmap getGameIconBitmap() {
        return gameIconBitmap;
    }

    public String getPackageName() {
        return gameInfo instanceof AppItem ? ((AppItem) gameInfo).getPackageName(): ((QuickGameInfo) gameInfo).getPackageName();
    }

    /**
     * AppItem categories are returned as they are. For QuickGameInfo the comma list is scanned
     * from the end for the last non-empty entry, e.g. "action,,puzzle" gives "puzzle", and an
     * empty or missing list gives "".
     */
    public String getCategory() {
        String categoryTxt = "";
        if (gameInfo instanceof AppItem) {
            categoryTxt = ((AppItem) gameInfo).getCategories();
        } else {
            String categoryStr = ((QuickGameInfo) gameInfo).getCategories();
            if (!TextUtils.isEmpty(categoryStr)) {
                String[] categoryArr = categoryStr.split(",");
                for (int i = categoryArr.length - 1; i >= 0; i--) {
                    if (!TextUtils.isEmpty(categoryArr[i])) {
                        categoryTxt = categoryArr[i];
                        break;
                    }
                }
            }
        }
        return categoryTxt;
    }

    public long getPlayTime() {
        // Network games have no play time, so they report 0.
        return gameInfo instanceof AppItem ? ((AppItem) gameInfo).getmPlayTime() : 0;
    }

    public int getGameMarkBgDrawable() {
        return gameInfo instanceof AppItem ? R.drawable.shape_played_game_mark_bg : R.drawable.shape_popular_game_mark_bg;
    }

    public int getGameMarkTextResource() {
        return gameInfo instanceof AppItem ? R.string.widget_game_mark_played : R.string.widget_game_mark_popular;
    }

    /**
     * Starts from the category, or a placeholder string when it is empty. A non-blank sale point
     * replaces it for network games, while local games always show their formatted play duration.
     * Call this before isSalePointExits, because the flag is set here.
     */
    public String getPlayNumbers(Context context) {
        String descStr = getCategory().isEmpty() ? context.getString(R.string.widget_empty_category) : getCategory();
        if (gameInfo instanceof QuickGameInfo) {
            String risingHeat = ((QuickGameInfo) gameInfo).getSalePoint();
            if (!StringUtils.isBlank(risingHeat)) {
                descStr = risingHeat;
                salePointExists = true;
            }
        } else {
            descStr = WidgetCardHelper.formatDuration(((AppItem) gameInfo).getmPlayTime(), context);
        }
        return descStr;
    }

    /**
     * Gives "1" only for a network game with a non-blank sale point, and "" otherwise.
     */
    public String getSaleType() {
        String saleType = "";
        if (gameInfo instanceof QuickGameInfo) {
            String risingHeat = ((QuickGameInfo) gameInfo).getSalePoint();
            if (!StringUtils.isBlank(risingHeat)) {
                saleType = "1";
            }
        }
        return saleType;
    }

    /**
     * Uses the same rule as getSaleType: "1" for a network game with a non-blank sale point.
     */
    public String getSaleStyle() {
        String saleType = "";
        if (gameInfo instanceof QuickGameInfo) {
            String risingHeat = ((QuickGameInfo) gameInfo).getSalePoint();
            if (!StringUtils.isBlank(risingHeat)) {
                saleType = "1";
            }
        }
        return saleType;
    }

    public boolean isSalePointExits() {
        return salePointExists;
    }
}
