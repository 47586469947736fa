/*
 * An Interceptor that also reports a filter type; FILTER_TYPE_START_UP is 1.
 */
package com.hihonor.gameengine.dispatcher.interceptor.base;

public interface FilterInterceptor extends Interceptor {
    int FILTER_TYPE_START_UP = 1;

    int getFilterType();
}
