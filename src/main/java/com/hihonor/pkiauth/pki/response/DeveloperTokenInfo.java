/*
 * Pairs authorization details (app id and state) with an OAuth token (access token and a long
 * expiry). Each part is a nested class with getters, setters and a toString, and the outer
 * toString nests both, so one call prints the whole object.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import unnamed.LogHelper;

@Keep
public class DeveloperTokenInfo {
    private AuthorizeInfo authorizeInfo;
    private OAuthToken oAuthToken;

    public static class AuthorizeInfo {
        private String appId;
        private String state;

        public String getAppId() {
            return this.appId;
        }

        public String getState() {
            return this.state;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setState(String state) {
            this.state = state;
        }

        @Override
        public String toString() {
            StringBuilder m = LogHelper.newBuilder("AuthorizeInfo{appId='");
            LogHelper.appendField(m, this.appId, '\'', ", state='");
            return LogHelper.finishWithString(m, this.state, '\'', '}');
        }
    }

    public static class OAuthToken {
        private String accessToken;
        private long expireIn;

        public String getAccessToken() {
            return this.accessToken;
        }

        public long getExpireIn() {
            return this.expireIn;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setExpireIn(long expireIn) {
            this.expireIn = expireIn;
        }

        @Override
        public String toString() {
            StringBuilder m = LogHelper.newBuilder("OAuthToken{accessToken='");
            LogHelper.appendField(m, this.accessToken, '\'', ", expireIn=");
            return LogHelper.finishWithLong(m, this.expireIn, '}');
        }
    }

    public AuthorizeInfo getAuthorizeInfo() {
        return this.authorizeInfo;
    }

    public OAuthToken getOAuthToken() {
        return this.oAuthToken;
    }

    public void setAuthorizeInfo(AuthorizeInfo authorizeInfo) {
        this.authorizeInfo = authorizeInfo;
    }

    public void setOAuthToken(OAuthToken oAuthToken) {
        this.oAuthToken = oAuthToken;
    }

    @Override
    public String toString() {
        StringBuilder m = LogHelper.newBuilder("DeveloperTokenInfo{authorizeInfo=");
        m.append(this.authorizeInfo);
        m.append(", oAuthToken=");
        m.append(this.oAuthToken);
        m.append('}');
        return m.toString();
    }
}
