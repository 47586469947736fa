/*
 * Unpacks the composite command 10019 and passes other commands through unchanged. The
 * CompositeItem list under key_composite_bundle is walked, and each item's cmd and extras are sent
 * down the chain as a separate sendCmd, in list order. Per-item callbacks tag each result with the
 * item's token so the caller can tell which item it belongs to.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class PpsCompositeTransationInterceptor extends AbsPPSServiceApiInterceptor {
    private static final String TAG = "PpsCompositeTransationInterceptor";

    @Override
    public void sendCmd(String cmd, @NonNull final Bundle bundle, final RemoteCallResultCallback remoteCallResultCallback) {
        if (!"10019".equals(cmd)) {
            super.sendCmd(cmd, bundle, remoteCallResultCallback);
            return;
        }
        // The class loader must be set before the list is read, or CompositeItem entries cannot be
        // unparceled.
        bundle.setClassLoader(CompositeItem.class.getClassLoader());
        final ArrayList parcelableArrayList = bundle.getParcelableArrayList("key_composite_bundle");
        // A missing or empty list ends the call here, and the caller's callback is never invoked.
        if (CollectionUtil.isEmpty(parcelableArrayList)) {
            AdLog.error(TAG, "composite cmd, bundle is empty");
            return;
        }
        AdLog.info(TAG, "on composite:" + parcelableArrayList.size());
        Iterator it = parcelableArrayList.iterator();
        while (it.hasNext()) {
            final CompositeItem compositeItem = (CompositeItem) it.next();
            Bundle itemExtras = compositeItem.extras;
            // Items with no extras or a token of 0 get no callback, so their results are not
            // reported.
            final int token = itemExtras == null ? 0 : itemExtras.getInt("key_composite_callback_token");
            final String itemCmd = compositeItem.cmd;
            RemoteCallResultCallback.Default itemCallback = null;
            if (remoteCallResultCallback != null && token != 0) {
                itemCallback = new RemoteCallResultCallback.Default() {
                    @Override
                    public void onResult(String code, String msg, Bundle data) throws RemoteException {
                        AdLog.info(PpsCompositeTransationInterceptor.TAG, "CMD_COMPOSITE onResult:" + itemCmd + "-code:" + code + "-msg:" + msg);
                        if (data == null) {
                            // A null result gets a new Bundle so the token can still be attached.
                            data = new Bundle();
                        }
                        data.putInt("key_composite_callback_token", token);
                        remoteCallResultCallback.onResult(code, msg, data);
                    }
                };
            }
            super.sendCmd(compositeItem.cmd, compositeItem.extras, itemCallback);
        }
    }
}
