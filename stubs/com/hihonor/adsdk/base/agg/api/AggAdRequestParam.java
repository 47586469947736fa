// Stand-in for the Honor ad SDK's request parameters of an aggregation adapter's fetch; no adapter exists
// here, so it carries nothing.
package com.hihonor.adsdk.base.agg.api;

public class AggAdRequestParam {
}
