/*
 * Stand-in for the Honor module framework's (HMF, not served) subscription handle.
 */
package com.hihonor.hmf.taskstream;

public interface Disposable {
    void dispose();
}
