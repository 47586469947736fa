/*
 * Immutable DNS answer for one host, created through the nested Builder and copied with newBuilder
 * when a field such as fromCache must change. Identity rests on host alone: equals and hashCode
 * ignore IPs, TTL and the rest, so hash-based collections hold one record per host. Freshness is
 * derived from modifyTime and ttl: getStatus splits the lifetime into OK, a final quarter flagged
 * NEED_UPDATE, and EXPIRE after the end. A record counts as successful only when it carries at
 * least one IP.
 */
package com.hihonor.hm.httpdns.data.entity;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;

/**
 * dns缓存数据实体
 */
public class DnsData implements Cloneable {
    /**
     * Lower bound in seconds for every TTL, applied both as the Builder default and by setTtl.
     */
    public static final int MIN_TTL = 60;

    /** 数据查询失败时的DnsData */
    @NonNull
    public static DnsData newFailureData(String host, int dnsType) {
        // No IPs are set, so isSuccess is false; modifyTime stays 0, so getStatus treats the
        // record as long past its lifetime and returns EXPIRE.
        return new Builder(host)
                .setType(dnsType)
                .setFromCache(false)
                .build();
    }

    /**
     * 域名
     */
    @NonNull
    private final String host;

    /**
     * DNS 数据类型
     */
    private final int type;

    /**
     * 请求的ip地址列表
     */
    private final List<String> ips;

    /**
     * 缓存过期时间, 秒
     */
    private final long ttl;

    /**
     * DNS数据是否来自缓存
     */
    private final boolean fromCache;

    /**
     * DNS服务ip
     */
    private final String serverIp;

    /**
     * 最后一次修改DnsData的时间戳（毫秒）
     */
    private final long modifyTime;

    /** 请求是否成功 */
    public boolean isSuccess() {
        // A null or empty IP list both count as failure.
        return ips != null && ips.size() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DnsData dnsData = (DnsData) o;
        // Only host is compared, matching hashCode, so two records for the same host with
        // different IPs are equal.
        return host.equals(dnsData.host);
    }

    public int getFromCacheInt() {
        return fromCache ? 1 : 0;
    }

    @NonNull
    public String getHost() {
        return host;
    }

    public List<String> getIps() {
        return ips;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getServerIp() {
        return serverIp;
    }

    public DnsStatus getStatus() {
        long nowTime = System.currentTimeMillis();
        // ttl is in seconds: ttl*1000 gives the lifetime in ms and ttl*250 its last quarter.
        // Example: ttl=60, modifyTime=T gives OK before T+45s, NEED_UPDATE from T+45s up to T+60s,
        // and EXPIRE from T+60s on.
        long updateEndTimestamp = modifyTime + ttl * 1000L;
        long updateStartTimestamp = updateEndTimestamp - ttl * 250L;
        if (nowTime < updateEndTimestamp) {
            if (nowTime >= updateStartTimestamp) {
                return DnsStatus.NEED_UPDATE;
            }
            return DnsStatus.OK;
        }
        return DnsStatus.EXPIRE;
    }

    public long getTtl() {
        return ttl;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(host);
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isNeedUpdate() {
        DnsStatus status = getStatus();
        // True for both the refresh window and after expiry, so only OK records skip an update.
        return status == DnsStatus.NEED_UPDATE || status == DnsStatus.EXPIRE;
    }

    @NonNull
    public Builder newBuilder() {
        // Copies every field into a new Builder; the IP list is passed by reference, so the copy
        // shares it. The TTL is already at least MIN_TTL, so setTtl's floor leaves it unchanged.
        return new Builder(host)
                .setType(type)
                .setIps(ips)
                .setTtl(ttl)
                .setFromCache(fromCache)
                .setServerIp(serverIp)
                .setModifyTime(modifyTime);
    }

    private DnsData(@NonNull Builder builder) {
        this.host = Builder.getHost(builder);
        this.type = Builder.getType(builder);
        this.ips = Builder.getIps(builder);
        this.ttl = Builder.getTtl(builder);
        this.fromCache = Builder.isFromCache(builder);
        this.serverIp = Builder.getServerIp(builder);
        this.modifyTime = Builder.getModifyTime(builder);
    }

    @NonNull
    @Override
    public DnsData clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the IP list; the catch branch
            // is unreachable because the class implements Cloneable.
            return (DnsData) super.clone();
        } catch (CloneNotSupportedException ignored) {
            return this;
        }
    }

    /**
     * Each status carries a fixed integer, 0 to 2, readable through getStateValue.
     */
    public enum DnsStatus {
        OK(0), NEED_UPDATE(1), EXPIRE(2);

        private final int stateValue;

        DnsStatus(int stateValue) {
            this.stateValue = stateValue;
        }

        public int getStateValue() {
            return stateValue;
        }
    }

    public static class Builder {

        private boolean fromCache;

        private List<String> ips;

        private long modifyTime;

        private String serverIp;

        private long ttl;

        private int type;

        private final String host;

        /**
         * Defaults: type 0 and ttl MIN_TTL; fromCache stays false, modifyTime 0 and ips null until
         * set.
         */
        public Builder(String host) {
            this.host = host;
            this.type = 0;
            this.ttl = MIN_TTL;
        }

        public DnsData build() {
            return new DnsData(this);
        }

        public Builder setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public Builder setIps(List<String> ips) {
            this.ips = ips;
            return this;
        }

        public Builder setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
            return this;
        }

        public Builder setServerIp(String serverIp) {
            this.serverIp = serverIp;
            return this;
        }

        public Builder setTtl(long ttl) {
            // Clamps to the floor: setTtl(30) stores 60, setTtl(300) stores 300.
            this.ttl = Math.max(MIN_TTL, ttl);
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public static String getHost(Builder builder) {
            return builder.host;
        }

        public static int getType(Builder builder) {
            return builder.type;
        }

        public static List getIps(Builder builder) {
            return builder.ips;
        }

        public static long getTtl(Builder builder) {
            return builder.ttl;
        }

        public static boolean isFromCache(Builder builder) {
            return builder.fromCache;
        }

        public static String getServerIp(Builder builder) {
            return builder.serverIp;
        }

        public static long getModifyTime(Builder builder) {
            return builder.modifyTime;
        }
    }
}
