package com.hihonor.hm.networkkit.verifier;

import androidx.annotation.Nullable;

import okhttp3.Response;

/**
 * The user's own check of a response or failure: true asks for a retry.
 */
public interface IRetryVerifier {
    boolean verify(@Nullable Response response, @Nullable Throwable throwable);
}
