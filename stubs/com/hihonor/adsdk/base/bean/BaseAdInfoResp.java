// Stand-in for the Honor ad SDK's load answer: the list of ads of one request.
package com.hihonor.adsdk.base.bean;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseAdInfoResp {
    private final List<BaseAdInfo> list;

    public BaseAdInfoResp(List<BaseAdInfo> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<BaseAdInfo> getList() {
        return list;
    }
}
