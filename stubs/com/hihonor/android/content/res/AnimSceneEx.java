// Stand-in for the Honor ROM's AnimSceneEx (device framework, not on the JVM): the device defines
// no animation scenes, so no parameter is found (null).
package com.hihonor.android.content.res;

import android.content.Context;

public final class AnimSceneEx {
    private AnimSceneEx() {
    }

    public static Object getParameter(Context context, String scene, String target, String animation,
                                      String name, int type) {
        return null;
    }
}
