package com.hihonor.pkiauth.pki.exception;

/**
 * 证书未找到
 *
 */
public class CertificateNotFoundException extends Exception {
}
