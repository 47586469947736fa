/*
 * Asks the server, for one user and one country, whether both the user agreement and the privacy
 * statement are signed, and turns the answer into one of the listener's four callbacks.
 * querySignState builds the request for the two agreement numbers and hands a Retrofit callback to
 * AccountHttpManager. A missing, unsuccessful or empty response, a network failure, or a request
 * that was not sent all end in onErrorState. A usable answer goes to dispatch, which reports
 * unsigned unless every returned entry is agreed, and otherwise chooses basic or full from the
 * service type.
 */
package unnamed;

import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.privacy.OnSignStateListener;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.BasePrivacySignInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.PrivacySignInfo;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server whether a user has signed the user agreement and the privacy statement of a
 * country, and in which service mode (1 basic, 2 full).
 */
public final class SignStateRequester {
    private static final String TAG = "SignStateRequester";

    /**
     * Only this exact value gives the basic state; any other service type, such as 0 or 2, is
     * reported as full by dispatch.
     */
    private static final int BASIC_SERVICE_TYPE = 1;

    private SignStateRequester() {
    }

    /**
     * Query the sign state of a user; the listener gets exactly one answer
     *
     * @param uid      the user id
     * @param country  the country of the agreements
     * @param listener the listener
     */
    public static void querySignState(String uid, String country, OnSignStateListener listener) {
        // Both entries carry the same country, so one request covers the two agreements that
        // decide the sign state.
        List<AccountHttpManager.BaseAgrInfo> agrInfoList = new ArrayList<>();
        agrInfoList.add(new AccountHttpManager.BaseAgrInfo(
                AgreementType.USER_AGREEMENT.getAgrNo(), country, 0));
        agrInfoList.add(new AccountHttpManager.BaseAgrInfo(
                AgreementType.PRIVACY_STATEMENT.getAgrNo(), country, 0));
        // A false return means the manager did not send the request, so the error is reported here
        // instead of through the callback.
        boolean isSent = AccountHttpManager.requestPrivacyAgreementSignStatusForUser(uid, agrInfoList,
                new Callback<HttpResponse<PrivacySignInfo>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<PrivacySignInfo>> call,
                            Response<HttpResponse<PrivacySignInfo>> response) {
                        HttpResponse<PrivacySignInfo> body = response.body();
                        // Each of these three cases is an error rather than an unsigned state,
                        // because the server gave no sign list to judge.
                        if (body == null || !body.isSuccessful() || body.getData() == null) {
                            HLog.err(TAG, "querySignState: no sign state in the response");
                            listener.onErrorState();
                            return;
                        }
                        dispatch(body.getData(), listener);
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<PrivacySignInfo>> call, Throwable t) {
                        // A transport failure is reported like a bad response; the listener cannot
                        // tell the two apart.
                        HLog.err(TAG, "querySignState: " + t.getMessage());
                        listener.onErrorState();
                    }
                });
        if (!isSent) {
            HLog.err(TAG, "querySignState: request not sent");
            listener.onErrorState();
        }
    }

    /**
     * Gives unsigned for a null or empty sign list, unsigned again if any entry is null or not
     * agreed, and otherwise basic or full from the service type.
     */
    private static void dispatch(PrivacySignInfo signInfo, OnSignStateListener listener) {
        if (signInfo.signInfo == null || signInfo.signInfo.isEmpty()) {
            listener.onUnsignedState();
            return;
        }
        // One bad entry is enough: user agreement agreed but privacy statement not agreed gives
        // onUnsignedState, and the service type is never read.
        for (BasePrivacySignInfo info : signInfo.signInfo) {
            if (info == null || !info.isAgree) {
                listener.onUnsignedState();
                return;
            }
        }
        // Example: two agreed entries with serviceType 1 give onBasicSignedState, and with
        // serviceType 2 give onFullSignedState.
        if (signInfo.serviceType == BASIC_SERVICE_TYPE) {
            listener.onBasicSignedState();
        } else {
            listener.onFullSignedState();
        }
    }
}
