/*
 * Pairs a list of QuickGameBean search results with an AlgoInfo object.
 */
package com.hihonor.pkiauth.pki.response;

import java.util.List;

public class SearchResultResponse {
    public List<QuickGameBean> quickGameInfos;

    public AlgoInfo algoInfo;
}
