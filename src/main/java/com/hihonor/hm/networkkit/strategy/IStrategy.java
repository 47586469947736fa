package com.hihonor.hm.networkkit.strategy;

import android.content.Context;

import org.json.JSONObject;

/**
 * A named network strategy that can be built from a JSON config.
 */
public interface IStrategy {
    String getName();

    IStrategy build(Context context, JSONObject config);
}
