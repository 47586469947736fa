/*
 * Resolves host names through a DNS-over-HTTP server and turns the reply into DnsData records.
 * Instances come only from the static factories. The HTTP variant encrypts the comma-joined host
 * list, with AES when an AES key is given and DES otherwise, and decrypts the reply with the same
 * cipher. The HTTPS variant sends hosts in clear with a token. getDnsListByHosts builds the URL,
 * issues a GET, then parses per host; every failure path ends in an empty list instead of an
 * exception.
 */
package com.hihonor.hm.httpdns.tencent;

import android.text.TextUtils;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.loader.IDnsLoader;
import com.hihonor.hm.httpdns.utils.DnsLog;
import com.hihonor.hm.httpdns.utils.EncryptUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Dns loader from HttpDns
 *
 */
@NBSInstrumented
public class TencentDnsLoader implements IDnsLoader {
    private static final String TAG = "TencentDnsLoader";
    private static final String DEFAULT_HTTP_SERVER_IP = "119.29.29.98";
    private static final String DEFAULT_HTTPS_SERVER_IP = "119.29.29.99";
    /**
     * Used separately for connecting and for reading, so each phase has its own two-second budget.
     */
    private static final int TIMEOUT_MS = 2_000;

    private String id;
    private String aesKey;
    private String desKey;
    private String token;
    /**
     * Set only by createHttpLoader when aesKey is non-empty; otherwise the DES key serves both
     * encryption and decryption.
     */
    private boolean useAes;
    private boolean isHttps;

    /**
     * Optional override; when null or empty, getDnsServerInfo falls back to the default address
     * for the current scheme.
     */
    private String serverIp;

    private String decryptResponse(String input) throws Exception {
        if (useAes) {
            return EncryptUtil.decryptAES(input, aesKey);
        } else {
            return EncryptUtil.decryptDES(input, desKey);
        }
    }

    private String encryptRequest(String input) throws Exception {
        if (useAes) {
            return EncryptUtil.encryptAES(input, aesKey);
        } else {
            return EncryptUtil.encryptDES(input, desKey);
        }
    }

    private DnsData parseSingleHostResult(String host, String text) {
        if (text == null || text.length() == 0) {
            return null;
        }

        String[] ipsAndTtl = text.split(",");
        if (ipsAndTtl.length != 2 || ipsAndTtl[0] == null || ipsAndTtl[0].equals("0")) {
            return null;
        } else {
            DnsData result = new DnsData();
            result.setHost(host);
            result.setType(2);
            result.setTtl(Integer.parseInt(ipsAndTtl[1]));
            result.setModifyTime(System.currentTimeMillis());
            result.setIps(Arrays.asList(ipsAndTtl[0].split(";")));
            // The server address is recorded on each result, taken from the same source used to
            // build the request URL.
            result.setServerIp(getDnsServerInfo());
            return result;
        }
    }

    /**
     * Private so every loader comes from a factory that sets isHttps and the credentials.
     */
    private TencentDnsLoader() {
    }

    public static TencentDnsLoader createHttpLoader(String id, String aesKey, String desKey) {
        TencentDnsLoader loader = new TencentDnsLoader();
        loader.isHttps = false;
        loader.id = id;
        loader.aesKey = aesKey;
        loader.desKey = desKey;
        if (aesKey != null && aesKey.length() > 0) {
            loader.useAes = true;
        }
        return loader;
    }

    /**
     * No id or keys are set, which is fine because the HTTPS path neither encrypts the request nor
     * decrypts the reply.
     */
    public static TencentDnsLoader createHttpsLoader(String token) {
        TencentDnsLoader loader = new TencentDnsLoader();
        loader.isHttps = true;
        loader.token = token;
        return loader;
    }

    /**
     * With one host the body is a bare "ips,ttl" record. With several, each line is split into a
     * host and a record. Lines that fail to parse are skipped, so the result can be shorter than
     * hostList.
     */
    private List<DnsData> parseDnsResponse(List<String> hostList, String response) {
        if (response == null || response.length() == 0) {
            return Collections.emptyList();
        }
        List<DnsData> dnsDataList = new ArrayList<>();
        if (hostList.size() == 1) {
            DnsData dnsData = parseSingleHostResult(hostList.get(0), response);
            if (dnsData != null) {
                dnsDataList.add(dnsData);
            }
        } else {
            String[] lines = response.split("\n");
            for (String line : lines) {
                String[] pair = line.split(".:");
                if (pair.length != 2) {
                    continue;
                }
                DnsData dns = parseSingleHostResult(pair[0], pair[1]);
                if (dns != null) {
                    dnsDataList.add(dns);
                }
            }
        }
        return dnsDataList;
    }

