/*
 * Removes a user's game data and reports the outcome on the given handler's thread. run deletes
 * the temp directory, then the working directory, then marks the stored game record as removed,
 * each step taken only when its bundle keys are present. The first failure stops the run and posts
 * a FailureNotifyTask. If every step succeeds, or none applies, a success runnable is posted
 * instead. Both outcomes drop this task's future from the shared futures list before calling the
 * listener.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameUserManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@NBSInstrumented
public class UserRemoveTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final Bundle params;
    public final List<Future<?>> futures;
    public final CocosGameUserManager.UserRemoveGameListener listener;

    /**
     * The inner success runnable passes this to removeTask as the value each future's result is
     * compared against.
     */
    public final UserRemoveTask self = this;
    public final Handler handler;

    // Drops the future whose result is the given task from the task's future list.
    public static void removeTask(UserRemoveTask self, UserRemoveTask current) {
        for (final Future<?> future : self.futures) {
            try {
                // get() waits for each future in turn and matches by identity; only the first
                // match is removed, and a future whose get throws is logged and skipped.
                if ((UserRemoveTask) future.get() == current) {
                    self.futures.remove(future);
                    break;
                }
            } catch (ExecutionException | InterruptedException e) {
                Log.e("rt_user_remove_task", e.getMessage());
            }
        }
    }

    /**
     * Set to true as soon as run begins.
     */
    public boolean started = false;

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        this.started = true;

        String gameLibDownloadPath = params.getString("rt_user_game_temp_path");
        // A missing key skips the step; a failed delete posts the failure, runs the post-run hook
        // and returns early, so no later step runs.
        if (gameLibDownloadPath != null) {
            if (!IoUtils2.deleteRecursive(new File(gameLibDownloadPath))) {
                handler.post(new FailureNotifyTask(this, new Throwable("temp dir delete failure")));
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }
        }
        String muiWorkingPath = params.getString("rt_user_game_working_path");
        if (muiWorkingPath != null) {
            if (!IoUtils2.deleteRecursive(new File(muiWorkingPath))) {
                handler.post(new FailureNotifyTask(this, new Throwable("user dir delete failure")));
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }
        }
        String gameLibId = params.getString("rt_user_id");
        String gameId = params.getString("rt_user_game_id");
        if (gameLibId != null && gameId != null) {
            CoreInfo info = GameInfoProvider.queryGameInfo(gameLibId, gameId);
            // A missing stored record is not an error: the run goes on to report success.
            if (info != null) {
                // mark the game record as removed
                info.removed = 1;
                if (!GameInfoProvider.updateGameInfo(info)) {
                    handler.post(new FailureNotifyTask(this, new Throwable("game remove failure")));
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }
            }
        }

        // Success is posted to the handler so that the list update and the listener call happen on
        // its thread, as in FailureNotifyTask.
        handler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                UserRemoveTask.removeTask(UserRemoveTask.this, UserRemoveTask.this.self);
                listener.onSuccess();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    public UserRemoveTask(@NonNull Handler handler, @NonNull List<Future<?>> list,
                   @NonNull Bundle bundle, @NonNull CocosGameUserManager.UserRemoveGameListener listener) {
        this.handler = handler;
        this.futures = list;
        this.params = bundle;
        this.listener = listener;
    }
}
