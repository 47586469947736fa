/*
 * Stand-in for the app-gallery base library's virtual-SIM interface (not here): what
 * VSimApiImpl and its subclasses implement and OperatorWrapper calls through VSim.V_SIM_API.
 */
package com.hihonor.appgallery.base.simopt;

public interface VSimApi {
    String getNetworkOperator(int subId);

    int getVSimSubId();

    boolean hasIccCard(int subId);
}
