package unnamed;

import android.content.DialogInterface;

import com.hihonor.gameengine.privacy.CoreUserPrivacyActivity;

/**
 * Hands a click of the service mode dialog to the privacy page's onBasicServiceDialogClick.
 */
public class BasicServiceListener implements DialogInterface.OnClickListener {
    private final CoreUserPrivacyActivity activity;

    public BasicServiceListener(CoreUserPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onBasicServiceDialogClick(dialog, which);
    }
}
