/*
 * Tracks a 1-based page cursor. reset sets pageIndex to 1, nextPage adds one, and isFirstPage is
 * true only at 1. pageSize is stored as given, and the constants are default sizes for callers.
 */
package com.hihonor.pkiauth.pki.response;

public class PageInfo {
    public static final int RANK_DEFAULT_SIZE = 2;

    public static final int RANK_GAME_DEFAULT_SIZE = 25;
    public static final int HOME_PAGE_DEFAULT_SIZE = 10;

    public static final int PAGE_SIZE_RANKING = 25;
    public static final int PAGE_SIZE_GRID = 40;

    public int pageIndex;

    public int pageSize;

    public PageInfo(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * A PageInfo created with pageIndex 0 reports false here until reset is called.
     */
    public boolean isFirstPage() {
        return this.pageIndex == 1;
    }

    public void nextPage() {
        this.pageIndex++;
    }

    public void reset() {
        this.pageIndex = 1;
    }
}
