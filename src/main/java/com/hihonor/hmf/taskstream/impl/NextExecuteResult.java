/*
 * Carries one emitted value, which may itself be null, and delivers it to the observer's onNext
 * when completed; a null observer receives nothing and the value is dropped.
 */
package com.hihonor.hmf.taskstream.impl;

import com.hihonor.hmf.taskstream.ExecuteResult;
import com.hihonor.hmf.taskstream.Observer;

/**
 * NextExecuteResult
 */
public class NextExecuteResult<TResult> implements ExecuteResult {
    private TResult value;

    /**
     * construct method
     *
     * @param value value
     */
    public NextExecuteResult(TResult value) {
        this.value = value;
    }

    @Override
    public final void onComplete(Observer observer) {
        if (observer != null) {
            observer.onNext(this.value);
        }
    }
}
