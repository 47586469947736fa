/*
 * Stand-in for the Honor module framework's (HMF, not served) stream observer.
 */
package com.hihonor.hmf.taskstream;

public interface Observer<TResult> {
    void onComplete();

    void onNext(TResult data);

    void onFailure(Exception e);

    void onSubscribe(Disposable disposable);
}
