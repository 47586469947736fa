// Stand-in for the HONOR ID SDK's SignInOptions (the sign-in SDK is not served): the options a
// sign-in is asked with.
package com.hihonor.cloudservice.common.data;

import java.util.Collections;
import java.util.List;

public class SignInOptions {
    final String appId;
    final String subAppId;
    final int loginChannel;
    final List<String> scopes;
    final String loginLevel;

    SignInOptions(String appId, String subAppId, int loginChannel, List<String> scopes, String loginLevel) {
        this.appId = appId;
        this.subAppId = subAppId;
        this.loginChannel = loginChannel;
        this.scopes = scopes == null ? Collections.emptyList() : scopes;
        this.loginLevel = loginLevel;
    }

    public String getSubAppId() {
        return subAppId;
    }
}