    /**
     * For a null or empty host list, joinHosts returns null and encryption then throws on the null
     * input. The catch turns that into a null URL, which the caller maps to an empty result. The
     * alg parameter names whichever cipher useAes selected.
     */
    private String buildHttpUrl(List<String> hostList) {
        String hostStr = joinHosts(hostList);
        try {
            String encrypt = encryptRequest(hostStr);
            String alg = useAes ? "aes" : "des";
            return "http://" + getDnsServerInfo() + "/d?dn=" + encrypt + "&ttl=1&alg=" + alg + "&id=" + id;
        } catch (Exception e) {
            DnsLog.debug(TAG, "getHttpQueryUrl error!", e);
            return null;
        }
    }

    /**
     * Hosts travel unencrypted here; an empty list yields null so no request is sent.
     */
    private String buildHttpsUrl(List<String> hostList) {
        String hostStr = joinHosts(hostList);
        return TextUtils.isEmpty(hostStr) ? null : "https://" + getDnsServerInfo() + "/d?dn=" + hostStr + "&token=" + token + "&ttl=1";
    }

    /**
     * Prefixes every host with a comma and then drops the first character, so ["a.com", "b.com"]
     * gives ",a.com,b.com" and then "a.com,b.com".
     */
    private String joinHosts(List<String> hostList) {
        if (hostList == null || hostList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String host : hostList) {
            sb.append(",");
            sb.append(host);
        }
        sb = new StringBuilder(sb.substring(1));
        return sb.toString();
    }

    /**
     * Copies the body in 1 KB chunks until end of stream, closes both streams and decodes the
     * bytes as UTF-8.
     */
    private String readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toString("UTF-8");
    }

    @Override
    public DnsData getDnsByHost(String host) {
        // A single-element list makes parseDnsResponse take the one-host branch, which reads the
        // reply as a bare record.
        List<DnsData> dnsList = getDnsListByHosts(Collections.singletonList(host));
        if (dnsList != null && !dnsList.isEmpty()) {
            return dnsList.get(0);
        }
        return null;
    }

    @Override
    public List<DnsData> getDnsListByHosts(List<String> hostList) {
        DnsLog.debug(TAG, ">> start load Tencent HttpDns");
        String requestUrl = isHttps ? buildHttpsUrl(hostList) : buildHttpUrl(hostList);
        if (requestUrl == null) {
            return Collections.emptyList();
        }
        // keep the token out of the logs
        String loggedUrl = TextUtils.isEmpty(token) ? requestUrl : requestUrl.replace(token, "***");
        DnsLog.debug(TAG, ">> request url:" + loggedUrl);
        try {
            URL url = new URL(requestUrl);
            // Rejects any scheme other than http or https before opening a connection.
            if (!url.getProtocol().equalsIgnoreCase("http")
                    && !url.getProtocol().equalsIgnoreCase("https")) {
                DnsLog.error(TAG, "The url: <" + loggedUrl + "> is invalid.");
                return Collections.emptyList();
            }
            HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            connection.connect();

            int httpCode = connection.getResponseCode();
            if (httpCode == HttpURLConnection.HTTP_OK) {
                String respStr = readStream(connection.getInputStream());
                // Only the HTTP variant's reply is encrypted; a failed decryption throws and falls
                // into the catch below.
                if (!isHttps) {
                    respStr = decryptResponse(respStr);
                }
                DnsLog.debug(TAG, ">> response:" + respStr);
                return parseDnsResponse(hostList, respStr);
            } else {
                DnsLog.debug(TAG, ">> response is failed !");
            }
        } catch (Exception e) {
            DnsLog.debug(TAG, ">> response is failed with exception !", e);
            return Collections.emptyList();
        }
        return Collections.emptyList();
    }

    /**
     * The override wins when set; otherwise the default depends on isHttps, so HTTP and HTTPS
     * loaders use different default servers.
     */
    public String getDnsServerInfo() {
        if (TextUtils.isEmpty(serverIp)) {
            return isHttps ? DEFAULT_HTTPS_SERVER_IP : DEFAULT_HTTP_SERVER_IP;
        }
        return serverIp;
    }

    /**
     * Sets serverIp after the base factory runs; passing null or an empty string keeps the default
     * server.
     */
    public static TencentDnsLoader createHttpsLoader(String token, String ip) {
        TencentDnsLoader loader = createHttpsLoader(token);
        loader.serverIp = ip;
        return loader;
    }

    public static TencentDnsLoader createHttpLoader(String id, String aesKey, String desKey, String ip) {
        TencentDnsLoader loader = createHttpLoader(id, aesKey, desKey);
        loader.serverIp = ip;
        return loader;
    }
}
