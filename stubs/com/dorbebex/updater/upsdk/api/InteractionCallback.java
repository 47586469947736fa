// Stand-in for the Honor updater SDK (not served): what the update flow tells the caller while the
// user interacts with it (a toast to show, and the end code of the interaction).
package com.dorbebex.updater.upsdk.api;

public interface InteractionCallback {
    void onToastShow(String message);

    default void onInteractionEnd(int resultCode) {
    }
}
