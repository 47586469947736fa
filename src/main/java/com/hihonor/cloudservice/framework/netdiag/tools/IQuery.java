package com.hihonor.cloudservice.framework.netdiag.tools;

import com.hihonor.cloudservice.framework.netdiag.listener.DetectEventListener;

import java.util.concurrent.ExecutorService;

/**
 * This class is data source interface of query
 *
 */
public abstract class IQuery {
    private static final String TAG = "IQuery";

    /**
     * The data source tool used for query data
     */
    public ExecutorService executorService;

    private DetectEventListener listener;

    /**
     * The data record object newly started for each data source to store the query result.
     */
    public NetData netData = new NetData();

    public IQuery() {
        // The NONE listener lets execute run without a prior eventListener call.
        listener = DetectEventListener.NONE;
    }

    /**
     * This method executes the specific logic of the data source.
     *
     * @param listener NetQuality query callback interface
     * @return net data
     */
    public abstract NetData query(DetectEventListener listener);

    /**
     * Sets the listener that receives the query events.
     *
     * @param listener netQuality query callback listener
     * @return IQuery
     */
    public final IQuery eventListener(DetectEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs the query, notifying the listener before and after it.
     * A null query result is replaced by an empty NetData.
     * @return IQuery
     */
    public final IQuery execute() {
        // queryStart sees the initial NetData, which query then replaces.
        listener.queryStart(netData);
        netData = query(listener);
        // The null check means queryEnd and later readers never get a null NetData.
        if (netData == null) {
            netData = new NetData();
        }
        listener.queryEnd(netData);
        return this;
    }
}
