/*
 * Stand-in for the Honor module framework's (HMF, not served) asynchronous task: success and
 * failure listeners.
 */
package com.hihonor.hmf.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
