package com.hihonor.hmf.orb;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds remote objects by ID. Releasing the session releases all objects it holds.
 */
public class RemoteSession {

    /**
     * The int counter is widened to long by nextID. After Integer.MAX_VALUE increments it wraps to
     * negative values.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    private HashMap<Long, RemoteTarget> targets = new HashMap<>();

    /**
     * Generates an id use to holds a new remote object.
     *
     * @return the new auto-generated ID.
     */
    public static long nextID() {
        return idCounter.incrementAndGet();
    }

    public RemoteSession() {
    }

    /**
     * Adds a remote object into the session. It will assign a new ID.
     *
     * @param target the remote object
     * @return the ID identifier of this object
     */
    public long add(RemoteTarget target) {
        long id = nextID();
        targets.put(id, target);
        return id;
    }

    /**
     * Adds a remote object to the session. It will use the ID bind to this object.
     *
     * @param obj the IndexedObject that associated with an ID
     * @return the same ID associated with the input IndexedObject
     */
    public long add(IndexedObject<? extends RemoteTarget> obj) {
        // Reuses the object's own ID. Adding the same object twice overwrites the earlier entry
        // rather than creating a second one.
        targets.put(obj.id(), obj.get());
        return obj.id();
    }

    /**
     * Find the remote object in the current session with the given ID
     *
     * @param id object id associated with a remote object
     * @return the remote object associated with the input id. Returns null if this
     *         object does not exist
     */
    public RemoteTarget get(Long id) {
        return targets.get(id);
    }

    /**
     * Releases all held remote objects. The objects stay in the session.
     */
    public void release() {
        // Entries stay in the map, so calling release twice releases each target twice, and get
        // still returns released targets.
        Iterator<RemoteTarget> itr = targets.values().iterator();

        while (itr.hasNext()) {
            RemoteTarget target = itr.next();
            target.release();
        }
    }

}
