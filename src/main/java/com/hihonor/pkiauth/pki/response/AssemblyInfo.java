/*
 * Mutable, Serializable record of one assembly. It holds identity and naming fields, paging state
 * (pageNum, pageSize, total, isLast), a game list or a single QuickGameBean, and optional
 * algorithm, gift and raw JSON customer configuration. The fields are public and also exposed
 * through getters and setters, so both kinds of access read and write the same state. toString
 * reports a short subset of the fields for logs.
 */
package com.hihonor.pkiauth.pki.response;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.List;

import unnamed.LogHelper;

public class AssemblyInfo implements Serializable {
    public static final long RECENTLY_PLAYED_ASS_ID = -1;
    public AlgoInfo algoInfo;
    /**
     * assemblyId has no getter or setter; getId and setId touch only id.
     */
    public long assemblyId;
    /**
     * Stays an untyped Gson JsonElement, so its structure is interpreted by whoever reads it, not
     * by this class.
     */
    public JsonElement customerConfig;
    public int dataType;
    public List<QuickGameBean> gameList;
    public GiftConfig giftConfig;
    public long id;
    /**
     * The boolean fields use the is-prefix, so their setters are setGameLoadComplete and setLast,
     * not names that mirror the fields.
     */
    public boolean isGameLoadComplete;
    public boolean isLast;
    public String name;
    public String pageId;
    public int pageNum;
    public int pageSize;
    public QuickGameBean quickGameBean;
    public int sort;
    public int style;
    public int total;
    public int type;

    public AlgoInfo getAlgoInfo() {
        return this.algoInfo;
    }

    public List<QuickGameBean> getGameList() {
        return this.gameList;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPageId() {
        return this.pageId;
    }

    public int getPageNum() {
        return this.pageNum;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public QuickGameBean getQuickGameBean() {
        return this.quickGameBean;
    }

    public int getSort() {
        return this.sort;
    }

    public int getStyle() {
        return this.style;
    }

    public int getTotal() {
        return this.total;
    }

    public int getType() {
        return this.type;
    }

    public boolean isGameLoadComplete() {
        return this.isGameLoadComplete;
    }

    public boolean isLast() {
        return this.isLast;
    }

    public void setAlgoInfo(AlgoInfo algoInfo) {
        this.algoInfo = algoInfo;
    }

    public void setGameList(List<QuickGameBean> gameList) {
        this.gameList = gameList;
    }

    public void setGameLoadComplete(boolean gameLoadComplete) {
        this.isGameLoadComplete = gameLoadComplete;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLast(boolean last) {
        this.isLast = last;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQuickGameBean(QuickGameBean quickGameBean) {
        this.quickGameBean = quickGameBean;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder m = LogHelper.newBuilder("AssemblyInfo{id=");
        m.append(this.id);
        m.append(", name='");
        LogHelper.appendField(m, this.name, '\'', ", type=");
        m.append(this.type);
        m.append(", style=");
        m.append(this.style);
        m.append(", isLast=");
        return LogHelper.finishWithBoolean(m, this.isLast, '}');
    }
}
