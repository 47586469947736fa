/*
 * One step run by LoginChain; configuration changes reach only the current step.
 */
package org.brivirel.account.common.chain;

import android.content.res.Configuration;

public interface IHandler {

    void handle(LoginChain chain);

    default void onConfigurationChanged(Configuration newConfig) {

    }

}
