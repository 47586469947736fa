/*
 * Holds the numeric codes for home-page component types and styles, and static checks that
 * classify an AssemblyInfo by its type and style fields. Each check returns false for a null
 * AssemblyInfo. Most checks need both a type and a style to match, but isNotLastVertical tests
 * only the style and the isLast flag, and isRecentlyPlayed tests only the type.
 */
package org.brivirel.gamecenter.bean;

import com.hihonor.pkiauth.pki.response.AssemblyInfo;

/**
 * 首页组件布局样式
 */
public class AssemblyStyle {

    //单游视图（Game item）
    public static final int SINGLE_GAME_VIEW = 10000;

    //最近游玩（Recently played）
    public static final int TYPE_RECENTLY_PLAYED = -1;

    //图片（行）
    public static final int TYPE_IMAGE = 23;

    //列表
    public static final int TYPE_LIST = 25;

    //竖向列表视图
    public static final int VERTICAL_LIST_VIEW = 3;

    //横向滑动视图
    public static final int STYLE_LATERAL_SLIDING = 4;

    //卡片式视图
    public static final int STYLE_CARD_VIEW = 12;

    //礼包
    public static final int TYPE_GIFT_LIST = 50;

    /**
     * 是否是竖向列表样式
     *
     * @param assemblyInfo 组件信息
     * @return 是否是竖向列表样式
     */
    public static boolean isVerticalListStyle(AssemblyInfo assemblyInfo) {
        if (assemblyInfo == null) {
            return false;
        }
        // Needs both codes, e.g. type 25 with style 3 is true, while type 23 with style 3 is
        // false.
        return (assemblyInfo.type == TYPE_LIST && assemblyInfo.style == VERTICAL_LIST_VIEW);
    }

    /**
     * 是否不是最后一个竖向布局组件
     *
     * @param assemblyInfo 组件信息
     * @return true/false
     */
    public static boolean isNotLastVertical(AssemblyInfo assemblyInfo) {
        if (assemblyInfo == null) {
            return false;
        }

        // The type is not checked here, so any component with style 3 that is not flagged last
        // returns true.
        return (assemblyInfo.style == VERTICAL_LIST_VIEW && !assemblyInfo.isLast);
    }

    /**
     * 是否最近游玩
     *
     * @param assemblyInfo 组件信息
     * @return 是否最近游玩
     */
    public static boolean isRecentlyPlayed(AssemblyInfo assemblyInfo) {
        if (assemblyInfo == null) {
            return false;
        }
        return assemblyInfo.type == TYPE_RECENTLY_PLAYED;
    }

    /**
     * 是否是横向滑动样式
     *
     * @param assemblyInfo 组件信息
     * @return 是否是横向滑动样式
     */
    public static boolean isLateralSlidingList(AssemblyInfo assemblyInfo) {
        if (assemblyInfo == null) {
            return false;
        }
        // Type 25 with style 4 matches; style 4 under any other type does not.
        return (assemblyInfo.type == TYPE_LIST && assemblyInfo.style == STYLE_LATERAL_SLIDING);
    }

    /**
     * 是否是卡片式视图样式
     *
     * @param assemblyInfo 组件信息
     * @return 是否是卡片式视图样式
     */
    public static boolean isCardViewStyle(AssemblyInfo assemblyInfo) {
        if (assemblyInfo == null) {
            return false;
        }
        // Type 25 with style 12 matches; style 12 under any other type does not.
        return (assemblyInfo.type == TYPE_LIST && assemblyInfo.style == STYLE_CARD_VIEW);
    }
}
