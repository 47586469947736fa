/*
 * Part of the stand-in for the Honor game-center attribution SDK (not served): one attribution
 * event (type, tracked package and parameters, time, order).
 */
package com.hihonor.gamecenter.attributionsdk.attribution.bean;

public class EventBean {
    private EventType eventType;
    private String trackingPackageName;
    private String trackingParameter;
    private String extraTrackingParameter;
    private String eventTimeStamp;
    private String orderNo;
    private String secondTrackingParameter;
    private String secondExtraTrackingParameter;
    private String installSource;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public String getTrackingPackageName() {
        return trackingPackageName;
    }

    public void setTrackingPackageName(String trackingPackageName) {
        this.trackingPackageName = trackingPackageName;
    }

    public String getTrackingParameter() {
        return trackingParameter;
    }

    public void setTrackingParameter(String trackingParameter) {
        this.trackingParameter = trackingParameter;
    }

    public String getExtraTrackingParameter() {
        return extraTrackingParameter;
    }

    public void setExtraTrackingParameter(String extraTrackingParameter) {
        this.extraTrackingParameter = extraTrackingParameter;
    }

    public String getEventTimeStamp() {
        return eventTimeStamp;
    }

    public void setEventTimeStamp(String eventTimeStamp) {
        this.eventTimeStamp = eventTimeStamp;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSecondTrackingParameter() {
        return secondTrackingParameter;
    }

    public String getSecondExtraTrackingParameter() {
        return secondExtraTrackingParameter;
    }

    public String getInstallSource() {
        return installSource;
    }
}
