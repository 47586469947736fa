/*
 * Public entry point that wraps each native check in a result object. It calls native code only
 * when NativeLib.isArmAbi is true, so the unloaded library is never reached. On other devices each
 * result keeps code 0, and every flag reads false. isPY delegates to one shared NativeLib
 * instance.
 */
package com.hihonor.cloudservice.usm.skit.detect;

import android.content.Context;

import com.hihonor.cloudservice.usm.skit.detect.bean.DgResult;
import com.hihonor.cloudservice.usm.skit.detect.bean.RtResult;
import com.hihonor.cloudservice.usm.skit.detect.bean.SmtResult;

public class RiskDetect {
    private static NativeLib nativeLib = new NativeLib();

    public static SmtResult isSMT() {
        SmtResult result = new SmtResult();
        if (NativeLib.isArmAbi()) {
            result.setCode(NativeLib.isSMT());
        }
        return result;
    }

    public static RtResult isRT() {
        RtResult result = new RtResult();
        if (NativeLib.isArmAbi()) {
            result.setCode(NativeLib.isRT());
        }
        return result;
    }

    public static DgResult isDG() {
        DgResult result = new DgResult();
        if (NativeLib.isArmAbi()) {
            result.setCode(NativeLib.isDG());
        }
        return result;
    }

    public static int isPY(Context context) {
        return nativeLib.isPY(context);
    }
}
