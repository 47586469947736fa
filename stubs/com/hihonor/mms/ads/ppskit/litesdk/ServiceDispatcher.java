// Stand-in for the ads kit's command dispatcher (the kit's engine is not here): the commands
// the ad SDK sends the kit are kept in the local ad source's event record ("cmd-<command>", with a load's
// unit, ad type and media request id) and answered from the source. A load (command 10010, an
// AdLoadContract) is answered as the kit answers it: code "0" with the load answer as JSON under
// key_content, or the source's no-fill or error code and message; other commands are answered "0".
// Commands that come over IPC carry their contract as JSON under key_content. The kit keeps no service
// data here.
package com.hihonor.mms.ads.ppskit.litesdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.middleware.LocalAdSource;
import com.hihonor.adsdk.base.middleware.callback.AdInfoCallback;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback;
import com.hihonor.mms.ads.ipc.bean.contract.AdLoadContract;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ServiceDispatcher {
    private static final String TAG = "ServiceDispatcher";
    private static final String CMD_LOAD = "10010";

    private ServiceDispatcher() {
    }

    public static void dispatch(String cmd, Bundle bundle, RemoteCallResultCallback callback) {
        String content = bundle == null ? null : bundle.getString("key_content");
        Class<? extends BaseRemoteContract> type = CMD_LOAD.equals(cmd) ? AdLoadContract.class : BaseRemoteContract.class;
        dispatchWithContract(cmd, bundle, content == null ? null : JsonUtils.fromJson(content, type), callback);
    }

    public static void dispatchWithContract(String cmd, Bundle bundle, BaseRemoteContract contract,
            RemoteCallResultCallback callback) {
        AdLog.info(TAG, "dispatch " + cmd + " " + (contract == null ? null : contract.getClass().getSimpleName()));
        AdLoadContract load = CMD_LOAD.equals(cmd) && contract instanceof AdLoadContract ? (AdLoadContract) contract : null;
        Map<String, String> facts = new LinkedHashMap<>();
        facts.put("scene", contract == null ? null : String.valueOf(contract.scene));
        if (load != null) {
            facts.put("adunit_id", load.slot == null ? null : load.slot.getSlotId());
            facts.put("ad_type", String.valueOf(load.adType));
            facts.put("media_request_id", load.clientRequestId);
        }
        LocalAdSource.get().record("cmd-" + cmd, facts);
        if (load != null) {
            LocalAdSource.get().load(load.slot, load.adType, load.clientRequestId, new AdInfoCallback() {
                @Override
                public void onAdInfoReceived(BaseAdInfoResp resp) {
                    Bundle data = new Bundle();
                    data.putString("key_content", JsonUtils.toJson(resp));
                    answer(callback, "0", "success", data);
                }

                @Override
                public void onAdEventReported(String code, String message) {
                    answer(callback, code, message, null);
                }
            });
            return;
        }
        answer(callback, "0", "success", null);
    }

    public static Bundle getServiceData(String dataType, Bundle args) {
        return null;
    }

    private static void answer(RemoteCallResultCallback callback, String code, String msg, Bundle data) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(code, msg, data);
        } catch (RemoteException e) {
            AdLog.error(TAG, "answer error: " + e.getMessage());
        }
    }
}
