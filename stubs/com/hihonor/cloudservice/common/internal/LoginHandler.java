// Stand-in for the HONOR ID SDK's LoginHandler (the sign-in SDK is not served): the answer of a
// sign-in, the accounts with the index of the one signed in or out, or an error.
package com.hihonor.cloudservice.common.internal;

import com.hihonor.honorid.core.helper.handler.ErrorStatus;

public interface LoginHandler {
    void onLogin(CloudAccount[] accounts, int index);

    void onLogout(CloudAccount[] accounts, int index);

    void onFinish(CloudAccount[] accounts);

    void onError(ErrorStatus errorStatus);
}
