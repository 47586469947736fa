/*
 * Groups the adult and real-name flags with a RealActivityRet result and an ActivityInfo object.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class RealNameInfo {
    public boolean isAdult;

    public boolean hasRealName;

    public RealActivityRet realActivityRet;

    public ActivityInfo activityInfo;
}
