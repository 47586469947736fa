/*
 * Receives start results, possibly several per launch; shouldNotify marks the final one.
 */
package com.hihonor.mms.ads.ppskit.base.startapp;

import com.hihonor.mms.ads.ppskit.base.startapp.result.StartResult;

public interface StartCallback {
    void onResult(StartResult result);
}
