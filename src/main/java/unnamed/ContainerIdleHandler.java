package unnamed;

import android.os.MessageQueue;

import com.hihonor.hm.h5.container.H5Container;

/**
 * Runs once when the main thread first goes idle after {@link H5Container#init}: prepares a web
 * view so the first page opens faster.
 */
public class ContainerIdleHandler implements MessageQueue.IdleHandler {
    private final H5Container container;

    public ContainerIdleHandler(H5Container container) {
        this.container = container;
    }

    @Override
    public boolean queueIdle() {
        container.prepareWebView();
        return false;
    }
}
