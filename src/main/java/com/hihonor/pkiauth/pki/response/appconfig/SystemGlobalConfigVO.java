/*
 * Wraps a Gson-mapped list of key/value risk-control entries and answers typed questions about
 * them: whether risk control is on, the ad mask count and percent, a seconds limit for ads, and
 * the repeat-click count and time. Each getter finds the first entry whose configKey matches its
 * constant, parses configValue, and stores the result in its own cache field. A missing list, a
 * missing entry, a null value or unparsable text all give false or -1, and that fallback is cached
 * as well.
 */
package com.hihonor.pkiauth.pki.response.appconfig;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Optional;

public class SystemGlobalConfigVO {

    /**
     * Filled from the JSON key riskConfigList. Each getter reads the list only on its first call,
     * so replacing or editing the list afterwards does not change values already cached.
     */
    @SerializedName("riskConfigList")
    public List<GlobalConfigVO> riskConfigList;

    /**
     * Each cache is a boxed type whose null means not yet computed. Once a getter stores a value,
     * including the false or -1 fallback, the value is never reset.
     */
    private Boolean riskControlEnabledCache = null;
    private Integer adMaskCountCache = null;
    private Integer adMaskPercentCache = null;
    private Integer maxShowAdInSecondsCache = null;
    private Integer adRepeatClickCountCache = null;
    private Integer adRepeatClickTimeCache = null;

    /**
     * These keys are compared to configKey with exact, case-sensitive equals.
     * AdComponentObstruction feeds both mask getters and AdRepeatedClicks feeds both repeat-click
     * getters, with each getter reading a different comma field.
     */
    private static final String activateRiskControlKey = "ActivateRiskControlAdReview";
    private static final String adComponentObstructionKey = "AdComponentObstruction";
    private static final String adMultiplePopUpsKey = "AdMultiplePopUps";
    private static final String adRepeatedClicksKey = "AdRepeatedClicks";

    /**
     * Returns true only when the first ActivateRiskControlAdReview entry has the value 1 after
     * trimming. For example, " 1 " gives true, while "true" or "2" give false.
     */
    public boolean isEnableRiskControl() {
        // 命中缓存后, 直接返回
        if (riskControlEnabledCache != null) {
            return riskControlEnabledCache;
        }
        // 未命中缓存, 构建数据, 并返回, 同时更新缓存
        if (riskConfigList == null || riskConfigList.isEmpty()) {
            riskControlEnabledCache = false;
            return false;
        }
        // findFirst means that when a key appears more than once, only the earliest entry in the
        // list counts.
        Optional<GlobalConfigVO> activateRiskControlAdReview = riskConfigList.stream()
                .filter(globalConfigVO -> globalConfigVO.configKey.equals(activateRiskControlKey))
                .findFirst();
        if (!activateRiskControlAdReview.isPresent()) {
            riskControlEnabledCache = false;
            return false;
        }
        String configValue = activateRiskControlAdReview.get().configValue;
        if (configValue == null) {
            riskControlEnabledCache = false;
            return false;
        }
        riskControlEnabledCache = "1".equals(configValue.trim());
        return riskControlEnabledCache;
    }

    /**
     * Returns the first comma-separated field of the AdComponentObstruction value, so "3,50" gives
     * 3. Any missing piece or non-integer text gives -1, so a configured -1 cannot be told apart
     * from no configuration.
     */
    public int adMaskCount() {
        // 命中缓存后, 直接返回
        if (adMaskCountCache != null) {
            return adMaskCountCache;
        }
        // 未命中缓存, 构建数据, 并返回, 同时更新缓存
        if (riskConfigList == null || riskConfigList.isEmpty()) {
            adMaskCountCache = -1;
            return -1;
        }
        Optional<GlobalConfigVO> adComponentObstruction = riskConfigList.stream()
                .filter(globalConfigVO -> globalConfigVO.configKey.equals(adComponentObstructionKey))
                .findFirst();
        if (!adComponentObstruction.isPresent()) {
            adMaskCountCache = -1;
            return -1;
        }
        String configValue = adComponentObstruction.get().configValue;
        if (configValue == null) {
            adMaskCountCache = -1;
            return -1;
        }
        // String.split drops trailing empty strings, so a value made only of commas, such as ",",
        // gives an empty array. The length check catches that case before indexing.
        String[] values = configValue.split(",");
        if (values.length < 1) {
            adMaskCountCache = -1;
            return -1;
        }
        try {
            // Trimming first lets a value such as "3, 50" parse, since parseInt rejects
            // surrounding spaces.
            values[0] = values[0].trim();
            adMaskCountCache = Integer.parseInt(values[0]);
            return adMaskCountCache;
        } catch (Exception e) {
            adMaskCountCache = -1;
            return -1;
        }
    }

