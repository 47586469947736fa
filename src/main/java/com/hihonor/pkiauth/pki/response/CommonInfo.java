/*
 * An integer handle type and a title string as plain fields.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class CommonInfo {
    public int handleType;
    public String title;
}
