// Stand-in for the Honor ad SDK's BaseAdActivity: an activity that hands its creation to onAdsCreate and,
// once created, calls onAdsSetup.
package com.hihonor.adsdk.base.widget.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseAdActivity extends Activity {
    public abstract void onAdsCreate(Bundle savedInstanceState);

    public abstract void onAdsSetup();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAdsCreate(savedInstanceState);
        if (!isFinishing()) {
            onAdsSetup();
        }
    }
}
