package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

/**
 * Data of the auth/getChallenge reply (no caller reads its fields).
 */
@Keep
public class ChallengeInfo {
}
