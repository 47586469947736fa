/*
 * One row of the recent-games list: a game with impression and trace ids, or a footer built from a
 * type only, leaving appItem null.
 */
package org.brivirel.game.menubar.recentGames;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

public class RecentGameListItemInfo implements Comparable {

    public AppItem appItem;

    public int itemType = RecentGameInfoAdapter.ITEM_TYPE_NORMAL;
    public String impId;
    public String traceId;

    public RecentGameListItemInfo(AppItem appItem) {
        impId = PkiDeviceUtil.getImpId();
        traceId = PkiDeviceUtil.getTraceId();
        this.appItem = appItem;
    }

    public RecentGameListItemInfo(int type) {
        this.itemType = type;
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof RecentGameListItemInfo)) {
            return -1;
        }
        // Sorts newest first: a later open time returns -1.
        if ((appItem.getLastOpenTime() - (((RecentGameListItemInfo) o).appItem.getLastOpenTime())) <= 0) {
            return 1;
        } else {
            return -1;
        }
    }
}
