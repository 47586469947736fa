/*
 * Stand-in for the Honor module framework's (HMF, not served) result stream: subscribe an
 * observer (on the immediate or a given executor) or consumers.
 */
package com.hihonor.hmf.taskstream;

import java.util.concurrent.Executor;

public interface TaskStream<TResult> {
    void subscribe(Observer<TResult> observer);

    void subscribe(Executor executor, Observer<TResult> observer);

    Disposable subscribe(Consumer<TResult> consumer);

    Disposable subscribe(Consumer<TResult> consumer, Consumer<? super Exception> errorConsumer);
}
