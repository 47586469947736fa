/*
 * Carries the upstream Disposable and hands it to the observer's onSubscribe when completed, so
 * the observer can later cancel; a null observer gets nothing.
 */
package com.hihonor.hmf.taskstream.impl;

import com.hihonor.hmf.taskstream.Disposable;
import com.hihonor.hmf.taskstream.ExecuteResult;
import com.hihonor.hmf.taskstream.Observer;

public class SubscribeExecuteResult implements ExecuteResult {
    private Disposable disposable;

    public SubscribeExecuteResult(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public final void onComplete(Observer observer) {
        if (observer != null) {
            observer.onSubscribe(this.disposable);
        }
    }
}
