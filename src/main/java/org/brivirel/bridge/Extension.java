package org.brivirel.bridge;

/**
 * A game-facing feature as the bridge sees it.
 */
public interface Extension {

    /**
     * How an action runs and answers: SYNC returns its response at once on the caller's thread;
     * ASYNC runs on an executor and answers through its callback; CALLBACK answers through a
     * script function, possibly many times; SYNC_CALLBACK runs on the caller's thread and answers
     * through its callback.
     */
    enum Mode {
        SYNC,
        ASYNC,
        CALLBACK,
        SYNC_CALLBACK
    }

    String getName();
}
