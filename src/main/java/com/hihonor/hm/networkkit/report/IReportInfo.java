package com.hihonor.hm.networkkit.report;

import java.util.Map;

/**
 * Supplies entries that go into every network kit report.
 */
public interface IReportInfo {
    Map<String, ?> getReportInfo();
}
