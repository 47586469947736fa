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
    public void sendCmd(String str, @NonNull final Bundle bundle, final RemoteCallResultCallback remoteCallResultCallback) {
        // Only command "10019" is unpacked; all other commands pass through unchanged.
        if (!"10019".equals(str)) {
            super.sendCmd(str, bundle, remoteCallResultCallback);
            return;
        }
        // Set before reading so that CompositeItem entries can be unparceled.
        bundle.setClassLoader(CompositeItem.class.getClassLoader());
        final ArrayList parcelableArrayList = bundle.getParcelableArrayList("key_composite_bundle");
        // An empty or missing list drops the command, and the callback is never called.
        if (CollectionUtil.isEmpty(parcelableArrayList)) {
            AdLog.error(TAG, "composite cmd, bundle is empty");
            return;
        }
        AdLog.info(TAG, "on composite:" + parcelableArrayList.size());
        Iterator it = parcelableArrayList.iterator();
        while (it.hasNext()) {
            final CompositeItem compositeItem = (CompositeItem) it.next();
            Bundle bundle2 = compositeItem.extras;
            // Each item is sent as its own command, in list order. An item without a nonzero token
            // gets no callback.
            final int i = bundle2 == null ? 0 : bundle2.getInt("key_composite_callback_token");
            final String str2 = compositeItem.cmd;
            RemoteCallResultCallback.Default r4 = null;
            if (remoteCallResultCallback != null && i != 0) {
                r4 = new RemoteCallResultCallback.Default() {
                    @Override
                    public void onResult(String str3, String str4, Bundle bundle3) throws RemoteException {
                        AdLog.info(PpsCompositeTransationInterceptor.TAG, "CMD_COMPOSITE onResult:" + str2 + "-code:" + str3 + "-msg:" + str4);
                        if (bundle3 == null) {
                            bundle3 = new Bundle();
                        }
                        // The token tells the caller which item this result belongs to. A null
                        // reply is replaced by an empty Bundle so the token can be added.
                        bundle3.putInt("key_composite_callback_token", i);
                        remoteCallResultCallback.onResult(str3, str4, bundle3);
                    }
                };
            }
            super.sendCmd(compositeItem.cmd, compositeItem.extras, r4);
        }
    }
}
