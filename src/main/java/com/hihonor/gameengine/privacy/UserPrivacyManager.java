package com.hihonor.gameengine.privacy;

import com.hihonor.gameengine.common.utils.LocaleUtil;

import org.brivirel.log.HLog;

import unnamed.SignStateRequester;

/**
 * UserPrivacyManager
 */
public class UserPrivacyManager {
    private static final String logTag = "UserPrivacyManager";

    /**
     * Shares the storage singleton, so guest states written here are seen by every reader of that
     * storage.
     */
    private final UserPrivacyStorage storage = UserPrivacyStorage.getInstance();

    /**
     * Constructor - singleton pattern
     */
    private UserPrivacyManager() {
        // nothing
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static UserPrivacyManager getInstance() {
        return UserPrivacyManagerHolder.getInstance();
    }

    /**
     * Get the locally stored guest sign state of the given country
     *
     * @param country country
     * @return SignState
     */
    public SignState getGuestSignState(final String country) {
        return storage.getGuestSignState(country);
    }

    /**
     * queryGuestSignState
     *
     * @param country  country
     * @param listener OnSignStatusListener
     */
    public void queryGuestSignState(final String country, final OnSignStatusListener listener) {
        // Check parameter
        if (listener == null) {
            // With no listener, the state is never read and the caller gets no answer.
            HLog.err(logTag, "queryGuestSignState: listener is null");
            return;
        }

        // Dispatch sign status
        final SignState signState = getGuestSignState(country);
        // Answered from local storage on the calling thread, before this method returns.
        dispatchSignStatus(signState, listener);
    }

    /**
     * queryUserSignState
     *
     * @param country  country
     * @param listener OnSignStatusListener
     * @param userId   userId
     */
    public void queryUserSignState(
            final String userId, final String country, final OnSignStatusListener listener) {
        // Check parameter
        if (listener == null) {
            HLog.err(logTag, "queryUserSignState: listener is null");
            return;
        }

        // Query agreement sign state from server
        SignStateRequester.querySignState(
                userId,
                country,
                new OnSignStateListener() {
                    @Override
                    public void onUnsignedState() {
                        HLog.info(logTag, "queryUserSignState.onUnsignedStatus: enter");
                        listener.onUnsignedStatus();
                    }

                    @Override
                    public void onBasicSignedState() {
                        HLog.info(logTag, "queryUserSignState.onBasicSignedStatus: enter");
                        listener.onBasicSignedStatus();
                    }

                    @Override
                    public void onFullSignedState() {
                        HLog.info(logTag, "queryUserSignState.onFullSignedStatus: enter");
                        listener.onFullSignedStatus();
                    }

                    @Override
                    public void onErrorState() {
                        HLog.err(logTag, "queryUserSignState.onErrorStatus: enter");
                        // Every server-side failure is reported with the same fixed code and
                        // message.
                        listener.onErrorStatus(6, "server error");
                    }
                });
    }

    /**
     * signGuestFromOOBE(boolean isEnabled): declaration of signing agreements in Out of the Box
     * Experience process
     *
     * @param isEnabled isEnabled
     */
    public void signGuestFromOOBE(final boolean isEnabled) {
        HLog.info(logTag, "signGuestFromOOBE: isEnabled=" + isEnabled);

        // Get country
        final String country = LocaleUtil.getCountry();

        // Set sign state
        if (isEnabled) {
            // Enabling here only ever records local basic signing, never full.
            storage.setGuestSignState(country, SignState.SIGNED_LOCAL_BASIC);
        } else {
            storage.setGuestSignState(country, SignState.UNSIGNED);
        }
    }

    /**
     * Dispatch sign status
     *
     * @param signState signState
     * @param listener  OnSignStatusListener
     */
    private void dispatchSignStatus(
            final SignState signState, final OnSignStatusListener listener) {
        // Local and remote variants map to the same callback. All five enum values are covered, so
        // the final branch is reached only for a null state.
        if (signState == SignState.UNSIGNED) {
            listener.onUnsignedStatus();
        } else if (signState == SignState.SIGNED_LOCAL_BASIC
                || signState == SignState.SIGNED_REMOTE_BASIC) {
            listener.onBasicSignedStatus();
        } else if (signState == SignState.SIGNED_LOCAL_FULL
                || signState == SignState.SIGNED_REMOTE_FULL) {
            listener.onFullSignedStatus();
        } else {
            listener.onErrorStatus(2, "invalid sign state");
        }
    }

    /**
     * Instance holder, singleton pattern
     */
    public static class UserPrivacyManagerHolder {
        private static final UserPrivacyManager instance = new UserPrivacyManager();

        private UserPrivacyManagerHolder() {
            // nothing
        }

        public static UserPrivacyManager getInstance() {
            return instance;
        }
    }
}
