package com.hihonor.hmf.orb;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps remote sessions by an identifying string.
 */
public final class RemoteSessionManager {

    private static Map<String, RemoteSession> sessions = new HashMap<>();

    /**
     * Add a session to the manager. A session uses the identical string to
     * associate with it.
     *
     * @param ident the identical string associate with a session
     * @return a session associated with the ident
     */
    public static RemoteSession add(String ident) {
        // An existing session for ident is kept and returned, not replaced.
        if (!sessions.containsKey(ident))
            sessions.put(ident, new RemoteSession());

        return get(ident);
    }

    /**
     * Retrieves a session based on the identical string.
     *
     * @param ident the identical string associate with a session
     * @return a session associated with the ident. Return null if this session does
     *         not exist.
     */
    public static RemoteSession get(String ident) {
        return sessions.get(ident);
    }

    /**
     * Removes a session and releases all resources.
     *
     * @param ident the identical string associate with a session.
     */
    public static void remove(String ident) {
        // The session is taken out of the map before release, so get(ident) no longer returns it.
        // An unknown ident does nothing.
        RemoteSession session = sessions.remove(ident);
        if (session != null)
            session.release();
    }

}
