/*
 * Sits in the interceptor chain and converts payloads at its boundary. Bundles going toward the
 * next link are expanded with the inherited uncompress helpers, and bundles coming back pass
 * through the inherited compress helpers. getServiceData does this on its argument and its return
 * value, and sendCmd on the request content and, through a wrapped callback, on results.
 * registerListener wraps both listeners so each bundle they receive goes through tryCompress
 * before the original listener sees it.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.json.BundleUtils;

public class PPSCompressInterceptor extends CompressInterceptor {
    public String TAG = "PPSCompressInterceptor";

    public PPSCompressInterceptor(@NonNull JsonSerializer jsonSerializer) {
        super(jsonSerializer);
    }

    @Override
    public Bundle getServiceData(String key, Bundle bundle) throws RemoteException {
        if (bundle != null) {
            tryUnCompressFromBundle(bundle);
        }
        Bundle serviceData = this.next.getServiceData(key, bundle);
        if (serviceData != null) {
            tryCompressBundle(serviceData);
        }
        return serviceData;
    }

    @Override
    public String getTAG() {
        return this.TAG;
    }

    @Override
    public void registerListener(String cmd, @NonNull final AdsListener adsListener, @NonNull final SdkController sdkController, IHnCustomController iHnCustomController) throws RemoteException {
        // The wrapper reports the original listener's binder from asBinder, so anything that sends
        // it across a Binder sends the original object, not this wrapper.
        AdsListener compressingListener = new AdsListener() {
            @Override
            public IBinder asBinder() {
                return adsListener.asBinder();
            }

            @Override
            public Bundle getSdkData(int i, int i2, Bundle bundle) throws RemoteException {
                // Only a bundle whose BundleUtils content is non-empty is handed to tryCompress,
                // which works on that same bundle before it is forwarded.
                if (bundle != null) {
                    String content = BundleUtils.getContent(bundle);
                    if (!TextUtils.isEmpty(content)) {
                        PPSCompressInterceptor.this.tryCompress(content, bundle);
                    }
                }
                return adsListener.getSdkData(i, i2, bundle);
            }
        };
        this.next.registerListener(cmd, compressingListener, new SdkController() {
            @Override
            public IBinder asBinder() {
                return sdkController.asBinder();
            }

            @Override
            public void onSdkEvent(int i, Bundle bundle) throws RemoteException {
                if (bundle != null) {
                    String content = BundleUtils.getContent(bundle);
                    if (!TextUtils.isEmpty(content)) {
                        PPSCompressInterceptor.this.tryCompress(content, bundle);
                    }
                }
                sdkController.onSdkEvent(i, bundle);
            }
        }, iHnCustomController);
    }

    @Override
    public void sendCmd(final String cmd, Bundle bundle, final RemoteCallResultCallback remoteCallResultCallback) {
        // The flag defaults to false, so bundles without it pass through untouched. When it is
        // set, key_content is replaced in place by its uncompressed form, so the caller's bundle
        // changes too.
        if (bundle != null && bundle.getBoolean("key_compress_flag", false)) {
            String content = bundle.getString("key_content");
            if (content != null) {
                bundle.putString("key_content", uncompress(content));
            }
        }
        // A null caller callback stays null rather than being wrapped, so later links see no
        // callback.
        RemoteCallResultCallback.Default compressingCallback = null;
        if (remoteCallResultCallback != null) {
            compressingCallback = new RemoteCallResultCallback.Default() {
                @Override
                public void onResult(String code, String msg, Bundle data) throws RemoteException {
                    AdLog.debug("BaseAdLoadImpl", cmd + "---msg:" + msg);
                    if (data != null) {
                        PPSCompressInterceptor.this.tryCompressBundle(data);
                    }
                    remoteCallResultCallback.onResult(code, msg, data);
                }
            };
        }
        getNext().sendCmd(cmd, bundle, compressingCallback);
    }
}
