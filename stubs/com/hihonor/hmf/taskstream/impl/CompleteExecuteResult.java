/*
 * Stand-in for the Honor module framework's (HMF, not served) end-of-stream event (its siblings
 * Next/Exception/SubscribeExecuteResult are in the app): tells the observer the stream
 * completed.
 */
package com.hihonor.hmf.taskstream.impl;

import com.hihonor.hmf.taskstream.ExecuteResult;
import com.hihonor.hmf.taskstream.Observer;

public class CompleteExecuteResult implements ExecuteResult {
    @Override
    public final void onComplete(Observer observer) {
        if (observer != null) {
            observer.onComplete();
        }
    }
}
