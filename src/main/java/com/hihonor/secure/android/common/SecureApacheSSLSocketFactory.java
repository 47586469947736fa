package com.hihonor.secure.android.common;

import android.content.Context;

import com.hihonor.secure.android.common.ssl.HiHonorX509TrustManager;
import com.hihonor.secure.android.common.ssl.SSLUtil;
import com.hihonor.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * SSL创建类
 *
 * @deprecated 已废弃
 */
@Deprecated
public class SecureApacheSSLSocketFactory extends SSLSocketFactory {
    /**
     * 浏览器兼容的主机名校验器
     *
     * @see SSLSocketFactory#getDefaultHostnameVerifier()
     */
    public static final X509HostnameVerifier BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();

    /**
     * 严格的主机名校验器
     *
     * @see SSLSocketFactory#getDefaultHostnameVerifier()
     */
    public static final X509HostnameVerifier STRICT_HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    /**
     * volatile is needed by the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile SecureApacheSSLSocketFactory instance = null;

    private SSLContext sslContext = null;

    private Context context = null;

    private SecureApacheSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
    }

    /**
     * 配置安全连接
     *
     * @param socket socket
     */
    private void configureSecureSocket(Socket socket) {
        // The cast holds because every socket passed here comes from sslContext's own factory.
        SSLSocket sslSocket = (SSLSocket) socket;

        // 设置默认使用的协议版本
        SSLUtil.setEnabledProtocols(sslSocket);

        // 设置默认使用的安全加密套件
        SSLUtil.setEnableSafeCipherSuites(sslSocket);
    }

    /**
     * 获取单例
     *
     * @param keyStore 密钥库
     * @param context  应用上下文
     * @throws NoSuchAlgorithmException 异常
     * @throws KeyManagementException   异常
     * @throws KeyStoreException        异常
     * @throws UnrecoverableKeyException     异常
     * @throws CertificateException     异常
     * @throws IOException              异常
     * @throws IllegalAccessException   异常
     * @deprecated 已废弃
     */
    @Deprecated
    public static SecureApacheSSLSocketFactory getInstance(KeyStore keyStore, Context context)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException, CertificateException, IOException, IllegalAccessException {
        // Only the first successful call builds the instance. The keyStore and context passed to
        // later calls are ignored.
        if (instance == null) {
            synchronized (SecureApacheSSLSocketFactory.class) {
                if (instance == null) {
                    instance = new SecureApacheSSLSocketFactory(keyStore, context);
                }
            }
        }

        return instance;
    }

    /**
     * 返回SSLSocket
     * 说明：此方法覆盖父类的createSocket
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // An already connected socket is wrapped in TLS through sslContext, not the parent's
        // context. This way the trust manager set in the constructor applies, along with the
        // protocol and cipher limits below.
        javax.net.ssl.SSLSocketFactory factory = sslContext.getSocketFactory();
        Socket sck = factory.createSocket(socket, host, port, autoClose);

        configureSecureSocket(sck);
        getHostnameVerifier().verify(host, (SSLSocket) sck);
        return sck;
    }

    /**
     * 私有构造函数，请勿直接new SecureApacheSSLSocketFactory
     *
     * @param keyStore 密钥库
     * @param context  应用上下文
     * @throws NoSuchAlgorithmException 异常
     * @throws KeyManagementException   异常
     * @throws KeyStoreException        异常
     * @throws UnrecoverableKeyException     异常
     * @throws CertificateException     异常
     * @throws IOException              异常
     * @throws IllegalAccessException   异常
     */
    private SecureApacheSSLSocketFactory(KeyStore keyStore, Context context) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException, CertificateException, IOException,
            IllegalAccessException {
        // super(keyStore) sets up the parent, but both createSocket overrides use sslContext
        // instead.
        super(keyStore);

        this.context = context;
        this.sslContext = SSLUtil.setSSLContext();
        // Server certificates are checked only by this trust manager, which is built from the
        // context. Passing null key managers to init means no client certificate is offered; a
        // null random source lets the provider use its default.
        X509TrustManager[] trustManagers = new X509TrustManager[] {new SecureX509TrustManager(this.context)};

        // 初始化SSL上下文
        sslContext.init(null, trustManagers, null);
    }

    /**
     * Creates a new socket which is not connected to any remote host.
     * You must use {@link #connectSocket connectSocket} to connect the socket.
     *
     * @return 未连接的socket
     * @throws IOException 异常
     */
    @Override
    public Socket createSocket() throws IOException {
        // This socket is not connected yet. Protocols and cipher suites are restricted now, so
        // they already apply when connectSocket performs the handshake.
        Socket sck = sslContext.getSocketFactory().createSocket();

        configureSecureSocket(sck);
        return sck;
    }

    /**
     * 构造方法
     *
     * @param keyStore         密钥库
     * @param trustPinnedstore 信任库
     * @param passwd           信任库密码
     * @throws NoSuchAlgorithmException 异常
     * @throws KeyManagementException   异常
     * @throws KeyStoreException        异常
     * @throws UnrecoverableKeyException     异常
     * @throws CertificateException     异常
     * @throws IOException              异常
     * @deprecated 已废弃
     */
    @Deprecated
    public SecureApacheSSLSocketFactory(KeyStore keyStore, InputStream trustPinnedstore, String passwd)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException,
            CertificateException, IOException {
        super(keyStore);
        sslContext = SSLUtil.setSSLContext();
        // This path trusts only the certificates in trustPinnedstore, opened with passwd. No
        // context is given here, so the context field stays null.
        X509TrustManager[] trustManagers = new X509TrustManager[] {new HiHonorX509TrustManager(trustPinnedstore, passwd)};

        // 初始化SSL上下文
        sslContext.init(null, trustManagers, null);
    }
}
