/*
 * Service base whose onBind always hands every client the same AIDLInvoke binder, created once per
 * service instance; subclasses only supply the exported module names.
 */
package com.hihonor.hmf.orb.aidl;

import android.content.Intent;
import android.os.IBinder;

import com.hihonor.hmf.orb.aidl.communicate.AIDLInvoke;

import java.util.Set;

/**
 * 远端模块（服务）发现类
 */
@Deprecated
public abstract class RemoteModuleService extends RemoteDiscoveryService {
    private IBinder binder = new AIDLInvoke();

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public abstract Set<String> exportRemoteModule();
}
