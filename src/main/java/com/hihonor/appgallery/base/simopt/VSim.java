/*
 * Holds the single VSimApi instance, an MImpl created once at class initialization.
 */
package com.hihonor.appgallery.base.simopt;

public class VSim
{

    public final static VSimApi V_SIM_API;

    private static VSimApi createVSimApi()
    {
        return new MImpl();
    }

    static
    {
        V_SIM_API = createVSimApi();
    }
}
