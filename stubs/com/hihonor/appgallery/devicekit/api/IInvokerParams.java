/*
 * Stand-in for the app-gallery device kit's store-request parameters interface (not here):
 * the members InvokerParams implements.
 */
package com.hihonor.appgallery.devicekit.api;

public interface IInvokerParams {
    String getDeliverCountry();

    String getLocale();

    String getMcc();

    String getMethod();

    String getMnc();

    String getRequestBody();

    String getRequestUrl();

    String getStoreApi();

    String getStoreUrl();

    void setStoreUrl(String storeUrl);

    String getTs();

    String getVersion();
}
