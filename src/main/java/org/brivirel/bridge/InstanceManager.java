package org.brivirel.bridge;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.brivirel.log.HLog;
import org.brivirel.render.jsruntime.serialize.JavaSerializeObject;
import org.json.JSONException;

/**
 * Keeps the objects a game creates through a feature (requests, recorders, loaders and so on)
 * under an id the game passes back in later calls as "instanceId".
 */
public class InstanceManager {
    private static final String TAG = "InstanceManager";
    private static final String KEY_INST_ID = "instId";

    public interface IInstance {
        String getFeatureName();

        void release();
    }

    private static final InstanceManager INSTANCE = new InstanceManager();

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Entry> instances = new ConcurrentHashMap<>();

    private static final class Entry {
        final HybridManager hybridManager;
        final IInstance instance;

        Entry(HybridManager hybridManager, IInstance instance) {
            this.hybridManager = hybridManager;
            this.instance = instance;
        }
    }

    private InstanceManager() {
    }

    public static InstanceManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new id, not yet tied to any instance.
     */
    public int getInstanceId() {
        return nextId.getAndIncrement();
    }

    /**
     * Keeps the instance under a new id and returns {"instId": id}.
     */
    public JavaSerializeObject createInstance(HybridManager hybridManager, IInstance instance) {
        int id = getInstanceId();
        instances.put(id, new Entry(hybridManager, instance));
        JavaSerializeObject result = new JavaSerializeObject();
        try {
            result.put(KEY_INST_ID, id);
        } catch (JSONException e) {
            HLog.err(TAG, "createInstance: put instId failed", e);
        }
        HLog.debug(TAG, "createInstance: " + instance.getFeatureName() + ", instId=" + id);
        return result;
    }

    public IInstance getInstance(int instanceId) {
        Entry entry = instances.get(instanceId);
        return entry == null ? null : entry.instance;
    }

    /**
     * On a full dispose, releases and forgets every instance created for this HybridManager; a
     * partial one keeps them.
     */
    public void dispose(HybridManager hybridManager, boolean force) {
        if (!force) {
            return;
        }
        Iterator<Map.Entry<Integer, Entry>> iterator = instances.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next().getValue();
            if (entry.hybridManager == hybridManager) {
                iterator.remove();
                try {
                    entry.instance.release();
                } catch (Exception e) {
                    HLog.err(TAG, "release of " + entry.instance.getFeatureName() + " failed", e);
                }
            }
        }
    }
}
