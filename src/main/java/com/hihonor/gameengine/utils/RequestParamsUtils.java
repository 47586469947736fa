/*
 * Fills a GameListHttpManager.TerminalInfo from the default locale's country, the night-mode bits
 * of the current configuration, the current user's child-age status and the stored minors-mode age
 * range.
 */
package com.hihonor.gameengine.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.hihonor.pkiauth.pki.manager.GameListHttpManager;

import java.util.Locale;

import org.brivirel.account.game.GameAccountManager;
import org.brivirel.account.game.GameAccountStorage;
import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.log.HLog;

public class RequestParamsUtils {
    private static final String LOG_TAG = "RequestParamsUtils";

    /**
     * 获取TerminalInfo
     *
     * @param context context
     * @return TerminalInfo
     */
    public static GameListHttpManager.TerminalInfo getTerminalInfo(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        GameListHttpManager.TerminalInfo terminalInfo = new GameListHttpManager.TerminalInfo();
        // Locale.getCountry returns an empty string when the default locale has no country.
        terminalInfo.country = Locale.getDefault().getCountry();
        // uiMode packs several flags. Masking keeps only the night bits, so only UI_MODE_NIGHT_YES
        // gives true; NIGHT_NO or NIGHT_UNDEFINED give false.
        terminalInfo.isDark = (uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
        // Child age is looked up for the user ID that GameAccountManager currently holds.
        terminalInfo.kidsMode = GameAccountStorage.getInstance().
                isChildAge(GameAccountManager.getInstance().getUserID());
        terminalInfo.ageRange = MinorsModelManager.getInstance().getMMkvMinorsModeAgeRange();
        HLog.debug(LOG_TAG, "TerminalInfo = " + terminalInfo.toString());
        return terminalInfo;
    }
}
