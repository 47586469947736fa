package org.brivirel.runtime;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.gameengine.base.BaseAppCompatActivity;

import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

/**
 * Base of the activity that runs one game: it knows the game's package, taken from the launch
 * extra EXTRA_APP, and follows it when the game turns out to be the real package behind a virtual
 * one.
 */
public abstract class RuntimeActivity extends BaseAppCompatActivity {
    private static final String TAG = "RuntimeActivity";

    protected String packageName;

    @Override
    public int getLayoutId() {
        // The game activity builds its own content.
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        packageName = extras == null ? null : extras.getString("EXTRA_APP");
    }

    /**
     * A virtual package (yinghe.*) launches its real game: from now on the activity and the
     * session go by the real package.
     */
    public void updatePackageNameFromVirtualPkg(String realPackageName) {
        if (TextUtils.isEmpty(realPackageName)) {
            return;
        }
        HLog.info(TAG, "updatePackageNameFromVirtualPkg: " + packageName + " -> " + realPackageName);
        packageName = realPackageName;
        GameRuntime.getInstance().updatePackageNameFromVirtual(realPackageName);
    }
}
