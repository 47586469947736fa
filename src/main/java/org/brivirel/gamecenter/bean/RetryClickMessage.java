/*
 * Carries an int result for a retry tap; the constants give 1 for the home page and 2 for the rank
 * page.
 */
package org.brivirel.gamecenter.bean;

/**
 * 重试点击操作信息类
 *
 */
public class RetryClickMessage {

    public static final int HOME_PAGE = 1;

    public static final int RANK_PAGE = 2;

    private int result;

    public RetryClickMessage(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
