/*
 * Carries a page of QuickGameBean entries for one ranking, with paging fields and an AlgoInfo
 * object.
 */
package com.hihonor.pkiauth.pki.response;

import java.util.List;

public class RankingListResponse {
    public List<QuickGameBean> gameList;

    // 页码
    public int pageNum;

    // 每页条数
    public int pageSize;

    // 排行榜id
    public long rankId;

    // 算法信息
    public AlgoInfo AlgoInfo;
}
