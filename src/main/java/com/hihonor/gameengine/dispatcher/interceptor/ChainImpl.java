/*
 * Runs an ordered list of interceptors one step at a time. Each chain holds an index, and
 * proceedNextChain runs the interceptor at that index with a new chain pointing at index + 1.
 * Every step shares the same list, filter map and callback. An interceptor either continues or
 * calls proceedEnd to deliver a Response, and running past the last interceptor delivers code 0.
 * When an interceptor proceeds with the filter flag, its filter type is marked in the shared map,
 * and later FilterInterceptors of that type are skipped.
 */
package com.hihonor.gameengine.dispatcher.interceptor;

import com.hihonor.gameengine.dispatcher.interceptor.base.FilterInterceptor;
import com.hihonor.gameengine.dispatcher.interceptor.base.Interceptor;
import com.hihonor.gameengine.dispatcher.interceptor.base.Request;
import com.hihonor.gameengine.dispatcher.interceptor.base.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivirel.log.HLog;

public class ChainImpl implements Interceptor.Chain {
    private static final String TAG = "ChainImpl";
    private final List<Interceptor> interceptors;
    /**
     * This map is shared by reference with every chain created from this one, so a mark made at
     * one step is seen by all later steps of the same run.
     */
    private final Map<Integer, Boolean> filterMaps;
    private final int index;
    private final Request request;
    private final Interceptor.Callback callback;

    public ChainImpl(List<Interceptor> interceptors, Map<Integer, Boolean> filterMaps, int index,
            Request request, Interceptor.Callback callback) {
        this.interceptors = interceptors;
        if (null != filterMaps) {
            this.filterMaps = filterMaps;
        } else {
            this.filterMaps = new HashMap<>();
        }
        this.index = index;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public void proceedEnd(Response response) {
        if (null != callback) {
            callback.callback(response);
        } else {
            HLog.err(TAG,
                    "null of callback: " + ((null != response) ? response.toString()
                            : "null of response"));
        }
    }

    @Override
    public void proceedNextChain(Request request) {
        proceedNextChain(request, false);
    }

    @Override
    public void proceedNextChain(Request request, boolean isFilterOtherInterceptor) {
        if (null == interceptors) {
            callback.callback(new Response(201, "Empty of interceptors"));
            return;
        }
        if (index < 0) {
            callback.callback(
                    new Response(202, "invalid index: " + index));
            return;
        }
        if (index >= interceptors.size() && null != callback) {
            callback.callback(new Response(0, "Interceptor execute complete"));
            return;
        }
        // filter by filter type
        if (isFilterOtherInterceptor && index > 0) {
            Interceptor interceptor = interceptors.get(index - 1);
            if (interceptor instanceof FilterInterceptor) {
                FilterInterceptor filter = (FilterInterceptor) interceptor;
                filterMaps.put(filter.getFilterType(), true);
            }
        }
        Interceptor interceptor = interceptors.get(index);
        if (null != interceptor) {
            ChainImpl chain =
                    new ChainImpl(interceptors, filterMaps, index + 1, request, callback);
            boolean isFiltered = false;
            if (interceptor instanceof FilterInterceptor) {
                FilterInterceptor filter = (FilterInterceptor) interceptor;
                int filterType = filter.getFilterType();
                Boolean isFilter = filterMaps.get(filterType);
                // A skipped interceptor is not run; the run continues at index + 1 without the
                // flag, so no new type is marked.
                if (filterMaps.containsKey(filterType) && (null != isFilter) && isFilter) {
                    isFiltered = true;
                    // continue the next filter chain
                    chain.proceedNextChain(request, false);
                }
            }
            if (!isFiltered) {
                interceptor.intercept(chain);
            }
        }
    }
}
