package com.hihonor.hmf.orb;

/**
 * Holds a value together with an ID taken from RemoteSession.nextID()
 * when the object is created.
 */
public class IndexedObject<T> {

    private long objectId;

    private T value;

    /**
     * The ID comes from the same counter as RemoteSession.add, so it differs from IDs that method
     * assigns until the counter wraps.
     */
    public IndexedObject(T t) {
        objectId = RemoteSession.nextID();
        value = t;
    }

    public T get() {
        return value;
    }

    public long id() {
        return objectId;
    }

    public void set(T v) {
        value = v;
    }
}
