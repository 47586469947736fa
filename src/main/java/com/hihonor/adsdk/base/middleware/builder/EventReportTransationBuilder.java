/*
 * Collects the data for one ad event report and turns it into an IPC transaction. A caller creates
 * the builder with an emitter and an event id, chains the setters for ad info, track type, event
 * and track maps and media location, then calls createTransation. The inner EventTransation reads
 * the builder's state through the static accessors when it fills an EventContract. It sends the
 * contract on the default scheduler and tags it with a constant transaction id.
 */
package com.hihonor.adsdk.base.middleware.builder;

import com.hihonor.adsdk.base.middleware.AbsTransation;
import com.hihonor.adsdk.base.middleware.BaseTransationBuilder;
import com.hihonor.adsdk.base.middleware.Emitter;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.Scheduler;
import com.hihonor.mms.ads.ipc.Schedulers;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.contract.EventContract;

import java.util.LinkedHashMap;

public class EventReportTransationBuilder extends BaseTransationBuilder {

    private String eventId;

    public LinkedHashMap<String, String> eventMap;

    private BaseAdInfo adInfo;

    private int trackType;

    public LinkedHashMap<String, String> trackEventMap;

    private String mediaLocation;

    public EventReportTransationBuilder(Emitter emitter, String eventId) {
        super(emitter);
        this.eventId = eventId;
        // Debug output is switched off at construction for every event report builder.
        setDebugEnabled(false);
    }

    /**
     * Static accessors for the builder's private fields; the inner transaction reads the builder's
     * state through them in fillContract.
     */
    public static String getEventId(EventReportTransationBuilder builder) {
        return builder.eventId;
    }

    public static BaseAdInfo getAdInfo(EventReportTransationBuilder builder) {
        return builder.adInfo;
    }

    public static int getTrackType(EventReportTransationBuilder builder) {
        return builder.trackType;
    }

    public static String getMediaLocation(EventReportTransationBuilder builder) {
        return builder.mediaLocation;
    }

    /**
     * Returns the inherited retryCount field, which the transaction reports as its transaction
     * type.
     */
    public static int getTransationType(EventReportTransationBuilder builder) {
        return builder.retryCount;
    }

    public EventReportTransationBuilder setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        return this;
    }

    public EventReportTransationBuilder setTrackType(int trackType) {
        this.trackType = trackType;
        return this;
    }

    /**
     * Takes a raw LinkedHashMap and stores the reference as is, so the contract keeps the
     * insertion order of the caller's map.
     */
    public EventReportTransationBuilder setEventMap(LinkedHashMap eventMap) {
        this.eventMap = eventMap;
        return this;
    }

    public EventReportTransationBuilder setTrackEventMap(LinkedHashMap trackEventMap) {
        this.trackEventMap = trackEventMap;
        return this;
    }

    public EventReportTransationBuilder setMediaLocation(String mediaLocation) {
        this.mediaLocation = mediaLocation;
        return this;
    }

    @Override
    public ChainTransaction createTransation() {
        return new EventTransation();
    }

    /**
     * Because this is an inner class, a transaction reads the state of the builder that created it
     * at the time fillContract runs, not at construction.
     */
    public class EventTransation extends AbsTransation<EventContract> {

        private static final String TAG = "EventTransation";

        public EventTransation() {
            super(EventReportTransationBuilder.this);
        }

        @Override
        public BaseRemoteContract createContract() {
            return new EventContract();
        }

        @Override
        public int getTransationType() {
            return EventReportTransationBuilder.getTransationType(EventReportTransationBuilder.this);
        }

        @Override
        public Scheduler createRemoteInvoker() {
            // Uses the shared default scheduler rather than the scheduler the other builders take
            // from their base class.
            return Schedulers.defaultScheduler();
        }

        @Override
        public void fillContract(EventContract contract) {
            contract.eventId = EventReportTransationBuilder.getEventId(EventReportTransationBuilder.this);
            // Both maps are assigned by reference, so the contract and the builder share the same
            // map objects.
            contract.eventMap = EventReportTransationBuilder.this.eventMap;
            contract.ad = EventReportTransationBuilder.getAdInfo(EventReportTransationBuilder.this);
            contract.trackType = EventReportTransationBuilder.getTrackType(EventReportTransationBuilder.this);
            contract.trackEventMap = EventReportTransationBuilder.this.trackEventMap;
            contract.mediaLocation = EventReportTransationBuilder.getMediaLocation(EventReportTransationBuilder.this);
            AdLog.d(TAG, "fill contract eventId:" + EventReportTransationBuilder.getEventId(EventReportTransationBuilder.this));
        }

        @Override
        public String getTransationId() {
            // Constant id shared by all event transactions.
            return "10011";
        }
    }
}
