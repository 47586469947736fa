/*
 * Handler on a given looper; QuickGameManager builds one on the main looper and posts
 * result-delivery Runnables to it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MainHandler extends Handler {
    private final QuickGameManager owner;

    public MainHandler(QuickGameManager owner, Looper loop) {
        super(loop);
        this.owner = owner;
    }
}
