/*
 * Stand-in for the Honor game-center attribution SDK's instance (the first commit's
 * core/AttributionInstanceImpl needs the SDK's database, network, GRS and HiAnalytics layers,
 * which are incomplete and not served). It keeps the SDK's checks (config values required, events
 * only after init, an event needs a type) and queues the accepted events in memory; the
 * attribution server is not here, so nothing leaves the machine.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gamecenter.attributionsdk.attribution.AttributionException;
import com.hihonor.gamecenter.attributionsdk.attribution.HnAttributionInstance;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.AttributionConfig;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventBean;
import com.hihonor.gamecenter.attributionsdk.recordreport.IAttributionConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AttributionInstanceImpl implements HnAttributionInstance {
    private final List<EventBean> queuedEvents = Collections.synchronizedList(new ArrayList<>());
    private IAttributionConfig config;
    private boolean reportEnabled = true;
    private boolean initialized = false;

    private static void validateConfig(IAttributionConfig config) throws AttributionException {
        if (config == null) {
            throw new AttributionException("SDK init AttributionConfig must not be null");
        }
        if (TextUtils.isEmpty(config.getSecret())
            || TextUtils.isEmpty(config.getMediaType())
            || TextUtils.isEmpty(config.getpName())
            || TextUtils.isEmpty(config.getMediaVersion())
            || TextUtils.isEmpty(config.gethType())) {
            throw new AttributionException("config value has null");
        }
    }

    public AttributionInstanceImpl init(Context context, IAttributionConfig config) throws AttributionException {
        if (context == null) {
            throw new AttributionException("SDK init context must not be null");
        }
        validateConfig(config);
        this.config = config;
        reportEnabled = config.isOpenAttributionReport();
        initialized = reportEnabled;
        return this;
    }

    @Override
    public void checkGames(List<String> list, GameListener l) throws AttributionException {
        if (config == null) {
            throw new AttributionException("SDK is not invited");
        }
        if (list == null) {
            throw new AttributionException("list is null");
        }
        // No attribution server here: no game of the list is reported as reserved or installed.
        if (l != null) {
            l.result(new ArrayList<>(), "0", "");
        }
    }

    @Override
    public void onEvent(EventBean event) throws AttributionException {
        onEventNow(event);
    }

    @Override
    public void onEventList(List<EventBean> list) throws AttributionException {
        if (!initialized) {
            throw new AttributionException("SDK init not finish");
        }
        if (list == null) {
            return;
        }
        for (EventBean event : list) {
            if (event != null && event.getEventType() != null) {
                queuedEvents.add(event);
            }
        }
    }

    @Override
    public void onEventNow(EventBean event) throws AttributionException {
        if (!initialized) {
            throw new AttributionException("SDK init not finish");
        }
        if (!reportEnabled || event == null) {
            return;
        }
        if (event.getEventType() == null) {
            throw new AttributionException("eventType can not be null");
        }
        event.setEventTimeStamp(System.currentTimeMillis() + "");
        queuedEvents.add(event);
    }

    @Override
    public void updateConfig(AttributionConfig config) throws AttributionException {
        validateConfig(config);
        this.config = config;
        this.reportEnabled = config.isOpenAttributionReport();
    }
}
