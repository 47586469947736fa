/*
 * Drives KeyboardFeature directly, without the bridge, through hand-built Requests whose Callback
 * appends every Response to a list passed in for that action. The test registers the three
 * listeners first, then shows the keyboard, and idles the main looper after each step so posted
 * work and dialog changes have happened before it asserts. Typed text and confirm are driven
 * through the dialog's EditText and confirm view, found by resource id.
 */
package org.brivirel.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.hihonor.quickgame.R;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** system.keyboard: the input bar shows, reports what is typed, and reports it on confirm and hide. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardFeatureTest {
    /**
     * One feature instance serves every call, so the listeners registered earlier are still in
     * place when showKeyboard and hideKeyboard run.
     */
    private final KeyboardFeature feature = new KeyboardFeature();
    /**
     * Must be set before the first call, since call puts it into each Request.
     */
    private HybridManager hybridManager;

    /**
     * Builds the raw bundle the feature reads: key "0" holds the action and key "1" the JSON
     * params, which is left out when params is null. The callback's invocation mode comes from the
     * feature itself for this request. The main looper is idled before returning so anything the
     * feature posted has run.
     */
    private Response call(String action, String params, List<Response> answers) {
        Bundle bundle = new Bundle();
        bundle.putString("0", action);
        if (params != null) {
            bundle.putString("1", params);
        }
        Request request = new Request();
        request.setAction(action);
        request.setRawParams(bundle);
        request.setHybridManager(hybridManager);
        request.setCallback(new Callback((response, handle, mode, key) -> answers.add(response),
                null, feature.getInvocationMode(request), action));
        Response returned = feature.invoke(request);
        ShadowLooper.idleMainLooper();
        return returned;
    }

    /**
     * Casts the content to JSONObject. Any other content type fails here with a
     * ClassCastException.
     */
    private static String value(Response response) throws Exception {
        return ((JSONObject) response.getContent()).getString("value");
    }

    @Test
    public void typedTextIsCutToMaxLengthAndReportedOnConfirmAndHide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        hybridManager = new HybridManager(activity, "com.example.game");
        List<Response> input = new ArrayList<>();
        List<Response> confirm = new ArrayList<>();
        List<Response> complete = new ArrayList<>();
        call("onKeyboardInput", "{}", input);
        call("onKeyboardConfirm", "{}", confirm);
        call("onKeyboardComplete", "{}", complete);

        // maxLength 5 caps the input. confirmHold true keeps the dialog open after confirm, which
        // the later isShowing check relies on.
        Response shown = call("showKeyboard", "{\"defaultValue\":\"ab\",\"maxLength\":5,\"confirmHold\":true}", new ArrayList<>());
        assertEquals(Response.CODE_SUCCESS, shown.getCode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(R.id.edt_input);
        assertEquals("ab", edit.getText().toString());

        // Eleven characters typed against maxLength 5 come back as the first five, "hello". The
        // last input callback holds the latest text.
        edit.setText("hello world");
        ShadowLooper.idleMainLooper();
        assertEquals("hello", value(input.get(input.size() - 1)));

        dialog.findViewById(R.id.iv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hello", value(confirm.get(0)));
        assertTrue(dialog.isShowing());

        // hideKeyboard must close the dialog and fire onKeyboardComplete exactly once.
        call("hideKeyboard", null, new ArrayList<>());
        assertTrue(!dialog.isShowing());
        assertEquals(1, complete.size());
    }
}
