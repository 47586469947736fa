// Stand-in for the Honor updater SDK (not served): the local side of the updater's UpdateCallback.
package com.dorbebex.updater.upsdk.callback;

import com.dorbebex.updater.upsdk.aidl.UpdateCallback;

public abstract class CommandCallback extends UpdateCallback.Stub {
}
