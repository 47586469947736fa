/*
 * Stand-in for the Honor module framework's (HMF, not served) stream event, handed to the
 * observer when it is dispatched.
 */
package com.hihonor.hmf.taskstream;

public interface ExecuteResult {
    void onComplete(Observer observer);
}
