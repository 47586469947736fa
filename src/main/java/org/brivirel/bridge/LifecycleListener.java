package org.brivirel.bridge;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Host events a feature can follow through {@link HybridManager#addLifecycleListener}. Each does
 * nothing unless overridden.
 */
public class LifecycleListener {

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onPageChange() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    /**
     * True when the listener took the back press.
     */
    public boolean onBackPressed() {
        return false;
    }
}
