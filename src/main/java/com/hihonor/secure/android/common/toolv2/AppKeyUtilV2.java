/*
 * Static facade over one shared NativeLib: each public method calls initLib first, so the native
 * library is loaded once per process, then forwards its arguments unchanged to the matching native
 * method.
 */
package com.hihonor.secure.android.common.toolv2;

import android.content.Context;
import android.util.Log;

public class AppKeyUtilV2 {
    private static final  NativeLib nativeLib=new NativeLib();
    private static boolean hasInit = false;
    /**
     * Synchronized so concurrent first calls load only once; hasInit is set after init returns, so
     * a load that throws is retried on the next call.
     */
    private static  synchronized void initLib(Context context){
        if(!hasInit){
            Log.i("AppKeyUtilV2","initLib");
            nativeLib.init(context);
            hasInit  = true;
        }

    }


    public static String rk(Context context,byte[] data,String cKey){
        initLib(context);
        return nativeLib.rk(context,data,cKey);
    }

    public static String hs(Context context,byte[] text,String cKey,String salt){
        initLib(context);
        return nativeLib.hs(context,text,cKey,salt);
    }

    public static String hs2(Context context,String text,String cKey){
        initLib(context);
        return nativeLib.hs2(context,text,cKey);
    }


    public static RkResult rk2(Context context,byte[] data,String cKey){
        initLib(context);
        NativeLib.RetInfo retInfo= nativeLib.rk2(context,data,cKey);
        // fromCode returns null for a native code that has no ResultCode constant.
        return new RkResult(ResultCode.fromCode(retInfo.code),retInfo.info);
    }

    public static void init(Context context){
        initLib(context);
    }



}
