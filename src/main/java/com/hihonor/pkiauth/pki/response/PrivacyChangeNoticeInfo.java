/*
 * Wraps a list of NoticeInfo entries in the single public field noticeInfoList.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PrivacyChangeNoticeInfo {
    public List<NoticeInfo> noticeInfoList;
}
