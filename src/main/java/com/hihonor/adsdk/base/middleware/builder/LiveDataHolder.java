/*
 * Resolves the concrete class of its type parameter while a subclass is being constructed, and
 * leaves filling a contract from a value to the subclass.
 */
package com.hihonor.adsdk.base.middleware.builder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.hihonor.adsdk.common.log.AdLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class LiveDataHolder<T> {

    private Class<T> type;

    private LiveData<T> liveData;

    public T value;

    private MutableLiveData<String> messageLiveData = new MutableLiveData<>();

    public LiveDataHolder() {
        // getType returns the field, which is still null at this point unless a subclass overrides
        // getType, so the reflection fallback normally runs.
        type = getType();
        if (type != null)
            return;
        // Fall back to the type argument declared by the subclass.
        Type genType = getClass().getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType)genType;
            Type[] p = parameterizedType.getActualTypeArguments();
            try {

                // For class A extends LiveDataHolder<String>, p[0] is String.class. With
                // LiveDataHolder<List<String>> the cast throws, the error is logged and type stays
                // null. A subclass of A skips this branch, because its superclass is not
                // parameterized, and also keeps null.
                type = (Class)p[0];

            } catch (Exception e) {
                AdLog.e("PpsObserver", "PpsObserver init error:" + e.getMessage());
            }
        }
    }

    public Class<T> getType() {
        return type;
    }

    public abstract void fillContract(T value);

}
