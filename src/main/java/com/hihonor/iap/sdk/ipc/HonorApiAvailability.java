/*
 * Finds the purchase service inside the package named by ServicePackageProvider. It packs the
 * service's package name, class name and certificate fingerprint into a RemoteServiceBean. The
 * nested PackageStates enum lists install states but is not used by this lookup.
 */
package com.hihonor.iap.sdk.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hihonor.iap.sdk.ServicePackageProvider;
import com.hihonor.iap.sdk.ipc.bean.RemoteServiceBean;
import com.hihonor.iap.sdk.utils.ConfigUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 提供API的可用性。
 */
public final class HonorApiAvailability {
    /**
     * 查询IAP购买服务的包名、服务名和签名。
     */
    public static RemoteServiceBean getPurchaseServiceInfo(Context context) {
        // Built before the lookup and returned even when nothing resolves, so callers receive a
        // bean with no setter called rather than null.
        RemoteServiceBean remoteServiceBean = new RemoteServiceBean();
        Intent actionIntent = new Intent();
        actionIntent.setPackage(ServicePackageProvider.getPackageName(context));
        // Setting both the package and the class name makes the intent explicit, so the query can
        // only match that one component.
        actionIntent.setClassName(ServicePackageProvider.getPackageName(context), "com.hihonor.iap.core.service.PurchaseService");
        String signature = "";
        // The returned list is empty when no service matches, in which case the bean is returned
        // unfilled.
        List<ResolveInfo> packageServices = context.getPackageManager().queryIntentServices(actionIntent, 0x80);
        if (packageServices.size() > 0) {
            ResolveInfo bindServiceResolveInfo = null;

            Iterator<ResolveInfo> iterator = packageServices.iterator();
            // An if, not a loop, so only the first resolved service is read and any later matches
            // are ignored.
            if (iterator.hasNext()) {
                ResolveInfo serviceResolveInfo = iterator.next();
                String packageName = serviceResolveInfo.serviceInfo.applicationInfo.packageName;
                // The fingerprint comes from the package that actually resolved, taken from its
                // service info rather than from the provider's name.
                signature = ConfigUtil.getCertFingerprint(context, packageName);
                bindServiceResolveInfo = serviceResolveInfo;
            }
            if (bindServiceResolveInfo != null) {
                remoteServiceBean.setPackageName(bindServiceResolveInfo.serviceInfo.applicationInfo.packageName);
                remoteServiceBean.setPackageServiceName(bindServiceResolveInfo.serviceInfo.name);
                remoteServiceBean.setPackageSignature(signature);
            }
        }
        return remoteServiceBean;
    }

    /**
     * 软件包的可用状态。
     */
    public enum PackageStates {
        /**
         * 本地软件包已安装并可用。
         */
        ENABLED,

        /**
         * 该软件包已安装，但本地未启用。
         */
        DISABLED,

        /**
         * 软件包未安装。
         */
        NOT_INSTALLED;
    }
}
