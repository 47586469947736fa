/*
 * Checks the cookies that CookieCenter sets for the H5 host, which is read from a string resource.
 * After a user is set, the two token cookies hold the URL-encoded tokens and deviceInfo holds
 * Base64-encoded JSON. After null is set, the token cookies are still present but empty.
 */
package com.hihonor.gameengine.h5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;
import android.webkit.CookieManager;

import com.hihonor.gameengine.R;

import org.brivirel.account.common.UserInfo;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The H5 pages' cookies: a signed-in user's tokens (URL-encoded) and the device info (Base64
 * JSON) are set for the H5 host, and cleaning the cookies empties the tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class CookieCenterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Splits the cookie header on ";" and each part only at its first "=", so a value containing
     * "=" (Base64 padding) stays whole; a part with no "=" maps to an empty string. Example:
     * "a=b==; c" gives a→"b==" and c→"". getCookie must not return null.
     */
    private Map<String, String> cookies() {
        String host = app.getString(R.string.honor_cloud_host);
        String text = CookieManager.getInstance().getCookie(host);
        assertNotNull(text);
        Map<String, String> map = new HashMap<>();
        for (String part : text.split(";")) {
            String[] kv = part.trim().split("=", 2);
            map.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return map;
    }

    @Test
    public void userTokensAndDeviceInfoGoToTheH5Host() throws Exception {
        UserInfo user = new UserInfo();
        user.userToken = "user token/1";
        user.accessToken = "access+2";
        CookieCenter.INSTANCE.updateUserInfoToCookie(user);

        Map<String, String> cookies = cookies();
        // Form-style encoding: in the user token the space becomes "+" and "/" becomes "%2F"; in
        // the access token "+" becomes "%2B".
        assertEquals("user+token%2F1", cookies.get("quickgamecenter_accessToken"));
        assertEquals("access%2B2", cookies.get("hshop_accessToken"));
        JSONObject device = new JSONObject(new String(Base64.decode(cookies.get("deviceInfo"), Base64.DEFAULT)));
        assertEquals("com.hihonor.quickgame", device.getString("pkgName"));
        assertEquals("0", device.getString("rootStatus"));

        // Null must empty the token cookies rather than remove them, because the isEmpty checks
        // below need get to return a non-null value.
        CookieCenter.INSTANCE.updateUserInfoToCookie(null);
        cookies = cookies();
        assertTrue(cookies.get("quickgamecenter_accessToken").isEmpty());
        assertTrue(cookies.get("hshop_accessToken").isEmpty());
    }
}
