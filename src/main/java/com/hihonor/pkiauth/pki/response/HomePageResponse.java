package com.hihonor.pkiauth.pki.response;

import java.util.List;

/**
 * Assembly list, button list and page info as public fields.
 */
public class HomePageResponse {
    public List<AssemblyInfo> assemblyInfo;
    public List<ButtonInfo> buttonInfo;
    public HomePageInfo homePageInfo;
}
