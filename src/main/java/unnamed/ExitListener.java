package unnamed;

import android.content.DialogInterface;

import com.hihonor.gameengine.privacy.CoreUserPrivacyActivity;

/**
 * Hands a click of the service mode dialog to the privacy page's onExitDialogClick.
 */
public class ExitListener implements DialogInterface.OnClickListener {
    private final CoreUserPrivacyActivity activity;

    public ExitListener(CoreUserPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onExitDialogClick(dialog, which);
    }
}
