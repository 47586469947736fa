/*
 * Holds the form fields for the store's delivery-country request and turns them into a URL-encoded
 * request body and a request URL. The constructor sets the API path, the method name and a
 * millisecond timestamp. The Builder fills the device-dependent fields through the static setters,
 * which can write the private fields. The store URL must be set through setStoreUrl before
 * getRequestUrl or getStoreUrl return anything other than an empty string.
 */
package com.hihonor.appgallery.devicekit.impl;

import android.text.TextUtils;

import com.hihonor.appgallery.devicekit.DeviceKitLog;
import com.hihonor.appgallery.devicekit.api.IInvokerParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InvokerParams implements IInvokerParams {
    
    private static final String TAG = "InvokerParams";
    private String storeApi;
    private String deliverCountry;
    private String mcc;
    private String mnc;
    private String locale;
    private String version;
    private String storeUrl;
    private String method;
    private String ts;
    
    public InvokerParams() {
        storeApi = "tlsApis";
        method = "client.https.getDeliverCountry";
        // The timestamp is taken once, at construction, so every body built from the same instance
        // repeats it; DeliveryRegion builds a new instance for each query.
        ts = String.valueOf(System.currentTimeMillis());
    }
    
    @Override
    public String getDeliverCountry() {
        return deliverCountry;
    }
    
    /**
     * The static setters take the instance as an argument and return the value assigned. The
     * Builder writes each field through them.
     */
    public static String setDeliverCountry(InvokerParams self, String country) {
        return self.deliverCountry = country;
    }
    
    @Override
    public String getLocale() {
        return locale;
    }
    
    public static String setLocale(InvokerParams params, String tag) {
        return params.locale = tag;
    }
    
    @Override
    public String getMcc() {
        return mcc;
    }
    
    public static String setMcc(InvokerParams params, String mcc) {
        params.mcc = mcc;
        return mcc;
    }
    
    @Override
    public String getMethod() {
        return method;
    }
    
    @Override
    public String getMnc() {
        return mnc;
    }
    
    public static String setMnc(InvokerParams self, String mnc) {
        return self.mnc = mnc;
    }
    
    /**
     * URLEncoder does form encoding, and the replacements turn it into percent-encoding. For
     * example, "a b*" becomes "a+b*" and then "a%20b%2A". A null value, or an encoding failure,
     * gives an empty string.
     */
    private static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        String urlEncode = "";
        try {
            urlEncode = URLEncoder.encode(value, "UTF-8");
            urlEncode = urlEncode.replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("~", "%7E");
        } catch (UnsupportedEncodingException exception) {
            DeviceKitLog.LOG.w(TAG, "Exception when URL-encoding the request data.");
        }
        return urlEncode;
    }
    
    @Override
    public String getRequestBody() {
        // Fields go out in a fixed order. An unset field still appears, with an empty value, for
        // example "&mnc=" when no MNC was set.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("method=").append(urlEncode(method));
        stringBuilder.append("&ts=").append(urlEncode(ts));
        stringBuilder.append("&deliverCountry=").append(urlEncode(deliverCountry));
        stringBuilder.append("&locale=").append(urlEncode(locale));
        stringBuilder.append("&mcc=").append(urlEncode(mcc));
        stringBuilder.append("&mnc=").append(urlEncode(mnc));
        stringBuilder.append("&version=").append(urlEncode(version));
        return stringBuilder.toString();
    }
    
    @Override
    public String getRequestUrl() {
        if (TextUtils.isEmpty(storeUrl)) {
            DeviceKitLog.LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker' first.");
            return "";
        }
        // Adds a '/' only when the base lacks a trailing one, so bases ending in "/api" and
        // "/api/" both give ".../api/tlsApis".
        if (storeUrl.endsWith("/")) {
            return storeUrl + storeApi;
        } else {
            return storeUrl + '/' + storeApi;
        }
    }
    
    @Override
    public String getStoreApi() {
        return storeApi;
    }
    
    @Override
    public String getStoreUrl() {
        if (TextUtils.isEmpty(storeUrl)) {
            DeviceKitLog.LOG.w(TAG, "mInvoker is empty, must call 'setStoreInvoker' first.");
            return "";
        }
        return storeUrl;
    }
    
    @Override
    public void setStoreUrl(String storeUrl) {
        // Rejecting null or empty here means the empty-URL branches in the getters happen only
        // when no URL was ever set.
        if (TextUtils.isEmpty(storeUrl)) {
            throw new IllegalArgumentException("url must not be null or empty.");
        }
        this.storeUrl = storeUrl;
    }
    
    @Override
    public String getTs() {
        return ts;
    }
    
    @Override
    public String getVersion() {
        return version;
    }
    
    public static String setVersion(InvokerParams self, String version) {
        return self.version = version;
    }
    
    /**
     * Every with-method writes into one shared instance, and build returns that same instance
     * rather than a copy, so calling a with-method after build changes the params already
     * returned. Fields never set stay null.
     */
    public static class Builder {
        private InvokerParams params = new InvokerParams();
        
        public Builder withDeliverCountry(String country) {
            InvokerParams.setDeliverCountry(params, country);
            return this;
        }
        
        public Builder withLocale(String locale) {
            InvokerParams.setLocale(params, locale);
            return this;
        }
        
        public Builder withMcc(String mcc) {
            InvokerParams.setMcc(params, mcc);
            return this;
        }
        
        public Builder withMnc(String mnc) {
            InvokerParams.setMnc(params, mnc);
            return this;
        }
        
        public Builder withVersion(String version) {
            InvokerParams.setVersion(params, version);
            return this;
        }
        
        
        public IInvokerParams build() {
            return params;
        }
    }
}
