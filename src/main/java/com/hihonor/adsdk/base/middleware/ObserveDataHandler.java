/*
 * Receives SDK events over Binder and fans each one out to the local observers registered for a
 * data class. An event's bundle names the class under key_class and carries JSON under
 * key_content. The class is resolved with Class.forName, the content is parsed once, and the
 * result is passed to each matching LiveDataHolder through fillContract. Observers are keyed by
 * their getType(). An unknown class name is logged and dropped.
 */
package com.hihonor.adsdk.base.middleware;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.adsdk.base.middleware.builder.LiveDataHolder;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.safe.SafeConcurrentHashMap;
import com.hihonor.adsdk.common.util.CollectionUtil;
import com.hihonor.mms.ads.ipc.SdkController;

import java.util.ArrayList;
import java.util.List;

/**
 * ads sdk 的控制器
 *
 */
public class ObserveDataHandler extends SdkController.Stub {

    private static final String TAG = "ObserveDataHandler";

    /**
     * Observers are grouped by the class that getType() returns; an event for that class reaches
     * every holder in the list.
     */
    private final SafeConcurrentHashMap<Class<?>, List<LiveDataHolder<?>>> mObserverMap =
            new SafeConcurrentHashMap<>();

    @Override
    public void onSdkEvent(int eventCode, Bundle bundle) throws RemoteException {
        AdLog.debug(TAG, "onSdkEvent");
        String dataClassStr = bundle.getString("key_class");
        if (TextUtils.isEmpty(dataClassStr)) {
            AdLog.error(TAG, "dataClassStr is empty");
            return;
        }

        try {
            Class data = Class.forName(dataClassStr);
            List<LiveDataHolder<?>> observerList = mObserverMap.get(data);
            // Returns before parsing any JSON when nobody listens for the class.
            if (CollectionUtil.isEmpty(observerList)) {
                AdLog.error(TAG, "observer is null");
                return;
            }
            // Parsed once, and the same object is given to every observer.
            Object content = JsonUtils.fromJson(bundle.getString("key_content"), data);
            for (LiveDataHolder observer : observerList) {
                observer.fillContract(content);
            }
        } catch (ClassNotFoundException e) {
            AdLog.error(TAG, "dataClassStr is error" + dataClassStr);
        }
    }

    /**
     * 注册观察者
     */
    public void registerObserver(LiveDataHolder<?> observer) {
        Class<?> type = observer.getType();
        List<LiveDataHolder<?>> observerList = mObserverMap.get(type);
        // A missing or emptied list is replaced with a new one. Duplicates aren't checked, so
        // registering the same holder twice delivers each event to it twice.
        if (CollectionUtil.isEmpty(observerList)) {
            List<LiveDataHolder<?>> obsList = new ArrayList<>();
            obsList.add(observer);
            mObserverMap.put(type, obsList);
        } else {
            observerList.add(observer);
        }
    }

    /**
     * 取消注册观察者
     */
    public void unRegisterObserver(LiveDataHolder<?> observer) {
        Class<?> type = observer.getType();
        List<LiveDataHolder<?>> observerList = mObserverMap.get(type);
        if (!CollectionUtil.isEmpty(observerList)) {
            observerList.remove(observer);
        }
    }
}
