/*
 * Runs ads through an ordered list of filters. The first filter that returns a result rejects the
 * ad, and later filters are not consulted. Filters apply in the order addFilter registered them.
 * The list entry points remove rejected ads and nulls from the caller's list in place, so that
 * list must support removal. The plain list form only logs rejections, while the ResFilterBean
 * form also reports each one and records it in the bean. The single-ad form removes nothing and
 * hands the result to a consumer instead.
 */
package com.hihonor.mms.ads.ppskit.base.callback.filter;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.utils.CollectionUtil;
import com.hihonor.adsdk.common.utils.Consumer;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.AdFilterEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.BaseEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.utils.AnalyticsUtils;
import com.hihonor.mms.ads.ppskit.base.report.track.bean.FilterTrackBean;
import com.hihonor.mms.ads.ppskit.base.utils.AdHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class FilterChain {
    private static final String LOG_TAG = "AdFilteringLog";
    /**
     * Kept in registration order, which decides the result an ad gets when several filters would
     * reject it.
     */
    private final List<AdFilter> filters = new ArrayList<>();


    /**
     * Receives each rejected ad together with the result from the filter that rejected it.
     */
    public interface Callback2 {
        void onFiltered(@NonNull BaseAdInfo data, @NonNull FilterResult result);
    }

    /**
     * Sends two reports per rejection: a track report with the error code as text plus the ad's
     * monitor URLs, and an analytics event built from the ad. Extras are copied onto the event
     * before it is sent, so they appear in it.
     */
    private void reportFilterResult(@NonNull final BaseAdInfo data, @NonNull final FilterResult result) {
        int errorCode = result.getErrorCode();
        String errorMsg = result.getErrorMsg();
        String adId = data.getAdId();
        String slotId = data.getAdUnitId();
        String requestId = data.getAdRequestId();
        List<String> monitorUrls = AdHelper.getMonitorUrls(data);

        new FilterTrackBean(String.valueOf(errorCode), errorMsg)
                .report(adId, slotId, requestId, monitorUrls, data.getSdkContext());

        AdBaseEventBean eventBean = AnalyticsUtils.createEventBean(data);
        BaseEvent splashFilterEvent = new AdFilterEvent(errorCode, errorMsg, slotId, eventBean);
        result.applyExtras(splashFilterEvent);
        splashFilterEvent.report(data.getSdkContext());
    }

    public void addFilter(AdFilter filter) {
        if (Objects.isNull(filter)) {
            AdLog.error(LOG_TAG, "FilterChain addFilter filter is null");
            return;
        }
        filters.add(filter);
    }

    /**
     * Removes rejected and null entries from dataList without reporting them; rejections are only
     * logged.
     */
    public void filter(List<BaseAdInfo> dataList) {
        filterList(dataList, null);
    }

    public void filter(ResFilterBean filterBean) {
        if (Objects.isNull(filterBean)) {
            AdLog.error(LOG_TAG, "FilterChain filter, filterBean is null");
            return;
        }
        // Report each filtered ad and record it in the bean's results.
        filterList(filterBean.getSourceData(), (data, result) -> {
            reportFilterResult(data, result);
            FilterAd filterAd = new FilterAd(result.getErrorCode(), data.getAdId(),
                    data.getAppPackage(), data.getPromotionPurpose());
            filterBean.addResultsData(filterAd);
        });
    }

    /**
     * Checks one ad without altering any list. The consumer receives the first rejection before it
     * is reported and logged, and is not called when every filter returns null.
     */
    public void filter(BaseAdInfo data, Consumer<FilterResult> resultConsumer) {
        if (data == null) {
            AdLog.error(LOG_TAG, "FilterChain filter, BaseAdInfo is null");
            return;
        }
        if (resultConsumer == null) {
            AdLog.error(LOG_TAG, "FilterChain filter, consumer is null");
            return;
        }
        for (AdFilter filter : filters) {
            FilterResult result = filter.filter(data);
            if (result != null) {
                resultConsumer.accept(result);
                reportFilterResult(data, result);
                logFilterResult(data, result);
                break;
            }
        }
    }

    private void filterList(List<BaseAdInfo> dataList, Callback2 filterCallback) {
        if (CollectionUtil.isEmpty(dataList)) {
            AdLog.error(LOG_TAG, "FilterChain filter, infos is isEmpty");
            return;
        }
        AdLog.info(LOG_TAG, "【Check filter】FilterChain filter start. data size "
                + CollectionUtil.size(dataList));
        Iterator<BaseAdInfo> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            BaseAdInfo info = iterator.next();
            if (info == null) {
                AdLog.error(LOG_TAG, "FilterChain filter, BaseAdInfo is null");
                // Null entries are dropped so that the list afterwards holds only ads that went
                // through the filters.
                iterator.remove();
                continue;
            }
            for (AdFilter filter : filters) {
                FilterResult result = filter.filter(info);
                if (result != null) {
                    // Removal goes through the iterator, because removing from the list directly
                    // during iteration would break the loop.
                    iterator.remove();
                    if (filterCallback != null) {
                        filterCallback.onFiltered(info, result);
                    }
                    logFilterResult(info, result);
                    // Stopping at the first rejection means an ad is removed, reported and logged
                    // only once.
                    break;
                }
            }
        }
        // Comparing this size with the start size shows how many ads were dropped.
        AdLog.info(LOG_TAG, "【Check filter】FilterChain filter.. end. data size "
                + CollectionUtil.size(dataList));
    }

    private void logFilterResult(@NonNull BaseAdInfo baseAdInfo, @NonNull FilterResult result) {
        AdLog.info(LOG_TAG, "ErrorCode:" + result.getErrorCode()
                + ";ErrorMsg:" + result.getErrorMsg()
                + ";AdType:" + baseAdInfo.getAdType()
                + ";PromotionPurpose:" + baseAdInfo.getPromotionPurpose()
                + ";InstallPkgType:" + baseAdInfo.getInstallPkgType()
                + ";PackageName:" + baseAdInfo.getAppPackage()
                + ";PackageType:" + baseAdInfo.getPkgType()
                + ";AdId:" + baseAdInfo.getAdId()
                + ";AdRequestId:" + baseAdInfo.getAdRequestId()
                + ";");
    }
}
