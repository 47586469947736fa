package com.hihonor.hm.httpdns.dns;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Orders the addresses of a host before they are handed out.
 */
public interface IpsHandler {
    @NonNull
    List<String> preferIps(@NonNull String host, @NonNull List<String> ips);
}
