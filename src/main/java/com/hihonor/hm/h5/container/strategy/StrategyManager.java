/*
 * Process-wide registry of URL-intercepting strategies, created lazily as a singleton. Strategies
 * are registered with addStrategy, then sorted and initialised by init, then consulted for each
 * URL. A request that brings its own callback is served by a StrategyChain of deep copies, so that
 * callback is never set on the registered instances.
 */
package com.hihonor.hm.h5.container.strategy;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.hihonor.hm.h5.container.H5Container;
import com.hihonor.hm.h5.container.ILoadUrlCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StrategyManager {

    private static volatile StrategyManager instance;

    /**
     * Copy-on-write, so iterating in checkInterceptByStrategies does not fail if addStrategy runs
     * at the same time.
     */
    private final CopyOnWriteArrayList<IStrategy> strategies = new CopyOnWriteArrayList<>();

    public static StrategyManager getInstance() {
        // Double-checked locking on H5Container.class; the volatile field lets threads that skip
        // the lock see a fully built instance.
        if (instance == null) {
            synchronized (H5Container.class) {
                if (instance == null) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    /**
     * add strategy to strategies
     */
    public void addStrategy(IStrategy strategy) {
        // A new PluginStrategy is dropped if it or any registered PluginStrategy has a null
        // config, or if both configs give equal toString() values. Two strategies whose configs
        // print the same keep only the first. Other strategies are always added, even repeats.
        if (strategy instanceof PluginStrategy) {
            boolean isDuplicate = false;
            for (IStrategy strategyEx : strategies) {
                if (!(strategyEx instanceof PluginStrategy)) {
                    continue;
                }
                if (((PluginStrategy) strategy).getmPluginServiceConfig() == null || ((PluginStrategy) strategyEx)
                        .getmPluginServiceConfig() == null) {
                    isDuplicate = true;
                    break;
                }
                if (((PluginStrategy) strategy).getmPluginServiceConfig().toString()
                        .equals(((PluginStrategy) strategyEx).getmPluginServiceConfig().toString())) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate) {
                strategies.add(strategy);
            }
        } else {
            strategies.add(strategy);
        }
    }

    /**
     * check and intercept url by strategies. return true: intercepted, false:
     * not intercepted
     */
    public boolean checkInterceptByStrategies(String url, WebView webView,
                                              @Nullable ILoadUrlCallback strategyCallback) {
        // Without a callback, the registered instances handle the URL with whatever callback they
        // already hold.
        if (strategyCallback == null) {
            for (IStrategy strategy : strategies) {
                if (strategy.checkIntercept(url)) {
                    strategy.dealWithInterceptAction(webView, url);
                    return true;
                }
            }
            return false;
        } else {
            // A fresh chain copies every strategy on each call, so per-request callbacks cannot
            // leak into other requests.
            StrategyChain chain = createStrategyChain();
            chain.setCallback(strategyCallback);
            return chain.checkInterceptByStrategies(url, webView);
        }
    }

    /**
     * create strategy chain
     */
    public StrategyChain createStrategyChain() {
        ArrayList<IStrategy> chain = new ArrayList<>();
        for (IStrategy strategy : strategies) {
            chain.add(strategy.deepCopy());
        }
        return new StrategyChain(chain);
    }

    public List<IStrategy> getStrategyList() {
        return Collections.unmodifiableList(strategies);
    }

    public void init(Context context) {
        // Sorting fixes the order in which strategies are asked to intercept; strategies added
        // after init are appended unsorted and are not initialised.
        Collections.sort(strategies, new StrategyComparator());
        for (IStrategy strategy : strategies) {
            strategy.init(context);
        }
    }

}
