/*
 * Fetches the game's remote configuration and hands it to AppConfigHelper for local storage. A
 * lazily created singleton exposes requestGameConfigV2, which reads the current account's token
 * and adult flag, builds terminal info with the minor-mode age range, and passes these with the
 * channel and package to GameConfigHttpManager. The result arrives asynchronously in a Retrofit
 * callback. Only a successful HTTP response whose wrapper also reports success and carries data is
 * stored; every other outcome is only logged.
 */
package org.brivirel.game;

import android.content.Context;

import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.manager.GameConfigHttpManager;
import com.hihonor.pkiauth.pki.response.ConfigResponse;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.appconfig.ChannelInfoBean;

import org.brivirel.account.common.UserInfo;
import org.brivirel.account.game.GameAccountManager;
import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.installapp.AppConfigHelper;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameConfigRequestManager {
    private static volatile GameConfigRequestManager instance;
    public static final String LOTTIE_FILE_DIR = "lottie";
    private final String logTag = GameConfigRequestManager.class.getSimpleName();

    private GameConfigRequestManager() {
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock keeps two racing threads from each
     * creating one.
     */
    public static GameConfigRequestManager getInstance() {
        if (instance == null) {
            synchronized (GameConfigRequestManager.class) {
                if (instance == null) {
                    instance = new GameConfigRequestManager();
                }
            }
        }
        return instance;
    }

    public void requestGameConfigV2(Context context, ChannelInfoBean channelInfoBean,
            String packge) {
        // The token and adult flag are read at call time, so an account change after this point is
        // not reflected until the method is called again.
        UserInfo userInfo = GameAccountManager.getInstance().getUserInfo();
        String userToken = userInfo.userToken;//用户登陆态Token
        AccountHttpManager.TerminalInfo terminalInfo = GameConfigHttpManager.getTerminalInfo(context);
        // kidsMode is the inverse of isAdult: an adult account sends false, and any other account
        // sends true.
        terminalInfo.kidsMode = !userInfo.isAdult;//青少年模式值，true为开启，false为关闭
        terminalInfo.ageRange = MinorsModelManager.getInstance().getMMkvMinorsModeAgeRange();//青少年年龄段
        GameConfigHttpManager.getGameConfigV2(channelInfoBean, packge, userToken, terminalInfo,
                new Callback<HttpResponse<ConfigResponse>>() {
            @Override
            public void onResponse(Call<HttpResponse<ConfigResponse>> call,
                    Response<HttpResponse<ConfigResponse>> response) {
                // Three checks are layered here: the HTTP status, then the server's own success
                // flag in the wrapper, then a non-null payload. Each failure logs a different
                // message, so the log shows which layer failed.
                if (response.isSuccessful()) {
                    HttpResponse<ConfigResponse> body = response.body();
                    if (body != null && body.isSuccessful()) {
                        ConfigResponse configResponse = body.getData();
                        if (configResponse != null) {
                            // The parsed configuration is handed over here, and nothing is kept in
                            // this class.
                            AppConfigHelper.Companion.getInstance().setAppConfigLocalInfo(configResponse);
                        } else {
                            HLog.err(logTag, "requestGameConfigV2 response  is null");
                        }
                    } else {
                        HLog.err(logTag, "requestGameConfigV2 body null or body is not successful");
                    }
                } else {
                    HLog.err(logTag, "requestGameConfigV2 onResponse is not successful");
                }
            }

            @Override
            public void onFailure(Call<HttpResponse<ConfigResponse>> call, Throwable throwable) {
                // Network and parse errors end here with only a log line, and no retry is made.
                HLog.err(logTag, "requestGameConfigV2 onFailure throwable = " + throwable.getMessage());
            }
        });
    }
}
