// Stand-in for the HiAnalytics SDK (not served): the instance that collects the chosen automatic
// events; here it keeps the chosen types.
package com.hihonor.hianalytics.process;

import android.content.Context;

import com.hihonor.hianalytics.global.AutoCollectEventType;

import java.util.ArrayList;
import java.util.List;

public class HiAnalyticsInstanceEx {
    private final List<AutoCollectEventType> types;

    private HiAnalyticsInstanceEx(List<AutoCollectEventType> types) {
        this.types = types;
    }

    public static class Builder {
        private final List<AutoCollectEventType> types = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder autoCollect(List<AutoCollectEventType> list) {
            types.addAll(list);
            return this;
        }

        public HiAnalyticsInstanceEx create() {
            return new HiAnalyticsInstanceEx(types);
        }
    }
}
