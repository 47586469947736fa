// Stand-in for the Honor updater SDK (not served): the answer of an update check.
package com.dorbebex.updater.upsdk.api;

public interface Callback {
    void onCall(AppResponseInfo appResponseInfo);
}
