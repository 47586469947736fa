/*
 * Holds the details of one failed report request that is being retried: target URL, request start
 * and end times, retry count, mode and delay, HTTP status, error text, and the event it carried.
 * It is a plain mutable bean with no validation; callers fill it through the setters and read it
 * back through the getters.
 */
package com.hihonor.hm.tracking.kit.info;

/***
 *
 * 上报失败时重试的数据实体类
 *   1.接口地址：serverUrl
 *   2.时间：startReqTime、endReqTime
 *   3.当前重试次数：retryTimes
 *   4.当前重试策略：retryMode
 *   5.当前重试延迟：retryDelayTime
 *   6.异常httpCode：statusCode
 *   7.异常信息：exception
 *   8.事件：eventId、eventName
 */
public class HttpReportInfo {

    private String serverUrl;//接口地址
    private long startReqTime;//开始上报时间
    private long endReqTime;//结束上报时间
    /**
     * Starts at -1 rather than 0, so an unset count can be told apart from a count of 0.
     */
    private int retryTimes = -1;//当前重试次数
    private String retryMode;//当前重试策略
    private long retryDelayTime;//当前重试延迟
    /**
     * Also -1 until set, so a record without a response status differs from any real HTTP code,
     * which is never negative.
     */
    private int statusCode = -1;//异常httpCode
    private String exception;//异常信息

    private String eventId;//事件ID
    private String eventName;//事件名称

    public long getEndReqTime() {
        return endReqTime;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getException() {
        return exception;
    }

    public long getRetryDelayTime() {
        return retryDelayTime;
    }

    public String getRetryMode() {
        return retryMode;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public long getStartReqTime() {
        return startReqTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setEndReqTime(long endReqTime) {
        this.endReqTime = endReqTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setRetryDelayTime(long retryDelayTime) {
        this.retryDelayTime = retryDelayTime;
    }

    public void setRetryMode(String retryMode) {
        this.retryMode = retryMode;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setStartReqTime(long startReqTime) {
        this.startReqTime = startReqTime;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // The text is labelled RetryInfo and leaves out eventId and eventName, so records for
        // different events can print the same.
        return "RetryInfo{" +
                "serverUrl='" + serverUrl + '\'' +
                ", startReqTime=" + startReqTime +
                ", endReqTime=" + endReqTime +
                ", retryTimes=" + retryTimes +
                ", retryMode='" + retryMode + '\'' +
                ", retryDelayTime=" + retryDelayTime +
                ", statusCode=" + statusCode +
                ", exception='" + exception + '\'' +
                '}';
    }
}
