/*
 * Drives PromptFeature directly. call builds a Request the way the bridge does, invokes the
 * feature and idles the main looper, so posted UI work and answers happen before the asserts.
 * Every answer sent through the callback is kept in answers in arrival order, and tests index it
 * by call. Toasts, dialogs and list sheets are then found through Robolectric shadows and clicked
 * to produce the later answers.
 */
package org.brivirel.features.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.quickgame.R;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.dialog.CustomAlertDialog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** system.prompt's actions, run through the feature's invoke as the bridge runs them. */
@RunWith(RobolectricTestRunner.class)
public class PromptFeatureTest {
    /**
     * Shared by all calls in one test; index 0 is the first answer, so tests that call twice read
     * index 1 or the last element.
     */
    private final List<Response> answers = new ArrayList<>();
    private Activity activity;
    private HybridManager hybridManager;
    private PromptFeature feature;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        hybridManager = new HybridManager(activity, "com.example.game");
        feature = new PromptFeature();
    }

    /**
     * The raw bundle mirrors the bridge's: key "0" holds the action and key "1" the JSON params,
     * left out when params is null (as for hideLoading).
     */
    private Response call(String action, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("0", action);
        if (params != null) {
            bundle.putString("1", params);
        }
        Request request = new Request();
        request.setAction(action);
        request.setRawParams(bundle);
        request.setHybridManager(hybridManager);
        // The callback mode is taken from the feature for this request, so both sync and async
        // actions reach answers.
        request.setCallback(new Callback((response, handle, mode, key) -> answers.add(response),
                null, feature.getInvocationMode(request), action));
        Response returned = feature.invoke(request);
        // Runs the main-thread tasks the feature posted, which is where dialogs appear and answers
        // are delivered.
        ShadowLooper.idleMainLooper();
        return returned;
    }

    @Test
    public void toastShowsTheTitleAndAnEmptyTitleIsRefused() {
        call("showToast", "{\"title\":\"Level up\",\"duration\":1}");
        assertEquals(Response.CODE_SUCCESS, answers.get(0).getCode());
        // The toast uses a custom view, so the title is read from its toast_text_view.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_view);
        assertEquals("Level up", text.getText().toString());

        call("showToast", "{\"title\":\"\"}");
        // An empty title is refused with code 200 and the message "toastTitle is null".
        assertEquals(200, answers.get(1).getCode());
        assertEquals("toastTitle is null", answers.get(1).getContent());
    }

    @Test
    public void modalAnswersWhichButtonWasTapped() throws Exception {
        call("showModal", "{\"title\":\"Quit?\",\"content\":\"Progress is saved\",\"confirmText\":\"Quit\",\"cancelText\":\"Stay\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomAlertDialog);
        assertTrue(dialog.isShowing());
        // A modal answers nothing until a button is tapped.
        assertTrue(answers.isEmpty());

        ((CustomAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the positive button answers a JSONObject with confirm true and cancel false.
        JSONObject data = (JSONObject) answers.get(0).getContent();
        assertTrue(data.getBoolean("confirm"));
        assertEquals(false, data.getBoolean("cancel"));
    }

    @Test
    public void modalWithoutButtonTextsCanStillBeAnswered() throws Exception {
        // No confirmText or cancelText is given, yet the positive button exists and still answers
        // confirm.
        call("showModal", "{\"title\":\"Saved\",\"content\":\"Progress is saved\"}");
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((JSONObject) answers.get(0).getContent()).getBoolean("confirm"));
    }

    @Test
    public void loadingShowsThenHidesAndASecondHideIsAnError() {
        call("showLoading", "{\"title\":\"Loading\"}");
        assertEquals(Response.CODE_SUCCESS, answers.get(0).getCode());

        call("hideLoading", null);
        assertEquals(Response.CODE_SUCCESS, answers.get(answers.size() - 1).getCode());

        // A second hide with nothing showing answers code 200.
        call("hideLoading", null);
        assertEquals(200, answers.get(answers.size() - 1).getCode());
    }

    @Test
    public void actionSheetWithoutItemListAnswersTheJsonError() throws Exception {
        // Without itemList, exactly one answer comes back, code 200, whose content is the
        // JSONException's text.
        call("showActionSheet", "{\"itemColor\":\"#112233\"}");
        assertEquals(1, answers.size());
        assertEquals(200, answers.get(0).getCode());
        assertTrue(String.valueOf(answers.get(0).getContent()).startsWith("org.json.JSONException"));

        call("showActionSheet", "{\"itemList\":[\"Share\",\"Report\"],\"itemColor\":\"#112233\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ListView list = sheet.findViewById(R.id.listView);
        // Taps position 1 ("Report"); the one-second idle runs delayed main-thread work, so
        // tapIndex 1 has arrived and the sheet is closed before the checks.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ((JSONObject) answers.get(1).getContent()).getInt("tapIndex"));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void actionSheetWithoutItemColorIsShown() {
        // itemColor is optional: the sheet shows and nothing is answered before a tap.
        call("showActionSheet", "{\"itemList\":[\"Share\",\"Report\"]}");
        assertTrue(answers.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
