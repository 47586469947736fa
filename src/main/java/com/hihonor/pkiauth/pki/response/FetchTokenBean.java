/*
 * A success flag and a message string as public fields.
 */
package com.hihonor.pkiauth.pki.response;

public class FetchTokenBean {
    public boolean isSuccess;
    public String message;
}
