/*
 * Stand-in for the attribution SDK's GRS interceptor (not here): asks GRS for the
 * service's URL and, when it names one, sends the request to that host; else the request keeps
 * its own base URL.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GrsInterceptor implements Interceptor {
    private final String appName;
    private final String domain;
    private final String service;
    private final CountryProvider countryProvider;

    public GrsInterceptor(String appName, String domain, String service, CountryProvider countryProvider) {
        this.appName = appName;
        this.domain = domain;
        this.service = service;
        this.countryProvider = countryProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = GrsUrlHelper.fetchGrsUrl(AppContext.getInstance().getContext(), appName, domain, service,
            countryProvider);
        HttpUrl grsUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (grsUrl != null) {
            HttpUrl target = request.url().newBuilder().scheme(grsUrl.scheme()).host(grsUrl.host())
                .port(grsUrl.port()).build();
            request = request.newBuilder().url(target).build();
        }
        return chain.proceed(request);
    }
}
