/*
 * Buffers commands that are to be sent together in one composite call, with their result
 * callbacks, until flush drains both. push always accepts an item, while tryPush refuses one that
 * would bring the estimated size of queued key_content strings to MAX_CACHE_SIZE kilobytes or
 * more. An item given a callback gets a fresh token written into its extras. flush returns the
 * queued items as a parcelable list in one Bundle, plus a CompositeCallbackWrap that sends each
 * result back to the callback whose token the result bundle carries.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import com.hihonor.mms.ads.ipc.json.DataCompressor;

import unnamed.LogHelper;

public class CompositeCache {
    private static final String TAG = "CompositeCache";
    public static final String COMPOSITE_BUNDLE_KEY = "key_composite_bundle";
    public static final String CALLBACK_TOKEN_KEY = "key_composite_callback_token";

    public static final int MAX_CACHE_SIZE = 500;

    /**
     * Running total, in KB, of the queued key_content strings; only flushBundle resets it.
     */
    private float cacheSize;
    private final ConcurrentLinkedQueue<CompositeItem> items = new ConcurrentLinkedQueue<>();

    private volatile ArrayList<CompositeCallback> callbacks = new ArrayList<>();
    /**
     * The random seed makes token values differ between instances and runs; each token is the next
     * counter value.
     */
    private AtomicInteger tokenGenerator = new AtomicInteger(new Random().nextInt());

    public synchronized void push(CompositeItem item, RemoteCallResultCallback resultCallback) {
        AdLog.info(TAG,  "push:" + item.cmd);
        items.add(item);
        Bundle extras = item.extras;
        addSize(extras);
        if (resultCallback != null) {
            registerCallback(item, extras, resultCallback);
        }
    }

    public synchronized boolean tryPush(CompositeItem item, RemoteCallResultCallback result) {
        Bundle extras = item.extras;
        if (extras != null) {
            String content = extras.getString("key_content");
            float sizeInKB = TextUtils.isEmpty(content) ? 0.0F : DataCompressor.sizeInKB(content);
            AdLog.info(TAG, "currentCacheSize:" + cacheSize);
            // The comparison is strictly less than: with 480 KB cached, a 20 KB item gives 500 and
            // is refused, while a 19.5 KB item is accepted.
            if (cacheSize + sizeInKB < MAX_CACHE_SIZE) {
                push(item, result);
                return true;
            } else {
                AdLog.warn(TAG, "cache is full, size:" + cacheSize);
                return false;
            }
        } else {
            // An item without extras adds no size and is always accepted.
            push(item, result);
            return true;
        }
    }

    @NonNull
    public synchronized Pair<Bundle, RemoteCallResultCallback> flush() {
        // Both halves are taken under one lock, so no push can run between draining the items and
        // draining the callbacks. The callback half is null when no queued item had a callback.
        return new Pair<>(flushBundle(), takeCallbacks());
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    private void addSize(Bundle extras) {
        if (extras != null) {
            String content = extras.getString("key_content");
            if (!TextUtils.isEmpty(content)) {
                cacheSize += DataCompressor.sizeInKB(content);
            }
        }
    }

    private void registerCallback(CompositeItem item, Bundle extras, RemoteCallResultCallback resultCallback) {
        if (extras == null) {
            // An item with no extras gets a new Bundle, so its token has somewhere to travel with
            // it.
            extras = new Bundle();
            item.extras = extras;
        }
        int token = tokenGenerator.incrementAndGet();
        extras.putInt(CALLBACK_TOKEN_KEY, token);
        callbacks.add(new CompositeCallback(item.cmd, token, resultCallback));
    }

    public synchronized RemoteCallResultCallback takeCallbacks() {
        ArrayList<CompositeCallback> callBacks = callbacks;
        if (callBacks.isEmpty()) {
            return null;
        }
        // Swapping in a new list hands the whole old list to the wrapper; later registrations go
        // to the new list.
        callbacks = new ArrayList<>();
        return new CompositeCallbackWrap(callBacks);
    }

    public synchronized Bundle flushBundle() {
        Bundle bundle = new Bundle();
        // The copy is taken before clear, so the bundle keeps the items while the queue starts
        // empty for the next batch.
        ArrayList<CompositeItem> temp = new ArrayList<>(items);
        AdLog.info(TAG,  "flushCompositeBundle:" + temp.size());
        bundle.putParcelableArrayList(COMPOSITE_BUNDLE_KEY, temp);
        items.clear();
        cacheSize = 0.0F;
        return bundle;
    }

    public static class CompositeCallback extends RemoteCallResultCallback.Default {
        public RemoteCallResultCallback realCallback;
        public int token;
        public String cmd;

        public CompositeCallback(String cmd, int token, RemoteCallResultCallback realCallback) {
            AdLog.info(TAG, LogHelper.concatInt("on new CompositeCallback, token:", token));
            this.token = token;
            this.cmd = cmd;
            this.realCallback = realCallback;
        }
    }

    public static class CompositeCallbackWrap extends RemoteCallResultCallback.Default {
        private ArrayList<CompositeCallback> callbacksList;

        public CompositeCallbackWrap(@NonNull ArrayList<CompositeCallback> callbacks) {
            this.callbacksList = callbacks;
        }

        @Override
        public void onResult(String code, String msg, Bundle bundle) throws RemoteException {
            // A bundle without the token key reads as 0 and is ignored; otherwise only the first
            // callback with a matching token is called.
            int token = bundle.getInt(CALLBACK_TOKEN_KEY);
            AdLog.info(TAG, LogHelper.concatInt("onResult token:", token));
            if (token == 0) {
                return;
            }
            Iterator<CompositeCallback> iterator = callbacksList.iterator();
            while (iterator.hasNext()) {
                CompositeCallback cb = iterator.next();
                if (cb.token == token) {
                    cb.realCallback.onResult(code, msg, bundle);
                    return;
                }
            }
        }
    }
}
