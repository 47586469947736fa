// Stand-in for the Honor ad SDK's listener of an aggregation adapter's results; no adapter exists here.
package com.hihonor.adsdk.base.agg.api;

public interface AggAdResultListener {
}
