// Stand-in for the ad SDK's task that sends the queued composite batch of a CompositeTransationInterceptor.
package unnamed;

import com.hihonor.mms.ads.ipc.CompositeTransationInterceptor;

public class CompositeSendTask implements Runnable {
    private final CompositeTransationInterceptor interceptor;

    public CompositeSendTask(CompositeTransationInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void run() {
        interceptor.flushComposite();
    }
}
