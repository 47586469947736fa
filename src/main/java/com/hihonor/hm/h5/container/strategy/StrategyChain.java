/*
 * Holds one ordered list of strategies and offers a URL to each in turn; the first whose
 * checkIntercept accepts it handles it. StrategyManager builds chains from deep copies, so
 * setCallback can give every strategy in a chain a per-request callback without touching the
 * registered ones.
 */
package com.hihonor.hm.h5.container.strategy;

import android.webkit.WebView;

import com.hihonor.hm.h5.container.ILoadUrlCallback;

import java.util.ArrayList;

public class StrategyChain {

    private final ArrayList<IStrategy> strategies;

    public StrategyChain(ArrayList<IStrategy> strategies) {
        // The list is stored as given, not copied, so addStrategy and getStrategyList work on the
        // caller's own list.
        this.strategies = strategies;
    }

    /**
     * add strategy to current chain
     */
    public void addStrategy(IStrategy strategy) {
        strategies.add(strategy);
    }

    /**
     * check and intercept url by strategy List
     */
    public boolean checkInterceptByStrategies(String url, WebView webView) {
        // List order decides which strategy wins, and strategies after the first match are not
        // checked.
        for (IStrategy strategy : strategies) {
            if (strategy.checkIntercept(url)) {
                strategy.dealWithInterceptAction(webView, url);
                return true;
            }
        }
        return false;
    }

    public ArrayList<IStrategy> getStrategyList() {
        return strategies;
    }

    /**
     * settings call back
     */
    public void setCallback(ILoadUrlCallback callback) {
        for (IStrategy strategy : strategies) {
            strategy.setStrategyCallback(callback);
        }
    }

}
