/*
 * Adapts the raw binder result callback (code, message, Bundle) into a typed CallResult for
 * subclasses. JSON under "key_content" is parsed into the subclass's type argument, found by
 * reflection, and the result is delivered either directly or through an optional Scheduler. Any
 * failure while parsing becomes code "40001" with the exception's message.
 */
package com.hihonor.adsdk.base.init.pps;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback;
import com.hihonor.mms.ads.ipc.Scheduler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * RemoteCallResultCallback回调类解析包装，
 * 子类回调已解析对象
 *
 * @param <T> 回调结果集类型对象
 */
public abstract class RemoteCallBackWrap<T> extends RemoteCallResultCallback.Default {

    /**
     * When null, onResult(CallResult) runs on whatever thread called onResult(String, String,
     * Bundle).
     */
    public Scheduler scheduler;

    /**
     * callback to child
     *
     * @param data data for child
     */
    public abstract void onResult(@NonNull CallResult<T> data);

    /**
     * 指定调度器Scheduler时在调度器中回调，否则在当前线程直接回调
     *
     * @param data data for callback
     */
    void deliverResult(CallResult<T> data) {
        if (null != scheduler) {
            scheduler.execute(() -> onResult(data));
        } else {
            onResult(data);
        }
    }

    @Override
    public void onResult(String code, String message, Bundle resultData) throws RemoteException {
        // When there is no key_content, the result carries only code and message with null data.
        // This path also goes through deliverResult and honours the scheduler.
        if (resultData == null || TextUtils.isEmpty(resultData.getString("key_content"))) {
            AdLog.debug("RemoteCallBackWrap", "result is null");
            CallResult<T> data = new CallResult<>();
            data.setCode(code);
            data.setMessage(message);
            deliverResult(data);
        } else {
            CallResult<T> data = new CallResult<>();
            try {
                // The type is read from the direct superclass of the runtime class, so a subclass
                // must extend RemoteCallBackWrap with a concrete argument; otherwise the
                // ParameterizedType cast throws and the result becomes code "40001".
                Type genericSuperclass = this.getClass().getGenericSuperclass();
                AdLog.debug("RemoteCallBackWrap", "type:" + genericSuperclass);
                Type actualType = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
                AdLog.debug("RemoteCallBackWrap", "actualType:" + actualType);
                String rs = resultData.getString("key_content");
                if (!TextUtils.isEmpty(rs)) {
                    // A plain class such as a bean goes through JsonUtils.fromJson, while a
                    // parameterized type such as a List of beans needs Gson with the full Type.
                    if (actualType instanceof Class) {
                        Class tClass = (Class) actualType;
                        AdLog.debug("RemoteCallBackWrap", "tClass:" + tClass.getName());
                        AdLog.debug("realRemoteCallBackWrap", "rs:" + rs);
                        Object parsed = JsonUtils.fromJson(rs, tClass);
                        AdLog.error("realRemoteCallBackWrap", "obj:" + parsed);
                        data.setData((T) parsed);
                    } else {
                        Object parsed = JsonUtils.getGson()
                                .fromJson(rs, actualType);
                        data.setData((T) parsed);
                    }
                }
                // Code and message are set only after parsing succeeds, so when parsing throws the
                // catch sets "40001" and the exception message, and data stays null.
                data.setCode(code);
                data.setMessage(message);
            } catch (Throwable e) {
                data.setCode("40001");
                data.setMessage(e.getMessage());
            }
            deliverResult(data);
        }
    }

    /**
     * Takes effect only for results that arrive after it is set.
     */
    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
