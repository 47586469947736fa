/*
 * Guards each call into the shared VSim.V_SIM_API. Any Exception is logged with the call and
 * subscription id, and a neutral value of "", -1 or false is returned instead, so callers such as
 * HnSim never see the exception.
 */
package com.hihonor.appgallery.base.sim.impl;

import android.util.Log;

import com.hihonor.appgallery.base.simopt.VSim;

public final class OperatorWrapper
{

    private static final String LOG_TAG = "OperatorWrapper";

    public static String getNetworkOperator(int subId)
    {
        try
        {
            return VSim.V_SIM_API.getNetworkOperator(subId);
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Exception when calling 'VSim.V_SIM_API.getNetworkOperator(" + subId + ")'.");
            return "";
        }
    }

    public static int getVSimSubId() {
        try {
            return VSim.V_SIM_API.getVSimSubId();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception when calling 'VSim.V_SIM_API.getVSimSubId()'.");
            // -1 is negative, which HnSim treats as no virtual SIM.
            return -1;
        }
    }

    public static boolean hasIccCard(int subId) {
        try {
            return VSim.V_SIM_API.hasIccCard(subId);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception when calling 'VSim.V_SIM_API.hasIccCard(" + subId + ")'.");
            return false;
        }
    }
}
