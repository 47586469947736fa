// Stand-in for the Honor ROM's UserHandleEx (device framework, not on the JVM): the platform's
// user id of this process.
package com.hihonor.android.os;

import android.os.Process;
import android.os.UserHandle;

public final class UserHandleEx {
    private UserHandleEx() {
    }

    public static int myUserId() {
        return UserHandle.getUserId(Process.myUid());
    }
}
