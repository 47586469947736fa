/*
 * Stand-in for the Honor module framework's (HMF, not served) task success listener.
 */
package com.hihonor.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
