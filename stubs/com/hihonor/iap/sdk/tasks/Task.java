/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.tasks.Task), which no registry serves. A settled outcome (success, failure or canceled); each listener added runs at once if the outcome is its own.
 */
package com.hihonor.iap.sdk.tasks;

import com.hihonor.iap.framework.data.ApiException;

/**
 * Holds an outcome fixed at creation: success, an ApiException failure, or canceled. Each
 * add-listener method calls its listener at once, on the calling thread, only when the outcome
 * matches, while addOnCompleteListener calls it for every outcome.
 */
public final class Task<T> {
    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(ApiException e);
    }

    public interface OnCanceledListener {
        void onCanceled();
    }

    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }

    private final T result;
    private final ApiException exception;
    private final boolean canceled;

    private Task(T result, ApiException exception, boolean canceled) {
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result, null, false);
    }

    public static <T> Task<T> failed(ApiException e) {
        return new Task<>(null, e, false);
    }

    public static <T> Task<T> canceled() {
        return new Task<>(null, null, true);
    }

    public boolean isSuccessful() {
        return !canceled && exception == null;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    public Task<T> addOnCanceledListener(OnCanceledListener listener) {
        if (canceled) {
            listener.onCanceled();
        }
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
