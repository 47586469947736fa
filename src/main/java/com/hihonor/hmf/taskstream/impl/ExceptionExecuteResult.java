/*
 * Carries one exception as a stream result and, when completed against an observer, passes it to
 * that observer's onFailure; with a null observer nothing happens and the exception is dropped.
 */
package com.hihonor.hmf.taskstream.impl;

import com.hihonor.hmf.taskstream.ExecuteResult;
import com.hihonor.hmf.taskstream.Observer;

/**
 * ExceptionExecuteResult
 */
public class ExceptionExecuteResult<TResult extends Exception> implements ExecuteResult {
    private Exception error;

    /**
     * construct method
     *
     * @param error e
     */
    public ExceptionExecuteResult(Exception error) {
        this.error = error;
    }

    @Override
    public final void onComplete(Observer observer) {
        if (observer != null) {
            observer.onFailure(this.error);
        }
    }
}
