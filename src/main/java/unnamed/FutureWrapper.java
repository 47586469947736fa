/*
 * Forwards cancel, get and isCancelled to the wrapped JDK future, so results, exceptions and
 * interruption are those of the underlying task.
 */
package unnamed;

import com.hihonor.gameengine.common.executors.Future;

import java.util.concurrent.ExecutionException;

/**
 * Adapts a java.util.concurrent.Future to the executors' own Future.
 */
public class FutureWrapper<V> implements Future<V> {
    private final java.util.concurrent.Future<V> future;

    public FutureWrapper(java.util.concurrent.Future<V> future) {
        this.future = future;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public V get() throws ExecutionException, InterruptedException {
        // Blocks until the task finishes; if the task was cancelled, the JDK future throws an
        // unchecked CancellationException here.
        return future.get();
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }
}
