/*
 * Offers a static init hook that takes the Application; its body is empty.
 */
package com.hihonor.gameengine.blockcanary;

import android.app.Application;

public class BlockCanary {
    public static void init(Application application) {
    }
}
