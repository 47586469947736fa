/*
 * Stand-in for the Honor module framework's (HMF, not served) task helpers: wait for a task and
 * take its result, its failure as an ExecutionException.
 */
package com.hihonor.hmf.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        TaskCompletionSource.await(task);
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
