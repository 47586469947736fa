/*
 * A login step given its chain; configuration changes are ignored unless overridden.
 */
package org.brivirel.features.account.impl.chain;

import android.content.res.Configuration;

public interface IHandler {
    void handle(LoginChain chain);

    default void onConfigurationChanged(Configuration newConfig) {
    }
}
