/*
 * Turns expired request timeouts on the manager's work thread into failed results, dispatching -1
 * with no data for the request.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.gameengine.sdk.SdkRequest;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Message handler.
 */
@NBSInstrumented
public class MessageHandler extends Handler {
    private final QuickGameManager owner;

    public MessageHandler(QuickGameManager owner, Looper loop) {
        super(loop);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // timeout
        Object msgObj = msg.obj;
        // Messages without an SdkRequest in obj are ignored; scheduleTimeout sets obj, and
        // removing the message by its what cancels the timeout.
        if (msgObj instanceof SdkRequest) {
            SdkRequest request = (SdkRequest) msgObj;
            owner.dispatchCallback(request, -1, null, null);
        }
    }
}
