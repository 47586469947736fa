/*
 * Reports statistics under the fixed "NetworkKit" service tag by extending StatReporter, with a
 * lazily created shared instance. getVersionDimension takes the strategy info that ReportManager
 * collects from its registered providers. It turns each key/value pair into a count StatInfo with
 * a "Version" dimension on the given event.
 */
package com.hihonor.hm.networkkit.report;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.common.report.StatReporter;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 统计上报的入口类。
 *
 */
public class NetworkKitReporter extends StatReporter {
    private static final String TAG = "NetworkKitReporter";

    private static volatile NetworkKitReporter instance;
    public static final String SERVICE_TAG = "NetworkKit";

    public NetworkKitReporter(@NonNull Context context) {
        super(context);
    }

    public NetworkKitReporter(@NonNull Context context, @Nullable String tag) {
        super(context, tag);
    }

    /**
     * Double-checked lazy creation: only the first caller's context is used, and contexts passed
     * on later calls are ignored once instance is set.
     */
    public static NetworkKitReporter getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (NetworkKitReporter.class) {
                if (instance == null) {
                    instance = new NetworkKitReporter(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public String getServiceTag() {
        return SERVICE_TAG;
    }

    /**
     * 获取策略信息，用以拼装版本上报字段
     *
     * @param event 事件名
     * @return {@link List<StatInfo>}
     */
    public List<StatInfo> getVersionDimension(@NonNull String event) {
        Map<String, Object> versions = ReportManager.getInstance().getStrategyReportInfoMap();
        List<StatInfo> info = new ArrayList<>();
        if (versions != null) {
            for (Map.Entry<String, Object> entry : versions.entrySet()) {
                // Each entry becomes key_value, e.g. {dns_strategy_version=1.5.3} gives the
                // Version value "dns_strategy_version_1.5.3"; an empty map gives an empty list.
                info.add(StatInfo.newCount(SERVICE_TAG, event, "Version", entry.getKey() + "_" + entry.getValue()));
            }
        }
        return info;
    }

}
