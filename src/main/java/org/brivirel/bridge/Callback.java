package org.brivirel.bridge;

import com.cocos.game.CocosGameHandleV2;

/**
 * Carries an action's answer back to the game: on the command handle, or, in CALLBACK mode, to
 * the script function named by the key. The ExtensionManager does the sending.
 */
public class Callback {

    /**
     * What sends an answer on: {@link ExtensionManager#callback(Response,
     * CocosGameHandleV2.CustomCommandHandle, Extension.Mode, String)}.
     */
    public interface Dispatcher {
        void callback(Response response, CocosGameHandleV2.CustomCommandHandle handle,
                      Extension.Mode mode, String cbFunName);
    }

    protected final Dispatcher mDispatcher;
    protected final CocosGameHandleV2.CustomCommandHandle mHandle;
    protected final Extension.Mode mMode;
    protected final String mAction;

    public Callback(Dispatcher dispatcher, CocosGameHandleV2.CustomCommandHandle handle,
                    Extension.Mode mode, String action) {
        mDispatcher = dispatcher;
        mHandle = handle;
        mMode = mode;
        mAction = action;
    }

    public void callback(Response response) {
        doCallback(response);
    }

    protected void doCallback(Response response) {
        mDispatcher.callback(response, mHandle, mMode, getCallbackKey());
    }

    /**
     * The script function name a CALLBACK answer goes to.
     */
    protected String getCallbackKey() {
        return mAction;
    }
}
