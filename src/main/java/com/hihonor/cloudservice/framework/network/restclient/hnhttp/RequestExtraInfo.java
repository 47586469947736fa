/*
 * Holds one RequestFinishedInfo for a request, stored and read through a plain getter and setter
 * with no checks.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import com.hihonor.cloudservice.framework.network.restclient.hianalytics.RequestFinishedInfo;

/**
 * Extra info of a request, holding its RequestFinishedInfo.
 */
public class RequestExtraInfo {
    /**
     * Null until the setter runs; each call overwrites the previous value, including with null.
     */
    private RequestFinishedInfo requestFinishedInfo;

    public RequestFinishedInfo getRequestFinishedInfo() {
        return requestFinishedInfo;
    }

    public void setRequestFinishedInfo(RequestFinishedInfo requestFinishedInfo) {
        this.requestFinishedInfo = requestFinishedInfo;
    }
}
