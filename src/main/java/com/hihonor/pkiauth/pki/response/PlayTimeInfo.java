/*
 * Carries the remaining play time, in seconds, as one long field.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class PlayTimeInfo {
    public long remainPlaySeconds;

}
