/*
 * One public app id string and no behavior.
 */
package com.hihonor.pkiauth.pki.response;

public class AppIDInfo {
    public String appId;
}
