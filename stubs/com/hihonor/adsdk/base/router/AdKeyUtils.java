// Stand-in for the Honor ad SDK's AdKeyUtils: unit id, request id and third-platform ids of a load answer,
// and the key that names one ad (its request, unit and ad ids).
package com.hihonor.adsdk.base.router;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;

public final class AdKeyUtils {
    private AdKeyUtils() {
    }

    private static BaseAdInfo first(BaseAdInfoResp resp) {
        return resp == null || resp.getList().isEmpty() ? null : resp.getList().get(0);
    }

    public static String getAdUniqueId(String requestId, String adUnitId, String adId) {
        return requestId + "_" + adUnitId + "_" + adId;
    }

    public static String getAdUnitId(BaseAdInfoResp resp) {
        BaseAdInfo info = first(resp);
        return info == null ? "" : info.getAdUnitId();
    }

    public static String getRequestId(BaseAdInfoResp resp) {
        BaseAdInfo info = first(resp);
        return info == null ? "" : info.getRequestId();
    }

    /** The placeholder ads all come from the Honor platform itself, so no third-platform id is given. */
    public static List<String> getThirdPlatformIds(BaseAdInfoResp resp) {
        List<String> ids = new ArrayList<>();
        if (resp != null) {
            for (int i = 0; i < resp.getList().size(); i++) {
                ids.add("");
            }
        }
        return ids;
    }

    public static List<String> getBrandTypes(List<String> thirdPlatformIds) {
        List<String> brands = new ArrayList<>();
        if (thirdPlatformIds != null) {
            for (String id : thirdPlatformIds) {
                brands.add(id == null || id.isEmpty() ? "honor" : "third");
            }
        }
        return brands;
    }
}
