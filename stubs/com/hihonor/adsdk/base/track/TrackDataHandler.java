// Stand-in for the ad SDK's handler of the tracking data the ads kit sends the SDK (SDK event 2): the
// tracking URLs in the event's content (a JSON list) go to the local ad source's log of hit URLs.
package com.hihonor.adsdk.base.track;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.hihonor.adsdk.base.middleware.LocalAdSource;
import com.hihonor.adsdk.base.router.JsonUtils;

import java.util.List;

public final class TrackDataHandler {
    private TrackDataHandler() {
    }

    @SuppressWarnings("unchecked")
    public static void handle(Bundle data) {
        if (data == null) {
            return;
        }
        Object urls = JsonUtils.fromJsonType(data.getString("key_content"), new TypeToken<List<String>>() {}.getType());
        if (urls instanceof List) {
            LocalAdSource.get().track((List<String>) urls);
        }
    }
}
