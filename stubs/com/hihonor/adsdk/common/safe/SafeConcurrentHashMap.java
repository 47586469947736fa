// Stand-in for the Honor ad SDK's null-tolerant concurrent map: a null key or value is not stored (put
// answers null) and a null key is found in no lookup, where ConcurrentHashMap would throw.
package com.hihonor.adsdk.common.safe;

import java.util.concurrent.ConcurrentHashMap;

public class SafeConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {
    @Override
    public V get(Object key) {
        return key == null ? null : super.get(key);
    }

    @Override
    public V put(K key, V value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }

    @Override
    public boolean containsKey(Object key) {
        return key != null && super.containsKey(key);
    }
}
