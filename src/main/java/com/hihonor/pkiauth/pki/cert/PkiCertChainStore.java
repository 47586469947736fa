/*
 * Produces a semicolon-separated PEM-style certificate chain for a fixed key alias in a device
 * keystore, creating an attested RSA key pair when no usable chain exists yet. generateCertChain
 * installs the keystore provider, then calls readCertChain; only if that yields nothing does it
 * call createKeyPair and read again. The private helpers throw checked exceptions, which the
 * public method turns, along with any other Throwable, into an empty result.
 */
package com.hihonor.pkiauth.pki.cert;

import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.hihonor.gameengine.common.magicCompat.CompatHwUniversalKeyStoreProvider;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Optional;
import java.util.regex.Pattern;

import org.brivirel.log.HLog;

public class PkiCertChainStore {

    private static final String TAG = "PkiCertChainStore";
    private static final String BEGIN_MARKER = "-----BEGIN CERTIFICATE-----";
    private static final String END_MARKER = "-----END CERTIFICATE-----;";
    private static final int KEY_SIZE = 2048;
    private static final String KEY_ALIAS = "alias_quickEngine";
    private static final String CHALLENGE = "challenge_quickEngine";
    private static final String KEYSTORE_TYPE = "HwKeystore";
    /**
     * Chains with fewer entries are treated as absent, so generateCertChain goes on to create a
     * key; for example, a 3-certificate chain yields empty.
     */
    private static final int MIN_CERT_COUNT = 4;
    /**
     * Strips the line breaks that Base64.DEFAULT inserts into each encoded certificate, leaving
     * one unbroken Base64 run per certificate.
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*|\t|\r|\n");

    private PkiCertChainStore() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static Optional<String> readCertChain() throws
        KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
        ks.load(null);
        Certificate[] certificates = ks.getCertificateChain(KEY_ALIAS);

        if (certificates == null || certificates.length < MIN_CERT_COUNT) {
            HLog.err(TAG, "getCertChain: get cert exception, cert count < " + MIN_CERT_COUNT);
            return Optional.empty();
        }
        StringBuilder pemChain = new StringBuilder();
        for (Certificate cert : certificates) {
            String certContent = Base64.encodeToString(cert.getEncoded(), Base64.DEFAULT);
            pemChain.append(BEGIN_MARKER)
                .append(WHITESPACE_PATTERN.matcher(certContent).replaceAll(""))
                .append(END_MARKER);
        }
        // Each certificate ends with END_MARKER, whose last character is a semicolon; dropping
        // only the final character leaves semicolons between certificates but none after the last,
        // so four certificates give three separators.
        return Optional.of(pemChain.substring(0, pemChain.length() - 1));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static boolean createKeyPair() throws Exception {
        KeyPairGenerator kpg;
        KeyGenParameterSpec.Builder builder = null;
        kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
            CompatHwUniversalKeyStoreProvider.getKeystoreProvider());
        builder = new KeyGenParameterSpec.Builder(KEY_ALIAS,
            KeyProperties.PURPOSE_SIGN
                | KeyProperties.PURPOSE_VERIFY);
        builder.setDigests(KeyProperties.DIGEST_SHA256)
            .setKeySize(KEY_SIZE)
            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
        Calendar notBefore = new GregorianCalendar();
        Calendar notAfter = new GregorianCalendar();
        // Key use and certificate validity both run ten years from the moment of creation.
        notAfter.add(Calendar.YEAR, 10);
        // Setting an attestation challenge asks the keystore to issue an attestation certificate
        // chain for the new key, which readCertChain later exports.
        kpg.initialize(
            builder.setAttestationChallenge(CHALLENGE.getBytes())
                .setKeyValidityStart(notBefore.getTime())
                .setKeyValidityForConsumptionEnd(notAfter.getTime())
                .setCertificateNotBefore(notBefore.getTime())
                .setCertificateNotAfter(notAfter.getTime())
                .build());
        KeyPair kp = kpg.generateKeyPair();
        if (kp == null) {
            HLog.err(TAG, "createCertChain: keypair is null, Key creation failed");
            return false;
        }
        return true;
    }

    /**
     * Generate pem certificate chain
     * @return Pem format string
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static synchronized Optional<String> generateCertChain() {
        // The method is synchronized so concurrent callers cannot both find no chain and each
        // create a key under the same alias.
        try {
            // Installing the provider comes before any keystore access, in both reads and in key
            // creation.
            CompatHwUniversalKeyStoreProvider.install();
            Optional<String> pkiCertChain = readCertChain();
            if (pkiCertChain.isPresent()) {
                return pkiCertChain;
            }
            HLog.info(TAG, "get cert fail, try create....");
            boolean createCertChain = createKeyPair();
            if (!createCertChain) {
                HLog.debug(TAG, "Preconditions are not met, Failed to create key");
                return Optional.empty();
            }
            // The chain is read again after creation; the result can still be empty if the new
            // chain is shorter than the minimum.
            return readCertChain();
        } catch (Throwable e) {
            // Catching Throwable means failures in provider install, key generation or reading all
            // end as an empty result instead of propagating.
            HLog.err(TAG, "generateCertChain: error", e);
            return Optional.empty();
        }
    }

}
