/*
 * Hands one LoginResult from a producer to threads that block waiting for it. set stores the value
 * under the lock and then runs the FutureTask, which releases every waiting get. cancel makes get
 * throw CancellationException instead.
 */
package org.brivirel.game.loading.login;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureLoginResult {

    // Only signals that a result has been set; the result itself is kept in loginResult.
    private final FutureTask<LoginResult> loginTask =
            new FutureTask<>(() -> null);
    private LoginResult loginResult;

    private Object lock = new Object();

    public void cancel() {
        loginTask.cancel(false);
    }

    public LoginResult get() throws ExecutionException, InterruptedException {
        loginTask.get();
        return loginResult;
    }

    public void set(LoginResult loginResult) {
        synchronized (lock) {
            this.loginResult = loginResult;
        }
        // A FutureTask runs only once, so a later set only replaces the stored value.
        loginTask.run();
    }

    public LoginResult get(long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        loginTask.get(timeout, unit);
        synchronized (lock) {
            return loginResult;
        }
    }
}
