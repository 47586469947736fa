// Stand-in for the ad SDK's interceptor chain: links the interceptors in the order they are added (each
// one's next is the following one), tells each the chain, and hands out the head; the chain keeps the
// transaction being sent, whose contract the compress interceptor writes.
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;

public class InterceptorChain {
    public interface OnIpcBundleListener {
        void onBundleReceived(Bundle bundle);
    }

    private final ChainTransaction transaction;
    private AbsPPSServiceApiInterceptor head;
    private AbsPPSServiceApiInterceptor tail;

    public InterceptorChain() {
        this(null);
    }

    public InterceptorChain(ChainTransaction transaction) {
        this.transaction = transaction;
    }

    public InterceptorChain addInterceptor(AbsPPSServiceApiInterceptor interceptor) {
        if (interceptor == null) {
            return this;
        }
        interceptor.setPPSServiceApiChainManager(this);
        if (head == null) {
            head = interceptor;
        } else {
            tail.setNext(interceptor);
        }
        tail = interceptor;
        return this;
    }

    public AbsPPSServiceApiInterceptor getHead() {
        return head;
    }

    public AbsPPSServiceApiInterceptor build() {
        return head;
    }

    public ChainTransaction getTransaction() {
        return transaction;
    }

    public BaseRemoteContract getContract() {
        return transaction == null ? null : transaction.getContract();
    }
}
