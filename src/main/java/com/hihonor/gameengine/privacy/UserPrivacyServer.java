/*
 * A process-wide forwarding point for the privacy server API. Calls are passed on to whichever
 * implementation setImplementation last set. Each method reads the volatile field once into a
 * local, so a concurrent swap cannot turn a checked non-null value into null. Until an
 * implementation is set, or after it is set to null, calls fall back in three ways. Sign calls
 * return false. Stop and logout calls report failure code 5 to a non-null listener. Queries return
 * without calling their listener at all.
 */
package com.hihonor.gameengine.privacy;

import org.brivirel.log.HLog;

/**
 * Singleton {@link IUserPrivacyServer} that forwards all calls to the implementation set by
 * {@link #setImplementation(IUserPrivacyServer)}. The instance can be obtained by {@link
 * #getInstance()}.
 */
public class UserPrivacyServer implements IUserPrivacyServer {
    private static final String logTag = "UserPrivacyServer";

    /**
     * Volatile, so an implementation set on one thread is seen by the threads that run the
     * forwarded calls. It starts as null and may be set back to null.
     */
    private volatile IUserPrivacyServer implementation = null;

    /**
     * Get the instance of this {@link UserPrivacyServer}
     *
     * @return The instance of this {@link UserPrivacyServer}
     */
    public static UserPrivacyServer getInstance() {
        return UserPrivacyServerHolder.getInstance();
    }

    /**
     * Set the implementation of this {@link UserPrivacyServer}
     *
     * @param userPrivacyServer the implementation all calls are forwarded to
     */
    public void setImplementation(final IUserPrivacyServer userPrivacyServer) {
        HLog.info(logTag, "setImplementation: userPrivacyServer=" + userPrivacyServer);

        // The replacement applies to every call that reads the field afterwards; calls already
        // past their read keep using the old implementation.
        implementation = userPrivacyServer;
    }

    @Override
    public boolean signForGuest(
            final boolean isBasicService,
            final String country,
            final boolean isRecommendContentEnable,
            final boolean isPersonalizedADEnable) {
        HLog.info(logTag, "signForGuest: enter");
        // The single read into a local keeps the null check and the forwarded call on the same
        // object, even if setImplementation runs in between.
        final IUserPrivacyServer impl = implementation;

        // Check parameter
        if (impl == null) {
            HLog.err(logTag, "signForGuest: no implementation");
            // The caller gets false both when nothing is installed and when the implementation
            // itself returns false, and cannot tell the two apart.
            return false;
        }

        // Parameter forward
        return impl.signForGuest(
                isBasicService, country, isRecommendContentEnable, isPersonalizedADEnable);
    }

    @Override
    public boolean signForUser(
            final boolean isBasicService,
            final String userId,
            final String country,
            final boolean isRecommendContentEnable,
            final boolean isPersonalizedADEnable) {
        HLog.info(logTag, "signForUser: enter");
        final IUserPrivacyServer impl = implementation;

        // Check parameter
        if (impl == null) {
            HLog.err(logTag, "signForUser: no implementation");
            // Like signForGuest, false here can also mean no implementation is installed.
            return false;
        }

        // Parameter forward
        return impl.signForUser(
                isBasicService, userId, country, isRecommendContentEnable, isPersonalizedADEnable);
    }

    @Override
    public void logoutServiceForGuest(final OnActionResultListener listener) {
        HLog.info(logTag, "logoutServiceForGuest: enter");
        final IUserPrivacyServer impl = implementation;

        // Check parameter
        if (impl == null) {
            // With a null listener the missing implementation is neither logged as an error nor
            // reported, and the call simply returns.
            if (listener != null) {
                HLog.err(logTag, "logoutServiceForGuest: no implementation");
                // Code 5 is the failure this class reports for a missing implementation, in all
                // four stop and logout methods.
                listener.onActionFailure(5, "no implementation");
            }
            return;
        }

        // Parameter forward
        impl.logoutServiceForGuest(listener);
    }

    @Override
    public void logoutServiceForUser(final String userId, final OnActionResultListener listener) {
        HLog.info(logTag, "logoutServiceForUser: enter");
        final IUserPrivacyServer impl = implementation;

        // Check parameter
        if (impl == null) {
            if (listener != null) {
                HLog.err(logTag, "logoutServiceForUser: no implementation");
                listener.onActionFailure(5, "no implementation");
            }
            return;
        }

        // Parameter forward
        impl.logoutServiceForUser(userId, listener);
    }

    @Override
    public void stopServiceForGuest(final OnActionResultListener listener) {
        HLog.info(logTag, "stopServiceForGuest: enter");
        final IUserPrivacyServer impl = implementation;

        // Check parameter
        if (impl == null) {
            if (listener != null) {
                HLog.err(logTag, "stopServiceForGuest: no implementation");
                listener.onActionFailure(5, "no implementation");
            }
            return;
        }

        // Parameter forward
        impl.stopServiceForGuest(listener);
    }

    @Override
    public void stopServiceForUser(final String userId, final OnActionResultListener listener) {
        HLog.info(logTag, "stopServiceForUser: enter");
        final IUserPrivacyServer impl = implementation;

        // Check parameter
        if (impl == null) {
            if (listener != null) {
                HLog.err(logTag, "stopServiceForUser: no implementation");
                listener.onActionFailure(5, "no implementation");
            }
            return;
        }

        // Parameter forward
        impl.stopServiceForUser(userId, listener);
    }

    @Override
    public void queryUserSignState(
            final String userId, final String country, final OnSignStatusListener listener) {
        HLog.info(logTag, "queryUserSignState: enter");
        final IUserPrivacyServer impl = implementation;

        // Check parameter
        if (impl == null) {
            // Unlike the stop and logout methods, the listener gets no callback here. A caller
            // waiting on it will wait indefinitely when no implementation is set.
            HLog.err(logTag, "queryUserSignState: no implementation");
            return;
        }

        // Parameter forward
        impl.queryUserSignState(userId, country, listener);
    }

    @Override
    public void queryGuestSignState(final String country, final OnSignStatusListener listener) {
        HLog.info(logTag, "queryGuestSignState: enter");
        final IUserPrivacyServer impl = implementation;

        // Check parameter
        if (impl == null) {
            // The same silent return as queryUserSignState: the listener is never called.
            HLog.err(logTag, "queryGuestSignState: no implementation");
            return;
        }

        // Parameter forward
        impl.queryGuestSignState(country, listener);
    }

    /**
     * Instance holder, singleton pattern
     */
    public static class UserPrivacyServerHolder {
        /**
         * The holder class builds the instance on the first getInstance call. JVM class
         * initialisation makes that creation happen once, even under concurrent first calls.
         */
        private static final UserPrivacyServer instance = new UserPrivacyServer();

        private UserPrivacyServerHolder() {
            // nothing
        }

        public static UserPrivacyServer getInstance() {
            return instance;
        }
    }
}
