/*
 * Pairs a list of QuickGameBean entries with an AlgoInfo object.
 */
package com.hihonor.pkiauth.pki.response;

import java.util.List;

public class SearchPredicatedResponse {

    public List<QuickGameBean> quickGameInfos;

    public AlgoInfo algoInfo;

}
