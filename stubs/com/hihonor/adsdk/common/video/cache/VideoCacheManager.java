// Stand-in for the Honor ad SDK's video cache: the placeholder ads have no video, so a preload only
// records the URL it was asked for.
package com.hihonor.adsdk.common.video.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VideoCacheManager {
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();
    private final CacheLoader loader = new CacheLoader();

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public CacheLoader getCacheLoader() {
        return loader;
    }

    public static final class CacheLoader {
        private final List<String> preloaded = Collections.synchronizedList(new ArrayList<>());

        public void preload(Context context, String url) {
            if (url != null) {
                preloaded.add(url);
            }
        }
    }
}
