/*
 * Turns an Android view click into a call on a shared Listener. The call is tagged with the int
 * sourceId fixed at construction, so one Listener can tell several views apart.
 */
package com.hihonor.gameengine.generated.callback;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class OnClickListener implements android.view.View.OnClickListener{
    public final Listener listener;  public final int sourceId;
    public OnClickListener(Listener listener, int sourceId) {  this.listener = listener;  this.sourceId = sourceId;  }
    /**
     * The enter and exit instrumentation calls bracket the dispatch; if the listener throws, the
     * exit call is skipped.
     */
    @Override public void onClick(android.view.View callbackArg_0) {   NBSActionInstrumentation.onClickEventEnter(callbackArg_0);listener._internalCallbackOnClick(sourceId, callbackArg_0); NBSActionInstrumentation.onClickEventExit(); }
    public interface Listener {  public void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);  }
}
