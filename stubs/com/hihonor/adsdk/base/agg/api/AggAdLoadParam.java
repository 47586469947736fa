// Stand-in for the Honor ad SDK's load parameters handed to an aggregation (other ad network) adapter;
// no adapter exists here, so it carries nothing.
package com.hihonor.adsdk.base.agg.api;

public class AggAdLoadParam {
}
