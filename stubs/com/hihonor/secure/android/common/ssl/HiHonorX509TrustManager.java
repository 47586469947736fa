/*
 * Stand-in for the secure SDK's pinned trust manager: trusts the certificates of the given key
 * store (read with its password, in the platform's default key store type), through the
 * platform's X509 trust manager over that store.
 */
package com.hihonor.secure.android.common.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class HiHonorX509TrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public HiHonorX509TrustManager(InputStream store, String password)
            throws CertificateException, IOException, NoSuchAlgorithmException, KeyStoreException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(store, password == null ? null : password.toCharArray());
        delegate = SecureX509TrustManager.platform(keyStore);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
