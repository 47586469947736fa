/*
 * Works out the device's delivery country as a Region. getDeliveryRegion runs computeRegion on a
 * background task, which first tries three local checks, each of which can only recognize China:
 * the default locale's country, the "ro.product.locale.region" property, and a "ro.product.locale"
 * value containing CN. Otherwise it builds InvokerParams and asks the invoker set through
 * setStoreInvoker. Successful results, local or from the store, are kept in cachedRegion and
 * returned on every later call. Failure results carry an empty country and a flag naming the
 * cause, and are not cached, so the next call tries again.
 */
package com.hihonor.appgallery.devicekit.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hihonor.appgallery.base.os.HnSystemProperties;
import com.hihonor.appgallery.base.sim.HnSim;
import com.hihonor.appgallery.devicekit.DeviceKitLog;
import com.hihonor.appgallery.devicekit.api.IDeliveryRegion;
import com.hihonor.appgallery.devicekit.api.IInvokerParams;
import com.hihonor.appgallery.devicekit.api.IStoreInvoker;
import com.hihonor.appgallery.devicekit.api.InvokerResult;
import com.hihonor.appgallery.devicekit.api.Region;
import com.hihonor.hmf.annotation.ApiDefine;
import com.hihonor.hmf.tasks.Task;
import com.hihonor.hmf.tasks.Tasks;
import com.hihonor.secure.android.common.util.SafeString;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

@ApiDefine(uri = IDeliveryRegion.class)
public class DeliveryRegion implements IDeliveryRegion {
    
    private static final String TAG = "DeliveryRegion";
    
    private static final String DEFAULT_COUNTRY = "CN";
    
    private static final String DEFAULT_LANGUAGE = "en";
    
    private static final String FALLBACK_COUNTRY = "US";
    
    private static final String CLIENT_VERSION = "9.0.1";
    
    private static final String EMPTY = "";
    
