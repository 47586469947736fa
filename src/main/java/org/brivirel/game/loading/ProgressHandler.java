/*
 * Drives the simulated launch progress on the main looper. Each progress message sets the view
 * model's progress from computeProgress of arg1, then schedules the next message, with arg1 raised
 * by PROGRESS_STEP, that many milliseconds later.
 */
package org.brivirel.game.loading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import org.brivirel.log.HLog;

@NBSInstrumented
public class ProgressHandler extends Handler {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    private final GameLoadingViewModel viewModel;

    public ProgressHandler(final GameLoadingViewModel viewModel, Looper mainLooper) {
        super(mainLooper);
        this.viewModel = viewModel;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        if (msg.what == GameLoadingViewModel.MSG_WHAT_PROGRESS) {
            int progress = viewModel.computeProgress(msg.arg1);
            viewModel.mLoadingProgress.set(progress);
            Message message = viewModel.getHandler().obtainMessage(GameLoadingViewModel.MSG_WHAT_PROGRESS);
            message.arg1 = msg.arg1 + GameLoadingViewModel.PROGRESS_STEP;
            // Starting at 20 and adding 20 each time, the last input used is 480, giving 99; the
            // next, 500, exceeds 485, so the chain ends below 100.
            if (message.arg1 > 485) {
                HLog.info(GameLoadingViewModel.TAG, "max progress");
            } else {
                viewModel.getHandler().sendMessageDelayed(message, GameLoadingViewModel.PROGRESS_STEP);
            }
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}
