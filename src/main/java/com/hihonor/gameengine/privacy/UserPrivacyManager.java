package com.hihonor.gameengine.privacy;

import android.text.TextUtils;

import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.PrivacyChangeNoticeInfo;
import com.hihonor.pkiauth.pki.response.UserConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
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
     * Service types of the server: basic service (no personalized networking) and full service.
     */
    private static final int BASIC_SERVICE_TYPE = 1;

    private static final int FULL_SERVICE_TYPE = 2;

    private final List<OnSignChangedListener> signChangedListeners = new CopyOnWriteArrayList<>();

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
     * Whether the guest has signed the agreements of the current country, locally or remotely
     *
     * @return true when signed
     */
    public boolean isGuestSigned() {
        return getGuestSignState(LocaleUtil.getCountry()) != SignState.UNSIGNED;
    }

    public boolean isGuestSignedBasicService(final String country) {
        return isBasic(storage.getGuestSignState(country));
    }

    public boolean isUserSignedBasicService(final String uid, final String country) {
        return isBasic(storage.getUserSignState(uid, country));
    }

    public void registerOnSignChangedListener(final OnSignChangedListener listener) {
        if (listener != null && !signChangedListeners.contains(listener)) {
            signChangedListeners.add(listener);
        }
    }

    public void unregisterOnSignChangedListener(final OnSignChangedListener listener) {
        signChangedListeners.remove(listener);
    }

    /**
     * The guest agreed on this device: store the sign and tell the listeners
     *
     * @param country        country
     * @param isBasicService whether the basic service was chosen
     */
    public void signGuestFromLocal(final String country, final boolean isBasicService) {
        HLog.info(logTag, "signGuestFromLocal: isBasicService=" + isBasicService);
        storage.setGuestSignState(
                country, isBasicService ? SignState.SIGNED_LOCAL_BASIC : SignState.SIGNED_LOCAL_FULL);
        for (final OnSignChangedListener listener : signChangedListeners) {
            listener.onGuestSigned(isBasicService, country);
        }
    }

    /**
     * A user agreed on this device: store the sign and tell the listeners; the remote sign follows
     * once the user has a token (signUserToRemote)
     *
     * @param uid            the user id
     * @param country        country
     * @param isBasicService whether the basic service was chosen
     */
    public void signUserFromLocal(final String uid, final String country, final boolean isBasicService) {
        HLog.info(logTag, "signUserFromLocal: isBasicService=" + isBasicService);
        storage.setUserSignState(uid, country,
                isBasicService ? SignState.SIGNED_LOCAL_BASIC : SignState.SIGNED_LOCAL_FULL);
        for (final OnSignChangedListener listener : signChangedListeners) {
            listener.onUserSigned(isBasicService, uid, country);
        }
    }

    /**
     * Sign (or refuse) the user agreement and the privacy statement of a country on the server, in
     * the service mode the user chose on this device. A remote agreement replaces the local sign
     * and clears the change notices that were waiting for it.
     *
     * @param isAgree   whether the user agrees
     * @param userToken the user token
     * @param uid       the user id
     * @param country   country
     */
    public void signUserToRemote(
            final boolean isAgree, final String userToken, final String uid, final String country) {
        final boolean isBasic = isUserSignedBasicService(uid, country);
        final List<AccountHttpManager.BaseSignInfo> signInfoList = new ArrayList<>();
        signInfoList.add(new AccountHttpManager.BaseSignInfo(
                AgreementType.USER_AGREEMENT.getAgrNo(), country, 0, isAgree));
        signInfoList.add(new AccountHttpManager.BaseSignInfo(
                AgreementType.PRIVACY_STATEMENT.getAgrNo(), country, 0, isAgree));
        final boolean isSent = AccountHttpManager.signPrivacyAgreementForUser(userToken,
                isBasic ? BASIC_SERVICE_TYPE : FULL_SERVICE_TYPE, signInfoList,
                new Callback<HttpResponse<Void>>() {
                    @Override
                    public void onResponse(final Call<HttpResponse<Void>> call,
                            final Response<HttpResponse<Void>> response) {
                        if (response.body() == null || !response.body().isSuccessful()) {
                            HLog.err(logTag, "signUserToRemote: not signed");
                            return;
                        }
                        HLog.info(logTag, "signUserToRemote: signed");
                        if (isAgree) {
                            storage.setUserSignState(uid, country,
                                    isBasic ? SignState.SIGNED_REMOTE_BASIC : SignState.SIGNED_REMOTE_FULL);
                            storage.setUserPrivacyChangeNoticeData(uid, null);
                        }
                    }

                    @Override
                    public void onFailure(final Call<HttpResponse<Void>> call, final Throwable t) {
                        HLog.err(logTag, "signUserToRemote: " + t.getMessage());
                    }
                });
        if (!isSent) {
            HLog.err(logTag, "signUserToRemote: request not sent");
        }
    }

    /**
     * Ask the server which service mode the signed-in user chose
     *
     * @param uid      the user id
     * @param listener gets onGetSignedSuccess(isBasicService) or onGetSignedFail
     */
    public void getUserServiceType(final String uid, final OnNetSignStateListener listener) {
        HLog.info(logTag, "getUserServiceType: enter");
        final boolean isSent = AccountHttpManager.requestUserConfig(new Callback<HttpResponse<UserConfig>>() {
            @Override
            public void onResponse(final Call<HttpResponse<UserConfig>> call,
                    final Response<HttpResponse<UserConfig>> response) {
                final HttpResponse<UserConfig> body = response.body();
                if (body == null || !body.isSuccessful() || body.getData() == null
                        || body.getData().serviceType == null) {
                    listener.onGetSignedFail();
                    return;
                }
                listener.onGetSignedSuccess(body.getData().serviceType == BASIC_SERVICE_TYPE);
            }

            @Override
            public void onFailure(final Call<HttpResponse<UserConfig>> call, final Throwable t) {
                HLog.err(logTag, "getUserServiceType: " + t.getMessage());
                listener.onGetSignedFail();
            }
        });
        if (!isSent) {
            listener.onGetSignedFail();
        }
    }

    /**
     * Change the service mode: a signed guest's local sign follows the choice, and the server is
     * told for the signed-in user
     *
     * @param serviceType 1 basic service, 2 full service
     */
    public void updateServiceType(final int serviceType) {
        HLog.info(logTag, "updateServiceType: serviceType=" + serviceType);
        final String country = LocaleUtil.getCountry();
        final SignState guestState = storage.getGuestSignState(country);
        if (guestState != SignState.UNSIGNED) {
            final boolean isRemote = guestState == SignState.SIGNED_REMOTE_BASIC
                    || guestState == SignState.SIGNED_REMOTE_FULL;
            final boolean isBasic = serviceType == BASIC_SERVICE_TYPE;
            storage.setGuestSignState(country, isRemote
                    ? (isBasic ? SignState.SIGNED_REMOTE_BASIC : SignState.SIGNED_REMOTE_FULL)
                    : (isBasic ? SignState.SIGNED_LOCAL_BASIC : SignState.SIGNED_LOCAL_FULL));
        }
        final boolean isSent = AccountHttpManager.updateUserConfig(serviceType, new Callback<HttpResponse<Void>>() {
            @Override
            public void onResponse(final Call<HttpResponse<Void>> call, final Response<HttpResponse<Void>> response) {
                if (response.body() == null || !response.body().isSuccessful()) {
                    HLog.err(logTag, "updateServiceType: not updated");
                }
            }

            @Override
            public void onFailure(final Call<HttpResponse<Void>> call, final Throwable t) {
                HLog.err(logTag, "updateServiceType: " + t.getMessage());
            }
        });
        if (!isSent) {
            HLog.err(logTag, "updateServiceType: request not sent");
        }
    }

    /**
     * Ask the server for changes of the agreements the user signed and keep them until the user
     * accepts them
     *
     * @param uid       the user id
     * @param userToken the user token
     * @param country   country
     */
    public void getChangePrivacyNotice(final String uid, final String userToken, final String country) {
        if (TextUtils.isEmpty(country)) {
            HLog.err(logTag, "getChangePrivacyNotice: country is empty");
            return;
        }
        final List<AccountHttpManager.BaseAgrInfo> agrInfoList = new ArrayList<>();
        agrInfoList.add(new AccountHttpManager.BaseAgrInfo(AgreementType.USER_AGREEMENT.getAgrNo(), country, 0));
        agrInfoList.add(new AccountHttpManager.BaseAgrInfo(AgreementType.PRIVACY_STATEMENT.getAgrNo(), country, 0));
        final boolean isSent = AccountHttpManager.getPrivacyChangeNotices(userToken, agrInfoList,
                new Callback<HttpResponse<PrivacyChangeNoticeInfo>>() {
                    @Override
                    public void onResponse(final Call<HttpResponse<PrivacyChangeNoticeInfo>> call,
                            final Response<HttpResponse<PrivacyChangeNoticeInfo>> response) {
                        final HttpResponse<PrivacyChangeNoticeInfo> body = response.body();
                        if (body == null || !body.isSuccessful() || body.getData() == null) {
                            HLog.err(logTag, "getChangePrivacyNotice: no notices in the response");
                            return;
                        }
                        storage.setUserPrivacyChangeNoticeData(uid, body.getData().noticeInfoList);
                    }

                    @Override
                    public void onFailure(final Call<HttpResponse<PrivacyChangeNoticeInfo>> call, final Throwable t) {
                        HLog.err(logTag, "getChangePrivacyNotice: " + t.getMessage());
                    }
                });
        if (!isSent) {
            HLog.err(logTag, "getChangePrivacyNotice: request not sent");
        }
    }

    private boolean isBasic(final SignState signState) {
        return signState == SignState.SIGNED_LOCAL_BASIC || signState == SignState.SIGNED_REMOTE_BASIC;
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
