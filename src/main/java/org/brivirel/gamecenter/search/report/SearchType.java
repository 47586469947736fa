/*
 * Numeric search type codes. SearchReportHelper maps entrance codes to three of them and writes
 * the result as searchType.
 */
package org.brivirel.gamecenter.search.report;

public interface SearchType {
    int TYPE_INPUT_DARK_WORD = 1;
    int TYPE_CLICK_HISTORICAL_WORD = 2;
    int TYPE_CLICK_HOT_WORD = 3;
    int TYPE_CLICK_ACTIVE_SEARCH = 4;
    int TYPE_CLICK_ASSOCIATIVE_WORD = 5;

    int TYPE_CLICK_WORD_DEFAULT = 6;
    int TYPE_CLICK_WORD_SUGGESTION = 7;
    int TYPE_CLICK_RELATED_SEARCH = 8;
    int TYPE_CLICK_LIKE_SEARCH = 9;
}
