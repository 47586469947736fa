/*
 * Stand-in for the Honor module framework's (HMF, not served) stream value consumer.
 */
package com.hihonor.hmf.taskstream;

public interface Consumer<T> {
    void accept(T value) throws Exception;
}
