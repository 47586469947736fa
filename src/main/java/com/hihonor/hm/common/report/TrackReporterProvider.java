/*
 * Caches one TrackReporter per service tag in a concurrent map and holds the collect URL used for
 * reporters created later. That URL comes from the collect_url resource on the first creation,
 * unless updateCollectUrl has already set it, in which case its value is used. updateCollectUrl
 * also refreshes every cached reporter.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.hm.common.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TrackReporterProvider
 */
public final class TrackReporterProvider {

    private static final String TAG = "TrackReporterProvider";
    private static String defaultCollectUrl;
    private static final Map<String, TrackReporter> reporters = new ConcurrentHashMap<>(10);

    @NonNull
    public static TrackReporter obtain(@NonNull Context context, @NonNull String serviceTag) {
        // A cached reporter is returned whatever Context is passed.
        if (reporters.containsKey(serviceTag)) {
            TrackReporter reporter = reporters.get(serviceTag);
            if (reporter != null) {
                return reporter;
            }
        }

        // Read from the resource only once; after that, only updateCollectUrl changes it.
        if (defaultCollectUrl == null) {
            defaultCollectUrl = context.getString(R.string.collect_url);
        }

        final TrackReporter newReporter = new TrackReporter(context, serviceTag, defaultCollectUrl);
        reporters.put(serviceTag, newReporter);
        return newReporter;
    }

    public static void updateCollectUrl(String newCollectUrl) {
        defaultCollectUrl = newCollectUrl;
        for (TrackReporter reporter : reporters.values()) {
            reporter.updateCollectUrl(newCollectUrl);
        }
    }
}
