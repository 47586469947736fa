/*
 * Stand-in for the Honor module framework's (HMF, not served) task failure listener.
 */
package com.hihonor.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
