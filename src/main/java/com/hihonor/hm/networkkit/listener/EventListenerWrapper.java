/*
 * Fans out OkHttp call events to several listeners. The nested factory asks each of its factories
 * for a listener whenever a new call is created, collects the results in order and wraps them in
 * one EventListenerWrapper, which OkHttp then drives as that call's only listener. Every override
 * hands its arguments unchanged to each wrapped listener in list order and then calls the base
 * EventListener method. The wrapper keeps no state beyond the listener list, so any per-call
 * timings live in the wrapped listeners. A listener that throws ends the loop, and the later
 * listeners and the base call are skipped for that event.
 */
package com.hihonor.hm.networkkit.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Event listener that forwards every event to each of the wrapped listeners.
 */
public class EventListenerWrapper extends EventListener {
    /**
     * Listeners that receive every event. The order of this list is the order of delivery.
     */
    private final List<EventListener> listeners;

    /**
     * Create a new instance of EventListenerWrapper.
     */
    public EventListenerWrapper(@NonNull List<EventListener> listeners) {
        // Stored without a copy, so any later change the caller makes to the list shows up in the
        // events that follow.
        this.listeners = listeners;
    }

    /**
     * Reports that a call completed. For a call that succeeded, this is the last event its
     * listeners see.
     */
    @Override
    public void callEnd(@NonNull Call call) {
        // The null check covers a list passed in despite the NonNull contract, and an empty list
        // leaves only the base call. Example: with listeners [A, B], A.callEnd runs, then
        // B.callEnd, then super.callEnd.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.callEnd(call);
            }
        }
        // The base method runs last, after every wrapped listener has seen the event; the same
        // order holds in every override below.
        super.callEnd(call);
    }

    @Override
    public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
        // The same IOException object reaches each listener in turn.
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.callFailed(call, ioe);
            }
        }
        super.callFailed(call, ioe);
    }

    /**
     * This is the first event of a call. For a wrapper built by the factory, it reaches listeners
     * that were created for this call alone.
     */
    @Override
    public void callStart(@NonNull Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.callStart(call);
            }
        }
        super.callStart(call);
    }

    /**
     * Forwarded like the other events, with no check of whether the call already ended.
     */
    @Override
    public void canceled(@NonNull Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.canceled(call);
            }
        }
        super.canceled(call);
    }

    /**
     * protocol may be null, as its annotation marks, and it is forwarded unchanged rather than
     * replaced with a default.
     */
    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress,
        @NonNull Proxy proxy, @Nullable Protocol protocol) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectEnd(call, inetSocketAddress, proxy, protocol);
            }
        }
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    /**
     * A failed attempt can be followed by another connectStart for the next route, so listeners
     * may see several connect events for one call.
     */
    @Override
    public void connectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress,
        @NonNull Proxy proxy, @Nullable Protocol protocol, @NonNull IOException ioe) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            }
        }
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    /**
     * Marks the start of a new socket connection. A pooled connection skips the connect events and
     * goes straight to connectionAcquired.
     */
    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectStart(call, inetSocketAddress, proxy);
            }
        }
        super.connectStart(call, inetSocketAddress, proxy);
    }

    /**
     * The same Connection object is shared by all listeners.
     */
    @Override
    public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectionAcquired(call, connection);
            }
        }
        super.connectionAcquired(call, connection);
    }

    /**
     * Pairs with connectionAcquired. A listener that counts open connections relies on both
     * reaching it.
     */
    @Override
    public void connectionReleased(@NonNull Call call, @NonNull Connection connection) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.connectionReleased(call, connection);
            }
        }
        super.connectionReleased(call, connection);
    }

    /**
     * The resolved address list goes to each listener by reference, so none of them receives its
     * own copy.
     */
    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName, @NonNull List<InetAddress> inetAddressList) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.dnsEnd(call, domainName, inetAddressList);
            }
        }
        super.dnsEnd(call, domainName, inetAddressList);
    }

    /**
     * domainName is forwarded as given, so each listener can match it with the later dnsEnd.
     */
    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.dnsStart(call, domainName);
            }
        }
        super.dnsStart(call, domainName);
    }

    /**
     * The proxy list goes to each listener by reference, like the address list in dnsEnd.
     */
    @Override
    public void proxySelectEnd(@NonNull Call call, @NonNull HttpUrl url, @NonNull List<Proxy> proxies) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.proxySelectEnd(call, url, proxies);
            }
        }
        super.proxySelectEnd(call, url, proxies);
    }

    @Override
    public void proxySelectStart(@NonNull Call call, @NonNull HttpUrl url) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.proxySelectStart(call, url);
            }
        }
        super.proxySelectStart(call, url);
    }

    /**
     * byteCount is forwarded as OkHttp reports it, without any adjustment.
     */
    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestBodyEnd(call, byteCount);
            }
        }
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestBodyStart(call);
            }
        }
        super.requestBodyStart(call);
    }

    /**
     * Listeners see the failure before any callFailed that follows for the same call.
     */
    @Override
    public void requestFailed(@NonNull Call call, @NonNull IOException ioe) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestFailed(call, ioe);
            }
        }
        super.requestFailed(call, ioe);
    }

    /**
     * Each listener gets the same Request object that is being sent.
     */
    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestHeadersEnd(call, request);
            }
        }
        super.requestHeadersEnd(call, request);
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.requestHeadersStart(call);
            }
        }
        super.requestHeadersStart(call);
    }

    /**
     * byteCount is the size of the response body that was read, forwarded unchanged.
     */
    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseBodyEnd(call, byteCount);
            }
        }
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseBodyStart(call);
            }
        }
        super.responseBodyStart(call);
    }

    @Override
    public void responseFailed(@NonNull Call call, @NonNull IOException ioe) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseFailed(call, ioe);
            }
        }
        super.responseFailed(call, ioe);
    }

    /**
     * Each listener gets the same Response, so headers read by one listener look the same to the
     * next.
     */
    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseHeadersEnd(call, response);
            }
        }
        super.responseHeadersEnd(call, response);
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.responseHeadersStart(call);
            }
        }
        super.responseHeadersStart(call);
    }

    /**
     * Forwarded unchanged, with the response that could not satisfy the request.
     */
    @Override
    public void satisfactionFailure(@NonNull Call call, @NonNull Response response) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.satisfactionFailure(call, response);
            }
        }
        super.satisfactionFailure(call, response);
    }

    /**
     * handshake may be null and is passed through unchanged.
     */
    @Override
    public void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.secureConnectEnd(call, handshake);
            }
        }
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.secureConnectStart(call);
            }
        }
        super.secureConnectStart(call);
    }

    /**
     * This and the two cache events below are forwarded like the network events, in list order and
     * before the base method.
     */
    @Override
    public void cacheConditionalHit(@NonNull Call call, @NonNull Response response) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.cacheConditionalHit(call, response);
            }
        }
        super.cacheConditionalHit(call, response);
    }

    @Override
    public void cacheHit(@NonNull Call call, @NonNull Response response) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.cacheHit(call, response);
            }
        }
        super.cacheHit(call, response);
    }

    @Override
    public void cacheMiss(@NonNull Call call) {
        if (listeners != null && !listeners.isEmpty()) {
            for (EventListener listener : listeners) {
                listener.cacheMiss(call);
            }
        }
        super.cacheMiss(call);
    }

    /**
     * event listener factory.
     */
    public static class EventListenerWrapperFactory implements EventListener.Factory {
        /**
         * Factories that are asked, in list order, for one listener each per call. Like the
         * wrapper's list, this one is kept by reference.
         */
        private List<Factory> factories;

        /**
         * Create a new instance of EventListenerWrapperFactory.
         */
        public EventListenerWrapperFactory(@NonNull List<Factory> factories) {
            this.factories = factories;
        }

        /**
         * create.
         *
         * @param call call
         * @return EventListenerWrapper
         */
        @Override
        public EventListener create(Call call) {
            // A fresh list for every call keeps the listeners of concurrent calls apart, so each
            // wrapper built here belongs to one call.
            List<EventListener> listeners = new ArrayList<EventListener>();
            // With no factories, the returned wrapper holds an empty list and passes each event
            // only to the base implementation.
            if (factories != null && !factories.isEmpty()) {
                for (Factory factory : factories) {
                    // Whatever the factory returns is added unchanged. A factory that returns one
                    // shared listener makes that listener receive the events of many calls.
                    listeners.add(factory.create(call));
                }
            }
            return new EventListenerWrapper(listeners);
        }
    }
}
