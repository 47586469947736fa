/*
 * Serializable record of a popup count for a popup type on a date. GAME_LAUNCH_COUNT_TYPE is one
 * popupType value, and toString prints all three fields.
 */
package org.brivirel.model;

import java.io.Serializable;

public class GameLaunchPopupCountInDay implements Serializable {
    public static final int GAME_LAUNCH_COUNT_TYPE = 4;
    public int popupType;
    /**
     * 日期
     */
    public String date;
    /**
     * 提示数量
     */
    public int count;

    @Override
    public String toString() {
        return new StringBuilder("AddGameShortcutCountInDay{")
                .append("popupType=").append(popupType)
                .append(", date='").append(date).append('\'')
                .append(", count=").append(count)
                .append('}')
                .toString();
    }
}
