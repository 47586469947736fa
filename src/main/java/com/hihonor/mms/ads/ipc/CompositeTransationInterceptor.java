/*
 * Decides for each sendCmd whether a command goes straight down the chain or into a
 * CompositeCache, based on the chain's current ChainTransaction. Cached commands leave as the
 * single command "10019", whose extras hold the flushed items and whose callback sends each result
 * back by token. The transaction seen by the latest sendCmd is kept for sendComposite, which runs
 * a CompositeSendTask on that transaction's executor when async tasks are enabled, or inline
 * otherwise.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.task.TaskExecutor;

import unnamed.CompositeSendTask;

public class CompositeTransationInterceptor extends AbsPPSServiceApiInterceptor {
    private static final String TAG = "CompositeTransationInterceptor";
    private CompositeCache cache;
    private ChainTransaction transaction;

    public CompositeTransationInterceptor(CompositeCache cache) {
        this.cache = cache;
    }

    private void checkSizeAndPush(CompositeItem item, RemoteCallResultCallback result) {
        // When the cache refuses the item, a composite send is started, and the item is then
        // pushed regardless of the size limit.
        if (!cache.tryPush(item, result)) {
            sendComposite();
            cache.push(item, result);
        }
    }

    private void sendFlushedComposite() {
        Pair<Bundle, RemoteCallResultCallback> pair = this.cache.flush();
        super.sendCmd("10019", pair.first, pair.second);
    }

    private void sendComposite() {
        CompositeSendTask task = new CompositeSendTask(this);
        if (TaskExecutor.isAsyncEnabled()) {
            transaction.getExecutor().execute(task);
        } else {
            task.run();
        }
    }

    @Override
    public void sendCmd(String cmd, @NonNull Bundle extras, RemoteCallResultCallback result) {
        ChainTransaction current = mServiceInterceptorChain.getTransaction();
        transaction = current;
        if (current == null) {
            super.sendCmd(cmd, extras, result);
        } else if (current.isCompositeEnabled()) {
            if (cache.isEmpty()) {
                super.sendCmd(cmd, extras, result);
            } else {
                CompositeItem item = new CompositeItem(cmd, extras);
                if (cache.tryPush(item, result)) {
                    sendComposite();
                } else {
                    sendFlushedComposite();
                    super.sendCmd(cmd, extras, result);
                }

            }
        } else {
            checkSizeAndPush(new CompositeItem(cmd, extras), result);
        }
    }

    public void flushComposite() {
        sendFlushedComposite();
    }
}
