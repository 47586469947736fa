// Stand-in for the Honor ad SDK's AdEventTracker, the hub between the SDK and the ad service: event and
// step reports go to the local ad source's record (nothing leaves the machine; a report's emit listener is
// told it was sent), loads go out through the SDK's load transaction builder and emitter (the local
// emitter when the ads kit runs in this process, as BinderConfig decides, else the remote one), the init
// (config) request is answered by the local ad source, and an interstitial's "remote" show is played by
// it too.
package com.hihonor.adsdk.base.middleware;

import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.pps.binder.config.BinderConfig;
import com.hihonor.adsdk.base.middleware.builder.AdLoadTransationBuilder;
import com.hihonor.adsdk.base.middleware.callback.InitCallback;
import com.hihonor.adsdk.base.middleware.emitter.LocalEmitterImpl;
import com.hihonor.adsdk.base.middleware.emitter.RemoteEmitterImpl;
import com.hihonor.adsdk.base.net.resp.InitResp;
import com.hihonor.mms.ads.ipc.SdkContext;
import com.hihonor.mms.ads.ipc.bean.AdSlotWrap;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class AdEventTracker {
    private static final AdEventTracker INSTANCE = new AdEventTracker();
    private final SdkContext sdkContext = new SdkContext();
    private final Config config = new Config();
    private Emitter emitter;

    private AdEventTracker() {
    }

    public static AdEventTracker getInstance() {
        return INSTANCE;
    }

    public static EventBuilder create() {
        return new EventBuilder();
    }

    public EventBuilder eventId(String eventId) {
        return new EventBuilder().setEventId(eventId);
    }

    public ReportBuilder createStepBuilder(String mediaRequestId, int step) {
        ReportBuilder builder = new ReportBuilder("step-" + step);
        builder.params.put("media_request_id", mediaRequestId);
        return builder;
    }

    public ReportBuilder createEventBuilder(String eventId) {
        return new ReportBuilder(eventId);
    }

    public AdLoadTransationBuilder createLoadBuilder(AdSlotWrap slot) {
        return new AdLoadTransationBuilder(emitter(), slot);
    }

    private synchronized Emitter emitter() {
        if (emitter == null) {
            emitter = BinderConfig.getStrategyType() == 2 ? new LocalEmitterImpl(sdkContext)
                    : new RemoteEmitterImpl(sdkContext);
        }
        return emitter;
    }

    public ReportBuilder event(String mediaRequestId, int step) {
        return createStepBuilder(mediaRequestId, step);
    }

    public ShowBuilder withAdInfo(BaseAdInfo adInfo) {
        return new ShowBuilder(adInfo);
    }

    public InitRequestBuilder newInitRequest() {
        return new InitRequestBuilder();
    }

    public void runWithContext(Consumer<SdkContext> action) {
        synchronized (sdkContext) {
            action.accept(sdkContext);
        }
    }

    public Config getConfig() {
        return config;
    }

    /** The SDK's remote config (only the carousel scroll speed is read, in pixels per frame). */
    public static final class Config {
        public int getScrollSpeed() {
            return LocalAdSource.get().getScrollSpeed();
        }
    }

    /** An ad event: id, parameters, extra and macros, the ad it is about. */
    public static final class EventBuilder {
        private String eventId;
        private final Map<String, String> params = new LinkedHashMap<>();
        private BaseAdInfo adInfo;
        private Object scene;
        private EmitListener emitListener;

        public EventBuilder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public EventBuilder setParams(Map<String, ?> params) {
            if (params != null) {
                params.forEach((k, v) -> this.params.put(k, v == null ? null : String.valueOf(v)));
            }
            return this;
        }

        /** A report reaches the local record at once: its timeout, immediacy and persistence change nothing. */
        public EventBuilder setTimeout(long timeout) {
            return this;
        }

        public EventBuilder setImmediate(boolean immediate) {
            return this;
        }

        public EventBuilder setPersist(boolean persist) {
            return this;
        }

        public EventBuilder setEmitListener(EmitListener emitListener) {
            this.emitListener = emitListener;
            return this;
        }

        public EventBuilder setExtra(Map<String, String> extra) {
            return setParams(extra);
        }

        public EventBuilder setMacros(Map<String, String> macros) {
            return setParams(macros);
        }

        public EventBuilder setAdInfo(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public EventBuilder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Event build() {
            Map<String, String> all = new LinkedHashMap<>(params);
            if (adInfo != null) {
                all.put("ad_id", adInfo.getAdId());
                all.put("request_id", adInfo.getRequestId());
                all.put("adunit_id", adInfo.getAdUnitId());
            }
            if (scene != null) {
                all.put("scene", String.valueOf(scene));
            }
            return new Event(eventId, all, emitListener);
        }
    }

    /** A built event; report, execute and track all hand it to the local ad source's record. */
    public static final class Event {
        private final String eventId;
        private final Map<String, String> params;
        private final EmitListener emitListener;

        Event(String eventId, Map<String, String> params, EmitListener emitListener) {
            this.eventId = eventId;
            this.params = params;
            this.emitListener = emitListener;
        }

        public void report() {
            LocalAdSource.get().record(eventId, params);
            if (emitListener != null) {
                emitListener.onSuccess();
            }
        }

        public void execute() {
            report();
        }

        public void track() {
            report();
        }
    }

    /** A step or event report of the load chain. */
    public static final class ReportBuilder {
        private final String eventId;
        final Map<String, String> params = new LinkedHashMap<>();

        ReportBuilder(String eventId) {
            this.eventId = eventId;
        }

        public ReportBuilder setTimestamp(long timestamp) {
            params.put("timestamp", String.valueOf(timestamp));
            return this;
        }

        public ReportBuilder setImmediate(boolean immediate) {
            return this;
        }

        public ReportBuilder setParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public ReportBuilder cost(long cost) {
            params.put("cost", String.valueOf(cost));
            return this;
        }

        public Event build() {
            return createTransation();
        }

        public Event createTransation() {
            return new Event(eventId, new LinkedHashMap<>(params), null);
        }
    }

    /** The show of an ad that the ad service renders itself (the interstitial). */
    public static final class ShowBuilder {
        private final BaseAdInfo adInfo;
        private String scene;
        private AdListener listener;

        ShowBuilder(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        public ShowBuilder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public ShowBuilder setListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public ShowTask build() {
            return new ShowTask(adInfo, scene, listener);
        }
    }

    public static final class ShowTask {
        private final BaseAdInfo adInfo;
        private final String scene;
        private final AdListener listener;

        ShowTask(BaseAdInfo adInfo, String scene, AdListener listener) {
            this.adInfo = adInfo;
            this.scene = scene;
            this.listener = listener;
        }

        public void track() {
            LocalAdSource.get().showRemote(adInfo, scene, listener);
        }
    }

    /** The init (config) request to the ad service. */
    public static final class InitRequestBuilder {
        private InitCallback callback;
        private HnAdConfig config;
        private InitResp cachedResp;
        private String version;

        public InitRequestBuilder setCallback(InitCallback callback) {
            this.callback = callback;
            return this;
        }

        public InitRequestBuilder setConfig(HnAdConfig config) {
            this.config = config;
            return this;
        }

        public InitRequestBuilder setCachedResp(InitResp cachedResp) {
            this.cachedResp = cachedResp;
            return this;
        }

        public InitRequestBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public InitRequest build() {
            return new InitRequest(this);
        }
    }

    public static final class InitRequest {
        private final InitRequestBuilder b;

        InitRequest(InitRequestBuilder b) {
            this.b = b;
        }

        public void execute() {
            LocalAdSource.get().answerInit(b.config, b.version, b.callback);
        }
    }
}
