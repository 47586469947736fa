/*
 * Drives the privacy agreement page and the privacy change dialog under Robolectric. Each page
 * test starts the activity through its static starter, takes the intent Robolectric recorded, and
 * builds the activity from it. It then clicks a button and waits until the caller's Messenger,
 * backed by a main-looper handler, has put a message in the shared results list. The agree test
 * polls the privacy manager until the guest's "CN" sign state leaves UNSIGNED; the cancel test
 * checks that the state is unchanged. The dialog test shows a PrivacyChangeDialog over a bare
 * activity and checks which button row each changed agreement type shows and which listener method
 * each button reaches.
 */
package com.hihonor.gameengine.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.pkiauth.pki.response.NoticeInfo;

import com.hihonor.gameengine.R;

import org.brivirel.account.common.UserInfo;
import org.brivirel.account.game.ui.PrivacyChangeDialog;
import org.brivirel.dialog.CustomAlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The privacy agreement page: agreeing and leaving each reach the caller's Messenger, and an
 * agreement signs the guest locally.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrivacyActivityTest {
    /**
     * Filled by the Messenger's handler on the main thread; JUnit makes a fresh instance per test
     * method, so each test sees only its own messages.
     */
    private final List<Message> results = new ArrayList<>();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Messenger messenger() {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the delivered one
                // after handleMessage returns and its fields would then change.
                results.add(Message.obtain(msg));
            }
        });
    }

    /** Starts the page the way UserPrivacyActivity.startActivity does, for a guest. */
    private UserPrivacyActivity open(String country) {
        // Robolectric only records the started intent; building the activity from that same intent
        // gives it every extra the starter put in, including the Messenger.
        UserPrivacyActivity.startActivity(app, null, country, messenger());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserPrivacyActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UserPrivacyActivity> controller =
                Robolectric.buildActivity(UserPrivacyActivity.class, started).setup();
        return controller.get();
    }

    /**
     * Polls for up to ten seconds, each round advancing the fake main-looper clock by 10 ms and
     * sleeping 10 ms of real time, so both delayed main-thread posts and background-thread replies
     * can arrive. It returns quietly on timeout and leaves the failure to the size assertions that
     * follow.
     */
    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void agreeSignsTheGuestAndTellsTheCaller() throws Exception {
        UserPrivacyActivity activity = open("CN");
        activity.findViewById(R.id.btnAgree).performClick();
        awaitResult();

        assertEquals(1, results.size());
        // On agreement arg1 and arg2 must both be 1; in the cancel test, arg1 is 0.
        assertEquals(CoreUserPrivacyActivity.MSG_SIGN_RESULT, results.get(0).what);
        assertEquals(1, results.get(0).arg1);
        assertEquals(1, results.get(0).arg2);
        assertTrue(activity.isFinishing());
        // The sign state is written asynchronously, so it is polled for up to five seconds of real
        // time until it leaves UNSIGNED.
        long end = System.currentTimeMillis() + 5000;
        while (UserPrivacyManager.getInstance().getGuestSignState("CN") == SignState.UNSIGNED
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(SignState.SIGNED_LOCAL_FULL, UserPrivacyManager.getInstance().getGuestSignState("CN"));
    }

    @Test
    public void cancelThenExitTellsTheCallerNotAgreed() throws Exception {
        // The state is read before the page opens, so the test asserts no change instead of
        // assuming a particular starting state left by other tests.
        SignState before = UserPrivacyManager.getInstance().getGuestSignState("CN");
        UserPrivacyActivity activity = open("CN");
        activity.findViewById(R.id.btnCancel).performClick();
        // Cancel opens a confirmation dialog instead of leaving the page; idling lets that dialog
        // show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The neutral button leaves the page: its result must carry arg1 0, and the guest's state
        // must stay as it was.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        awaitResult();

        assertEquals(1, results.size());
        assertEquals(CoreUserPrivacyActivity.MSG_SIGN_RESULT, results.get(0).what);
        assertEquals(0, results.get(0).arg1);
        assertTrue(activity.isFinishing());
        assertEquals(before, UserPrivacyManager.getInstance().getGuestSignState("CN"));
    }

    /**
     * Builds a notice for one changed agreement type, with HTML in its change text, for signed-in
     * user u1. The listener records each answer as a word plus the uid, so the order of clicks can
     * be compared as a list. Idling after show gives the layout pass time to size the views before
     * shownWord measures them.
     */
    private PrivacyChangeDialog changeNotice(Activity activity, AgreementType changed, List<String> answers) {
        NoticeInfo notice = new NoticeInfo();
        notice.setAgrType(changed.getAgrNo());
        notice.setChgNotice("<b>New</b> data uses");
        UserInfo user = new UserInfo();
        user.uid = "u1";
        user.userToken = "token-1";
        user.country = "CN";
        PrivacyChangeDialog dialog = new PrivacyChangeDialog(List.of(notice), user, activity,
                new PrivacyChangeDialog.OnResultListener() {
                    @Override
                    public void onCancel() {
                        answers.add("cancel");
                    }

                    @Override
                    public void onConfirm(PrivacyChangeDialog dialog, String uid, String userToken, String country) {
                        answers.add("agree " + uid);
                    }

                    @Override
                    public void onKnown(PrivacyChangeDialog dialog, String uid, String userToken, String country) {
                        answers.add("known " + uid);
                    }
                });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The button's word, when it shows with a size inside its shown row. */
    private static String shownWord(PrivacyChangeDialog dialog, int row, int button) {
        View rowView = dialog.findViewById(row);
        TextView word = dialog.findViewById(button);
        // A button counts as shown only if its row is VISIBLE with a height, the button is a
        // direct child of that row, and the button has a width; otherwise the empty string
        // returned fails the comparison with the expected word.
        boolean shown = rowView.getVisibility() == View.VISIBLE && rowView.getHeight() > 0
                && word.getParent() == rowView && word.getWidth() > 0;
        return shown ? word.getText().toString() : "";
    }

    @Test
    public void privacyChangeNoticeShowsItsButtonsAndEachAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // A changed user agreement asks for consent: Cancel and Agree.
        PrivacyChangeDialog consent = changeNotice(activity, AgreementType.USER_AGREEMENT, answers);
        assertEquals(app.getString(R.string.user_privacy_cancel), shownWord(consent, R.id.ll_cancel_agree, R.id.txt_cancel));
        assertEquals(app.getString(R.string.user_privacy_agree), shownWord(consent, R.id.ll_cancel_agree, R.id.txt_agree));
        assertEquals(View.GONE, consent.findViewById(R.id.ll_known).getVisibility());
        // Both clicks must reach the listener in order, giving agree u1 then cancel, and
        // afterwards the dialog must no longer show.
        consent.findViewById(R.id.txt_agree).performClick();
        consent.findViewById(R.id.txt_cancel).performClick();
        assertEquals(List.of("agree u1", "cancel"), answers);
        assertTrue(!consent.isShowing());

        // A changed privacy statement alone is only acknowledged.
        answers.clear();
        // The same answer list, cleared, is reused for a privacy-statement change, which must show
        // only the acknowledge row and report known u1 when tapped.
        PrivacyChangeDialog notice = changeNotice(activity, AgreementType.PRIVACY_STATEMENT, answers);
        assertEquals(app.getString(R.string.button_got_it), shownWord(notice, R.id.ll_known, R.id.txt_known));
        assertEquals(View.GONE, notice.findViewById(R.id.ll_cancel_agree).getVisibility());
        notice.findViewById(R.id.txt_known).performClick();
        assertEquals(List.of("known u1"), answers);
    }
}
