package unnamed;

import android.content.DialogInterface;

import com.hihonor.gameengine.privacy.CoreUserPrivacyActivity;

/**
 * Hands a click of the service mode dialog to the privacy page's onFullServiceDialogClick.
 */
public class FullServiceListener implements DialogInterface.OnClickListener {
    private final CoreUserPrivacyActivity activity;

    public FullServiceListener(CoreUserPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onFullServiceDialogClick(dialog, which);
    }
}
