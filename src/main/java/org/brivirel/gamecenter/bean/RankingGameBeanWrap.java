/*
 * Pairs a list of games with an int type that marks it as the top ranking list (1) or a normal
 * list (2). The getter never returns null, but the empty list it returns when none is set is a
 * fresh one that is not stored, so adding to it changes nothing held here.
 */
package org.brivirel.gamecenter.bean;

import com.hihonor.pkiauth.pki.response.QuickGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description 排行榜列表展示游戏bean扩展
 */
public class RankingGameBeanWrap {

    public static final int RANKING_LIST_TOP = 1;

    public static final int RANKING_LIST_NORMAL = 2;

    private List<QuickGameBean> quickGameInfoList;

    //1(巅峰榜 TOP list)    2(普通 Normal list)
    private int type;

    public RankingGameBeanWrap(int type, List<QuickGameBean> quickGameInfoList) {
        this.type = type;
        this.quickGameInfoList = quickGameInfoList;
    }

    public List<QuickGameBean> getQuickGameInfoList() {
        // A new empty list is made on every call while the field is null.
        return (quickGameInfoList == null) ? new ArrayList<>() : quickGameInfoList;
    }

    public int getType() {
        return type;
    }

    public void setQuickGameInfoList(List<QuickGameBean> quickGameInfoList) {
        this.quickGameInfoList = quickGameInfoList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
