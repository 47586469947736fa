/*
 * Carries payloads as JSON strings under key_content, compressing them when large and recording
 * this in key_compress_flag. For sendCmd, the JSON is built from the chain's current contract.
 * getServiceData compresses existing content in the outgoing bundle and decompresses the returned
 * one. Results, listener data and SDK events coming back are decompressed in place before the
 * wrapped caller sees them.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.json.DataCompressor;

import java.io.IOException;

import unnamed.LogHelper;

public class CompressInterceptor extends AbsPPSServiceApiInterceptor {
    public static final int COMPRESS_THRESHOLD = 100;
    public String TAG = "CompressInterceptor";
    public JsonSerializer gson;

    public CompressInterceptor(@NonNull JsonSerializer gson) {
        this.gson = gson;
    }

    public String compress(String jsonStr) {
        try {
            jsonStr = DataCompressor.compress(jsonStr);
        } catch (Exception e) {
            AdLog.error(TAG, "compress error", e);
        }
        return jsonStr;
    }

    @Override
    public Bundle getServiceData(String key, Bundle data) throws RemoteException {
        if (data != null) {
            tryCompressBundle(data);
        }
        Bundle result = super.getServiceData(key, data);
        if (result != null) {
            tryUnCompressFromBundle(result);
        }
        return result;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void registerListener(String cmd, @NonNull final AdsListener listener,
        @NonNull final SdkController sdkController, @Nullable IHnCustomController customController)
        throws RemoteException {
        AdLog.info(TAG, LogHelper.concatString("registerListener", cmd));
        // New stubs are registered in place of the caller's objects, so every incoming bundle is
        // decompressed before it reaches them.
        super.registerListener(cmd, new AdsListener.Stub() {
            @Override
            public Bundle getSdkData(int flag, int type, Bundle data) throws RemoteException {
                if (data != null) {
                    tryUnCompressFromBundle(data);
                }
                return listener.getSdkData(flag, type, data);
            }
        }, new SdkController.Stub() {
            @Override
            public void onSdkEvent(int type, Bundle data) throws RemoteException {
                if (data != null) {
                    tryUnCompressFromBundle(data);
                }
                sdkController.onSdkEvent(type, data);
            }
        }, customController);
    }

    @Override
    public void sendCmd(String cmd, Bundle extras, final RemoteCallResultCallback callBack) {
        AdLog.info(TAG, LogHelper.concatString("compress:start\uff1a", cmd));
        BaseRemoteContract contract = mServiceInterceptorChain.getContract();
        // With no contract in the chain, extras go out untouched; with one, extras must be
        // non-null to receive the content.
        if (contract != null) {
            String json = gson.toJson(contract);
            tryCompress(json, extras);
        }
        // A null callback stays null rather than being wrapped, since there is no receiver for
        // decompressed results.
        super.sendCmd(cmd, extras, callBack == null ? null : new RemoteCallResultCallback.Default() {
            @Override
            public void onResult(String code, String msg, Bundle bundle) throws RemoteException {
                if (bundle != null) {
                    tryUnCompressFromBundle(bundle);
                }
                callBack.onResult(code, msg, bundle);
            }
        });
    }

    public void tryCompress(String json, Bundle extras) {
        // The flag is written in both branches, so a receiver can tell plain content from
        // compressed content; DataCompressor makes the size check against a threshold of 100.
        if (DataCompressor.exceedsSize(json, 100)) {
            extras.putBoolean("key_compress_flag", true);
            extras.putString("key_content", compress(json));
        } else {
            extras.putBoolean("key_compress_flag", false);
            extras.putString("key_content", json);
        }
    }

    public void tryCompressBundle(@NonNull Bundle bundle) {
        String content = bundle.getString("key_content");
        if (!TextUtils.isEmpty(content)) {
            tryCompress(content, bundle);
        }
    }

    public void tryUnCompressFromBundle(@NonNull Bundle bundle) {

        String content = bundle.getString("key_content");
        // Missing or empty content, or a false or absent flag, leaves the bundle as it is.
        if(TextUtils.isEmpty(content)){
            return;
        }
        boolean compressFlag = bundle.getBoolean("key_compress_flag", false);
        if (compressFlag) {
            bundle.putString("key_content", uncompress(content));
        }
    }

    public String uncompress(String compresedData) {
        // Returns the input unchanged when decompression throws IOException.
        String result = compresedData;
        try {
            result = DataCompressor.decompress(compresedData);
        } catch (IOException e) {
            AdLog.error(TAG, "uncompress error", e);
        }
        return result;
    }
}
