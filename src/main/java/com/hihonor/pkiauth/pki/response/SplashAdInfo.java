/*
 * Holds an ad unit id and an int frequency as public mutable fields. @Keep stops code shrinking
 * from removing the class, and toString prints each field on its own line.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import unnamed.StringBuilderUtil;

@Keep
public class SplashAdInfo {
    public String adUnitId;
    public int frequency;

    @Override
    public String toString() {
        StringBuilder sb = StringBuilderUtil.builderOf("SplashAdInfo\n{\nadUnitId='");
        StringBuilderUtil.appendWithSuffix(sb, this.adUnitId, '\'', ",\nfrequency=");
        return StringBuilderUtil.appendIntAndBuild(sb, this.frequency, "\n}");
    }
}
