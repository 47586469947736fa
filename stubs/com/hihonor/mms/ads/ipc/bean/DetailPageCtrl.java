// Stand-in for the Honor ad SDK's DetailPageCtrl bean: how an ad's app detail page downloads and opens, as the
// ads kit's DetailUtils reads it.
package com.hihonor.mms.ads.ipc.bean;

public class DetailPageCtrl {
    private int downloadType;
    private int detailType;

    public int getDownloadType() {
        return downloadType;
    }

    public int getDetailType() {
        return detailType;
    }

    @Override
    public String toString() {
        return "DetailPageCtrl{downloadType=" + downloadType + ", detailType=" + detailType + "}";
    }
}
