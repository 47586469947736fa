/*
 * An Activity that sends its asset, base context, resource and theme lookups to a delegate built
 * in the constructor, handing over the value the platform itself would have returned. Creation
 * runs the platform's onCreate first and then the delegate's.
 */
package com.hihonor.hmf.orb.dexload;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

public class ExposedActivity extends Activity implements ExposedUIModule{


    public ExposedActivityDelegate delegate;

    public ExposedActivity() {
        // The delegate must exist before any lifecycle callback or resource lookup, because every
        // overridden getter dereferences it.
        this.delegate = ExposedActivityDelegate.create(this);

    }

    @Override
    public AssetManager getAssets() {
        return this.delegate.getAssets(super.getAssets());
    }

    @Override
    public Context getBaseContext(){
        return this.delegate.getBaseContext(super.getBaseContext());
    }

    @Override
    public Resources getResources(){
        return this.delegate.getResources(super.getResources());
    }

    @Override
    public Resources.Theme getTheme(){
        return this.delegate.getTheme(super.getTheme());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the platform has already initialized the activity when the
        // delegate receives the saved state.
        this.delegate.onCreate(savedInstanceState);
    }
}
