/*
 * Wraps an ArrayList of QuickGame entries behind a getter and a setter. @Keep tells the build not
 * to remove the class when the code is minified.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 玩法攻略
 */
@Keep
public class StrategyGamesVo {

    private ArrayList<QuickGame> gameList;

    public ArrayList<QuickGame> getGameList() {
        return gameList;
    }

    public void setGameList(ArrayList<QuickGame> gameList) {
        this.gameList = gameList;
    }
}
