// Stand-in: the Honor network kit's application-context holder of its HTTP client (not here);
// the kit's context is the one its ContextManager keeps.
package com.hihonor.cloudservice.framework.network.util;

import android.content.Context;

import com.hihonor.cloudservice.framework.netdiag.util.ContextManager;

public final class ContextUtil {
    private ContextUtil() {
    }

    public static Context getContext() {
        return ContextManager.getContext();
    }
}
