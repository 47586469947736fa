/*
 * Stand-in for the Honor module framework's (HMF, not served) task completion listener.
 */
package com.hihonor.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
