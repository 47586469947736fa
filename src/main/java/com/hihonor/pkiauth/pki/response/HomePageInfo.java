package com.hihonor.pkiauth.pki.response;

/**
 * Page id, page name and an integer page type as public fields.
 */
public class HomePageInfo {
    public long id;
    public String pageName;
    public int pageType;
}
