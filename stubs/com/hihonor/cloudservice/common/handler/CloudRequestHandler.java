// Stand-in for the HONOR ID SDK's CloudRequestHandler (the sign-in SDK is not served): the answer
// of an account request, a result bundle or an error.
package com.hihonor.cloudservice.common.handler;

import android.os.Bundle;

import com.hihonor.honorid.core.helper.handler.ErrorStatus;

public interface CloudRequestHandler {
    void onFinish(Bundle bundle);

    void onError(ErrorStatus errorStatus);
}
