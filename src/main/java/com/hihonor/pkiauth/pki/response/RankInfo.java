/*
 * Holds one page of a ranking's games, together with paging, ranking identity, display count and
 * selection state.
 */
package com.hihonor.pkiauth.pki.response;

import java.util.List;

public class RankInfo {
    /**
     * gameList stays null until it is assigned, while the primitive fields default to 0 or false.
     */
    public List<QuickGameBean> gameList;

    // 页码
    public int pageNum;

    // 每页条数
    public int pageSize;

    // 排行榜id
    public long rankId;

    // 排行榜名字
    public String rankName;

    // 榜单类型
    public int rankType;

    // 选项卡对应年龄段
    public Integer ageRange;

    // 排行榜一屏展示多少张卡片
    public int shownItemCount;

    // 是否选中
    public boolean selected;

    // 是否加载完全部榜单
    public boolean isAllDataLoad;
}