    /**
     * Returns the second field of the same AdComponentObstruction value, so "3,50" gives 50. A
     * value of "3" splits into one element and gives -1.
     */
    public int adMaskPercent() {
        // 命中缓存后, 直接返回
        if (adMaskPercentCache != null) {
            return adMaskPercentCache;
        }
        // 未命中缓存, 构建数据, 并返回, 同时更新缓存
        if (riskConfigList == null || riskConfigList.isEmpty()) {
            adMaskPercentCache = -1;
            return -1;
        }
        Optional<GlobalConfigVO> adComponentObstruction = riskConfigList.stream()
                .filter(globalConfigVO -> globalConfigVO.configKey.equals(adComponentObstructionKey))
                .findFirst();
        if (!adComponentObstruction.isPresent()) {
            adMaskPercentCache = -1;
            return -1;
        }
        String configValue = adComponentObstruction.get().configValue;
        if (configValue == null) {
            adMaskPercentCache = -1;
            return -1;
        }
        String[] values = configValue.split(",");
        if (values.length < 2) {
            adMaskPercentCache = -1;
            return -1;
        }
        try {
            values[1] = values[1].trim();
            adMaskPercentCache = Integer.parseInt(values[1]);
            return adMaskPercentCache;
        } catch (Exception e) {
            adMaskPercentCache = -1;
            return -1;
        }
    }

    /**
     * Parses the whole AdMultiplePopUps value as one integer without splitting. "30" gives 30,
     * while "30,5" fails parseInt and caches -1.
     */
    public int maxShowAdInSeconds() {
        // 命中缓存后, 直接返回
        if (maxShowAdInSecondsCache != null) {
            return maxShowAdInSecondsCache;
        }
        // 未命中缓存, 构建数据, 并返回, 同时更新缓存
        if (riskConfigList == null || riskConfigList.isEmpty()) {
            maxShowAdInSecondsCache = -1;
            return -1;
        }
        Optional<GlobalConfigVO> adMultiplePopUps = riskConfigList.stream()
                .filter(globalConfigVO -> globalConfigVO.configKey.equals(adMultiplePopUpsKey))
                .findFirst();
        if (!adMultiplePopUps.isPresent()) {
            maxShowAdInSecondsCache = -1;
            return -1;
        }
        String configValue = adMultiplePopUps.get().configValue;
        if (configValue == null) {
            maxShowAdInSecondsCache = -1;
            return -1;
        }
        try {
            maxShowAdInSecondsCache = Integer.parseInt(configValue.trim());
            return maxShowAdInSecondsCache;
        } catch (Exception e) {
            maxShowAdInSecondsCache = -1;
            return -1;
        }
    }

    /**
     * Returns the second comma field of the AdRepeatedClicks value, so "10,3" gives 3. Only
     * NumberFormatException is caught, which is the exception parseInt throws for bad text.
     */
    public int adRepeatClickCount() {
        if (adRepeatClickCountCache != null) {
            return adRepeatClickCountCache;
        }
        if (riskConfigList == null || riskConfigList.isEmpty()) {
            adRepeatClickCountCache = -1;
            return -1;
        }
        Optional<GlobalConfigVO> adRepeatedClicks = riskConfigList.stream()
                .filter(globalConfigVO -> globalConfigVO.configKey.equals(adRepeatedClicksKey))
                .findFirst();
        if (!adRepeatedClicks.isPresent()) {
            adRepeatClickCountCache = -1;
            return -1;
        }
        String configValue = adRepeatedClicks.get().configValue;
        if (configValue == null) {
            adRepeatClickCountCache = -1;
            return -1;
        }
        String[] split = configValue.split(",");
        if (split.length < 2) {
            adRepeatClickCountCache = -1;
            return -1;
        }
        try {
            split[1] = split[1].trim();
            adRepeatClickCountCache = Integer.parseInt(split[1]);
            return adRepeatClickCountCache;
        } catch (NumberFormatException e) {
            adRepeatClickCountCache = -1;
            return -1;
        }
    }

    /**
     * Returns the first comma field of the same AdRepeatedClicks value that adRepeatClickCount
     * splits, so "10,3" gives 10.
     */
    public int adRepeatClickTime() {
        if (adRepeatClickTimeCache != null) {
            return adRepeatClickTimeCache;
        }
        if (riskConfigList == null || riskConfigList.isEmpty()) {
            adRepeatClickTimeCache = -1;
            return -1;
        }
        Optional<GlobalConfigVO> adRepeatedClicks = riskConfigList.stream()
                .filter(globalConfigVO -> globalConfigVO.configKey.equals(adRepeatedClicksKey))
                .findFirst();
        if (!adRepeatedClicks.isPresent()) {
            adRepeatClickTimeCache = -1;
            return -1;
        }
        String configValue = adRepeatedClicks.get().configValue;
        if (configValue == null) {
            adRepeatClickTimeCache = -1;
            return -1;
        }
        String[] split = configValue.split(",");
        if (split.length < 1) {
            adRepeatClickTimeCache = -1;
            return -1;
        }
        try {
            split[0] = split[0].trim();
            adRepeatClickTimeCache = Integer.parseInt(split[0]);
            return adRepeatClickTimeCache;
        } catch (Exception e) {
            adRepeatClickTimeCache = -1;
            return -1;
        }
    }


    /**
     * Prints the list through each GlobalConfigVO's toString and leaves out the cache fields.
     */
    @NonNull
    @Override
    public String toString() {
        return "SystemGlobalConfigVO{" +
                "globalConfigList=" + riskConfigList +
                '}';
    }
}