    /**
     * Joins with underscores only when both language and country are non-empty; for example "zh",
     * "Hans", "CN" gives "zh_Hans_CN" and "en", "", "US" gives "en_US". If either is missing, the
     * language is returned alone.
     */
    private static String joinLocale(String language,
                                     String script,
                                     String country) {
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(script)) {
                return language + "_" + script + "_" + country;
            } else {
                return language + "_" + country;
            }
        }
        return language;
    }
    
    /**
     * Written only on success paths and never cleared, so once set it is returned on every later
     * call, even after the device locale changes or a different invoker is set.
     */
    private Region cachedRegion;
    private IStoreInvoker storeInvoker;
    
    private static String getProductLocale() {
        return nullToEmpty(HnSystemProperties.get("ro.product.locale", EMPTY));
    }
    
    private static String getProductLocaleRegion() {
        return nullToEmpty(HnSystemProperties.get("ro.product.locale.region", EMPTY));
    }
    
    /**
     * Keeps the text after the last '-', or after the last '_' if there is no '-'; for example
     * "en-GB" gives "GB" and "en_US" gives "US". A value with neither separator is returned
     * unchanged.
     */
    private static String stripLocalePrefix(String value) {
        int index = value.lastIndexOf("-");
        if (index == -1) {
            index = value.lastIndexOf("_");
        }
        if (index != -1) {
            value = SafeString.substring(value, index + 1);
        }
        return value;
    }
    
    private static String getSystemCountry() {
        Locale locale = Locale.getDefault();
        return locale != null ? nullToEmpty(locale.getCountry()) : EMPTY;
    }
    
    /**
     * Returns false when the service is missing, when there is no active connected network, or
     * when the lookup throws SecurityException, which is treated as having no network.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = null;
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException ignored) {
            }
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Fills gaps so the tag always has a language and a country. A null locale, or an empty
     * language or country, falls back to "en" and "US"; for example, a locale with language "fr"
     * and no country becomes "fr_US".
     */
    private static String buildLocaleTag(Locale locale) {
        String language;
        String script;
        String country;
        if (locale != null) {
            language = locale.getLanguage();
            script = locale.getScript();
            country = locale.getCountry();
        } else {
            language = DEFAULT_LANGUAGE;
            script = EMPTY;
            country = FALLBACK_COUNTRY;
        }
        return joinLocale(
                !TextUtils.isEmpty(language) ? language : DEFAULT_LANGUAGE,
                !TextUtils.isEmpty(script) ? script : EMPTY,
                !TextUtils.isEmpty(country) ? country : FALLBACK_COUNTRY
        );
    }
    
    /**
     * The checks run in order and the first match wins, each caching a CN region whose flag names
     * the source that matched. isChina ignores case, so a default locale country of "cn" also
     * gives SETTINGS_COUNTRY.
     */
    private Region computeRegion(Context context) {
        if (cachedRegion != null) {
            return cachedRegion;
        }
        
        String systemCountry = getSystemCountry();
        if (isChina(systemCountry)) {
            cachedRegion = new Region(DEFAULT_COUNTRY, Region.SETTINGS_COUNTRY);
            return cachedRegion;
        }
        
        String productLocaleRegion = getProductLocaleRegion();
        if (isChina(productLocaleRegion)) {
            cachedRegion = new Region(DEFAULT_COUNTRY, Region.LOCALE_REGION);
            return cachedRegion;
        }
        
        // Consulted only when the region property is empty, and matched by substring after
        // upper-casing, so a product locale such as "zh-cn" or "zh_Hans_CN" qualifies.
        if (TextUtils.isEmpty(productLocaleRegion)
                && toUpperCase(getProductLocale()).contains(DEFAULT_COUNTRY)) {
            cachedRegion = new Region(DEFAULT_COUNTRY, Region.LOCALE_COUNTRY);
            return cachedRegion;
        }
        
        return queryRegionFromStore(context);
    }
    
    /**
     * These early failures are returned without caching, so a later call checks again, for example
     * once the network is up.
     */
    private Region queryRegionFromStore(Context context) {
        if (storeInvoker == null) {
            return new Region(EMPTY, Region.NULL_INVOKER);
        }
        if (!isNetworkConnected(context)) {
            return new Region(EMPTY, Region.NO_NETWORK);
        }
        
        String productLocaleRegion = getProductLocaleRegion();
        // The region property is preferred as the country hint sent to the store. When it is
        // empty, the tail of "ro.product.locale" is used instead, so "en-GB" sends "GB".
        String deliverCountry = productLocaleRegion;
        if (TextUtils.isEmpty(deliverCountry)) {
            deliverCountry = stripLocalePrefix(getProductLocale());
        }
        
        // The request also carries the default-locale tag, the network MCC and MNC, and the fixed
        // client version.
        IInvokerParams params = new InvokerParams.Builder()
                .withDeliverCountry(deliverCountry)
                .withLocale(buildLocaleTag(Locale.getDefault()))
                .withMcc(HnSim.getNetworkMcc())
                .withMnc(HnSim.getNetworkMnc())
                .withVersion(CLIENT_VERSION)
                .build();
        return fetchRegion(params);
    }
    
    /**
     * Each failure maps to its own flag. A thrown exception gives EXCEPTION_INVOKER, a null or
     * unparsable body gives NULL_RESULT, and a non-zero rtnCode or an empty country gives
     * STORE_FAILURE.
     */
    private Region fetchRegion(IInvokerParams params) {
        String responseJson;
        try {
            responseJson = storeInvoker.invoker(params);
        } catch (Exception exception) {
            DeviceKitLog.LOG.e(TAG, "Exception when calling 'invoker'.");
            return new Region(EMPTY, Region.EXCEPTION_INVOKER);
        }
        
        InvokerResult invokerResult = parseResult(responseJson);
        if (invokerResult == null) {
            DeviceKitLog.LOG.e(TAG, "Null-result when calling 'invoker'.");
            return new Region(EMPTY, Region.NULL_RESULT);
        }
        
        DeviceKitLog.LOG.i(TAG,
                "Response of 'client.https.getDeliverCountry', rtnCode: "
                        + invokerResult.getRtnCode()
                        + ", : " + invokerResult.getDeliverCountry());
        
        // Only rtnCode 0 with a non-empty country is cached. Region upper-cases the country, so a
        // reply of "gb" is stored as "GB".
        if (invokerResult.getRtnCode() == InvokerResult.RTNCODE_OK
                && !TextUtils.isEmpty(invokerResult.getDeliverCountry())) {
            cachedRegion = new Region(invokerResult.getDeliverCountry(), Region.STORE_OK);
            return cachedRegion;
        }
        return new Region(EMPTY, Region.STORE_FAILURE);
    }
    
    private static boolean isChina(String country) {
        return DEFAULT_COUNTRY.equalsIgnoreCase(country);
    }
    
    /**
     * rtnCode is read with getInt, so a body that lacks it or is not a JSON object gives null.
     * deliverCountry is optional, and optString gives an empty string when it is absent.
     */
    private InvokerResult parseResult(String responseJson) {
        if (responseJson != null) {
            try {
                JSONObject responseObj = new JSONObject(responseJson);
                int rtnCode = responseObj.getInt("rtnCode");
                String deliverCountry = responseObj.optString("deliverCountry");
                return new InvokerResult(rtnCode, deliverCountry);
            } catch (JSONException exception) {
                DeviceKitLog.LOG.e(TAG, "JSONException when parsing response.");
            }
        }
        return null;
    }
    
    /**
     * Returned result on the task.
     */
    @Override
    public Task<Region> getDeliveryRegion(final Context context) {
        // Checked on the caller's thread, so a null context fails at once instead of inside the
        // task.
        Objects.requireNonNull(context, "context must not be null.");
        return Tasks.callInBackground(new Callable<Region>() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
            
            @Override
            public Region call() {
                NBSRunnableInstrumentation.preRunMethod(this);
                // The system property reads, the network check and the store call all run here on
                // the background thread, off the caller's thread.
                Region region = computeRegion(context);
                DeviceKitLog.LOG.i(TAG, "Delivery region, flag: " + region.getFlag() + ", region: " + region.getCountry());
                NBSRunnableInstrumentation.sufRunMethod(this);
                return region;
            }
        });
    }
    
    @Override
    public void setStoreInvoker(IStoreInvoker invoker) {
        // Replacing the invoker does not clear cachedRegion; it only affects queries made while no
        // region is cached.
        Objects.requireNonNull(invoker, "invoker must not be null.");
        storeInvoker = invoker;
    }
    
    private static String nullToEmpty(String value) {
        return value == null ? EMPTY : value;
    }
    
    /**
     * Locale.US keeps upper-casing independent of the device locale, where some languages map
     * letters differently.
     */
    private static String toUpperCase(String value) {
        return value == null ? EMPTY : value.toUpperCase(Locale.US);
    }
}
