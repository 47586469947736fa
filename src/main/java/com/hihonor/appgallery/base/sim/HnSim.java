/*
 * Reads a PLMN string through OperatorWrapper and splits it into the first three characters as the
 * MCC and the remainder as the MNC. The network helpers chain the lookup and the split.
 */
package com.hihonor.appgallery.base.sim;

import android.text.TextUtils;

import com.hihonor.appgallery.base.sim.impl.OperatorWrapper;
import com.hihonor.secure.android.common.util.SafeString;

public class HnSim
{

    public static String getMccFromPlmn(final String plmn)
    {
        String mcc = "";
        // The PLMN needs more than three characters, so "46000" gives "460" here and "00" as the
        // MNC. A bare "460", null or empty input gives "" for both.
        if (plmn != null && plmn.length() > 3)
        {
            mcc = SafeString.substring(plmn, 0, 3);
        }
        return mcc;
    }

    public static String getMncFromPlmn(final String plmn)
    {
        String mnc = "";
        if (plmn != null && plmn.length() > 3)
        {
            mnc = SafeString.substring(plmn, 3);
        }
        return mnc;
    }

    public static String getNetworkMcc()
    {
        return getMccFromPlmn(getNetworkPlmn());
    }

    public static String getNetworkMnc()
    {
        return getMncFromPlmn(getNetworkPlmn());
    }

    // Prefers the virtual SIM, then the cards in slot 0 and slot 1.
    public static String getNetworkPlmn()
    {
        // A negative subscription id means no virtual SIM. OperatorWrapper also returns -1 when
        // the underlying call throws.
        int vsimSubId = OperatorWrapper.getVSimSubId();
        if (vsimSubId >= 0)
        {
            String vsimPlmn = OperatorWrapper.getNetworkOperator(vsimSubId);
            // isEmpty also covers a null operator string, so the next source is tried.
            if (!TextUtils.isEmpty(vsimPlmn))
            {
                return vsimPlmn;
            }
        }
        if (OperatorWrapper.hasIccCard(0))
        {
            String plmn = OperatorWrapper.getNetworkOperator(0);
            if (!TextUtils.isEmpty(plmn))
            {
                return plmn;
            }
        }
        if (OperatorWrapper.hasIccCard(1))
        {
            String plmn = OperatorWrapper.getNetworkOperator(1);
            if (!TextUtils.isEmpty(plmn))
            {
                return plmn;
            }
        }
        return "";
    }
}
