// Stand-in for the HiAnalytics SDK (not served): an analytics instance that keeps in memory every
// event it is given, per report type, and marks them reported on onReport. Nothing is sent
// anywhere.
package com.hihonor.hianalytics.process;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HiAnalyticsInstance {
    /** One recorded event. */
    public static final class Event {
        public final int type;
        public final String eventId;
        public final Map<String, String> params;
        public volatile boolean reported;

        Event(int type, String eventId, Map<String, String> params) {
            this.type = type;
            this.eventId = eventId;
            this.params = params == null ? Collections.emptyMap() : new LinkedHashMap<>(params);
        }

        @Override
        public String toString() {
            return "Event{type=" + type + ", id=" + eventId + ", params=" + params + ", reported=" + reported + "}";
        }
    }

    private final String tag;
    private final Map<Integer, HiAnalyticsConfig> configs = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final Map<Integer, String> upids = new LinkedHashMap<>();
    private String appId;
    private String handsetBrandId;
    private String appBrandId;
    private String accountBrandId;
    private String handsetManufacturer;

    HiAnalyticsInstance(String tag, Map<Integer, HiAnalyticsConfig> configs) {
        this.tag = tag;
        this.configs.putAll(configs);
    }

    public void setAppid(String id) {
        appId = id;
    }

    public void setHansetBrandId(String id) {
        handsetBrandId = id;
    }

    public void setAppBrandId(String id) {
        appBrandId = id;
    }

    public void setAccountBrandId(String id) {
        accountBrandId = id;
    }

    public void setHandsetManufacturer(String value) {
        handsetManufacturer = value;
    }

    public synchronized void setUpid(int type, String upid) {
        upids.put(type, upid);
    }

    public synchronized void refresh(int type, HiAnalyticsConfig config) {
        configs.put(type, config);
    }

    public synchronized void onEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        events.add(new Event(type, eventId, params));
    }

    public void onEventNew(int type, String eventId, LinkedHashMap<String, String> params) {
        onEvent(type, eventId, params);
    }

    public void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> params) {
        onEvent(type, eventId, params);
        onReport(type);
    }

    public synchronized void onReport(int type) {
        for (Event event : events) {
            if (event.type == type) {
                event.reported = true;
            }
        }
    }

    public void onReportNew(int type) {
        onReport(type);
    }

    public void onPause(String screenName, LinkedHashMap<String, String> params) {
        onEvent(0, "$pause:" + screenName, params);
    }

    public void onResume(String screenName, LinkedHashMap<String, String> params) {
        onEvent(0, "$resume:" + screenName, params);
    }

    public static class Builder {
        private final Map<Integer, HiAnalyticsConfig> configs = new LinkedHashMap<>();
        private String appId;

        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            configs.put(0, config);
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            configs.put(1, config);
            return this;
        }

        public Builder setDiffConf(HiAnalyticsConfig config) {
            configs.put(2, config);
            return this;
        }

        public Builder setAppId(String id) {
            appId = id;
            return this;
        }

        /**
         * A new instance under the tag; null when the tag already has one.
         */
        public HiAnalyticsInstance create(String tag) {
            synchronized (HiAnalyticsManager.INSTANCES) {
                if (HiAnalyticsManager.INSTANCES.containsKey(tag)) {
                    return null;
                }
                return refresh(tag);
            }
        }

        /**
         * The instance under the tag, made anew with this builder's settings.
         */
        public HiAnalyticsInstance refresh(String tag) {
            HiAnalyticsInstance instance = new HiAnalyticsInstance(tag, configs);
            instance.appId = appId;
            HiAnalyticsManager.INSTANCES.put(tag, instance);
            return instance;
        }
    }
}
