/*
 * Stand-in for the Honor module framework's (HMF, not served) task source: its task completes
 * once, with the result or the exception set, and then tells its listeners.
 */
package com.hihonor.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes its task at most once, and a second setResult or setException throws. Listeners added
 * before completion are called after the lock is released, on the completing thread, while later
 * ones are called at once on the caller's thread. Its await blocks until completion.
 */
public class TaskCompletionSource<TResult> {
    private final SettableTask<TResult> task = new SettableTask<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    private static final class SettableTask<TResult> extends Task<TResult> {
        private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        void complete(TResult value, Exception error) {
            List<OnCompleteListener<TResult>> toTell;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                result = value;
                exception = error;
                toTell = new ArrayList<>(listeners);
                listeners.clear();
                notifyAll();
            }
            for (OnCompleteListener<TResult> listener : toTell) {
                listener.onComplete(this);
            }
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            synchronized (this) {
                if (!complete) {
                    listeners.add(listener);
                    return this;
                }
            }
            listener.onComplete(this);
            return this;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
            return addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    listener.onSuccess(task.getResult());
                }
            });
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    listener.onFailure(task.getException());
                }
            });
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        synchronized void await() throws InterruptedException {
            while (!complete) {
                wait();
            }
        }
    }

    static <T> void await(Task<T> task) throws InterruptedException {
        if (task instanceof SettableTask) {
            ((SettableTask<T>) task).await();
        }
    }
}
