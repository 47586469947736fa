/*
 * Holds one DNS answer for a domain: a record type, a source code, a creation timestamp in
 * milliseconds and a list of addresses, each built through Address.Builder with its own TTL.
 * Validity is judged against createTime. getIpList and isTimeOut keep an address only while the
 * time elapsed since createTime lies strictly between minus and plus that address's TTL. TTLs are
 * therefore compared directly with millisecond differences. Resolvers fill instances through
 * addAddress or setAddressList, and callers compare freshness with isNewly.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.dnkeeper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DomainResult {
    public static final String KEY_ATN_CODE = "atnCode";
    public static final String KEY_CREATE_TIME = "createTime";
    private int source;
    public static final String TYPE_A = "A";
    public static final String TYPE_AAAA = "AAAA";
    public static final String TYPE_CNAME = "CNAME";
    public static final String KEY_VALUE = "value";
    public static final String KEY_ADDRESSLIST = "addressList";
    public static final String KEY_TTL = "ttl";
    public static final String KEY_TYPE = "type";
    private String type = "A";
    private List<Address> addressList = new ArrayList();
    /**
     * Defaults to construction time; setCreateTime overrides it, for example with a cached entry's
     * original time, which shifts every address's TTL window.
     */
    private long createTime = System.currentTimeMillis();

    public void addAddress(Address address) {
        this.addressList.add(address);
    }

    public List<Address> getAddressList() {
        // Returns the live list, so changes made by the caller alter this result.
        return this.addressList;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public List<String> getIpList() {
        List<String> ipList = new ArrayList<>(this.addressList.size());
        long currentTime = System.currentTimeMillis();
        for (Address address : this.addressList) {
            // Example: createTime 1000 and now 6000 give 5000, so an address with TTL 600000 is
            // kept and one with TTL 3000 is dropped. A createTime later than now gives a negative
            // value, which is still kept while its magnitude stays under the TTL.
            long ttl = currentTime - this.createTime;
            if (-address.getTtl() < ttl && ttl < address.getTtl()) {
                ipList.add(address.getValue());
            }
        }
        return ipList;
    }

    public long getMinTtl() {
        // Zero doubles as the not-yet-set marker. An empty list returns 0, and a TTL of 0 is
        // replaced by the next address's TTL, so TTLs 0 and 300 yield 300.
        long min = 0;
        for (Address address : this.addressList) {
            if (min == 0) {
                min = address.getTtl();
            } else {
                min = Math.min(min, address.getTtl());
            }
        }
        return min;
    }

    public int getSource() {
        return this.source;
    }

    public String getType() {
        return this.type;
    }

    public boolean isEmpty() {
        return this.addressList.isEmpty();
    }

    public boolean isNewly(DomainResult result) {
        // Strictly newer: equal creation times return false.
        return this.createTime > result.getCreateTime();
    }

    public boolean isTimeOut() {
        // Starts true, so an empty list, or one where every address lies outside its TTL window,
        // counts as timed out.
        boolean timeOut = true;
        long currentTime = System.currentTimeMillis();
        for (Address address : this.addressList) {
            long ttl = currentTime - this.createTime;
            if (-address.getTtl() < ttl && ttl < address.getTtl()) {
                timeOut = false;
            }
        }
        return timeOut;
    }

    public void setAddressList(List<Address> addressList) {
        // Null becomes an empty list so later iteration never meets null; a non-null list is kept
        // by reference.
        if (addressList == null) {
            this.addressList = new ArrayList();
        } else {
            this.addressList = addressList;
        }
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toString() {
        return "DnsResult{type='" + this.type + '\'' + ", addressList=" + Arrays.toString(this.addressList.toArray()) + ", createTime=" + this.createTime + '}';
    }

    public static class Address {
        private String type;
        private String value;
        private long ttl;

        public long getTtl() {
            return this.ttl;
        }

        public String getType() {
            return this.type;
        }

        public String getValue() {
            return this.value;
        }

        public String toString() {
            return "Address{type='" + this.type + '\'' + ", value='" + this.value + '\'' + ", ttl=" + this.ttl + '}';
        }

        private Address(Builder builder) {
            this.type = Builder.getType2(builder);
            this.value = Builder.getValue2(builder);
            this.ttl = Builder.getTtl2(builder);
        }

        public static final class Builder {
            private String type;
            private String value;
            /**
             * Addresses built without ttl() get Integer.MAX_VALUE, about 24.8 days when compared
             * as milliseconds.
             */
            private long ttl = 2147483647L;

            public static String getType2(Builder builder) {
                return builder.type;
            }

            public static String getValue2(Builder builder) {
                return builder.value;
            }

            public static long getTtl2(Builder builder) {
                return builder.ttl;
            }

            public Address build() {
                return new Address(this);
            }

            public Builder ttl(long ttl) {
                this.ttl = ttl;
                return this;
            }

            public Builder type(String type) {
                this.type = type;
                return this;
            }

            public Builder value(String value) {
                this.value = value;
                return this;
            }
        }
    }

    public void addAddress(List<Address> list) {
        this.addressList.addAll(list);
    }
}
