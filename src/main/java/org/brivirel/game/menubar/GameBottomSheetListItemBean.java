/*
 * Holds the data for one row of the game bottom-sheet list: an int row type plus optional game,
 * assembly, rank, button and config data. Each constructor fills only what it receives, so
 * itemType stays 0 when a game is passed in. Every other field stays null until its setter is
 * called. Readers must therefore null-check whichever parts their row type uses. The list setters
 * keep the caller's list reference, so later changes to that list show through the getters.
 */
package org.brivirel.game.menubar;

import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.ButtonInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.response.VajraConfig;

import java.util.List;

public class GameBottomSheetListItemBean {
    private int itemType;
    private QuickGameBean appItem;
    private AssemblyInfo assemblyInfo;
    private RankInfo rankInfo;
    private List<RankInfo> rankInfoList;
    private List<ButtonInfo> buttonInfoList;
    private List<VajraConfig> vajraConfigList;

    /**
     * Builds a row with only a type and no game data, with every other field null.
     */
    public GameBottomSheetListItemBean(int itemType) {
        this.itemType = itemType;
    }

    public GameBottomSheetListItemBean(QuickGameBean itemBean) {
        this.appItem = itemBean;
    }

    /**
     * Pairs a game with its rank entry; itemType stays 0 unless set afterwards.
     */
    public GameBottomSheetListItemBean(QuickGameBean itemBean, RankInfo rankInfo) {
        this.appItem = itemBean;
        this.rankInfo = rankInfo;
    }

    public QuickGameBean getAppItem() {
        return appItem;
    }

    public AssemblyInfo getAssemblyInfo() {
        return assemblyInfo;
    }

    public List<ButtonInfo> getButtonInfoList() {
        return buttonInfoList;
    }

    public int getItemType() {
        return itemType;
    }

    public RankInfo getRankInfo() {
        return rankInfo;
    }

    public List<RankInfo> getRankInfoList() {
        return rankInfoList;
    }

    public List<VajraConfig> getVajraConfigList() {
        return vajraConfigList;
    }

    public void setAppItem(QuickGameBean appItem) {
        this.appItem = appItem;
    }

    public void setAssemblyInfo(AssemblyInfo assemblyInfo) {
        this.assemblyInfo = assemblyInfo;
    }

    public void setButtonInfoList(List<ButtonInfo> buttonInfoList) {
        this.buttonInfoList = buttonInfoList;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setRankInfo(RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public void setRankInfoList(List<RankInfo> rankInfoList) {
        this.rankInfoList = rankInfoList;
    }

    public void setVajraConfigList(List<VajraConfig> vajraConfigList) {
        this.vajraConfigList = vajraConfigList;
    }
}
