package com.hihonor.appgallery.devicekit.api;

/**
 * Result parsed from the store's response body, which carries
 * "rtnCode" and "deliverCountry".
 *
 */
public class InvokerResult {
    
    /**
     * DeliveryRegion caches a region only when rtnCode equals this value and deliverCountry is
     * non-empty.
     */
    public static final int RTNCODE_OK = 0;
    
    private int rtnCode;
    private String deliverCountry;
    
    public InvokerResult(int rtnCode, String deliverCountry) {
        this.rtnCode = rtnCode;
        this.deliverCountry = deliverCountry;
    }
    
    /**
     * Returned country.
     *
     * @return country
     */
    public String getDeliverCountry() {
        return deliverCountry;
    }
    
    /**
     * Return value. </p>
     * {@link #RTNCODE_OK} means success.
     *
     * @return return value
     */
    public int getRtnCode() {
        return rtnCode;
    }
}
