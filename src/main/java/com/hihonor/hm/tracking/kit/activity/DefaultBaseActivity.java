/*
 * Base activity that hands its window's decor view to ProxyClickHandler.hookViews after every
 * global layout pass, so views added or laid out again later are passed to it once more. The
 * listener is registered in onCreate and removed in onDestroy.
 */
package com.hihonor.hm.tracking.kit.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hihonor.hm.tracking.kit.handler.ProxyClickHandler;
import com.hihonor.hm.tracking.kit.interfaces.ReportEventTracking;

public class DefaultBaseActivity extends AppCompatActivity implements ReportEventTracking {

    private View decorView;
    private GlobalLayoutListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = new GlobalLayoutListener();
        decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != listener && null != decorView) {
            // Removing the listener stops later layout passes from reaching the handler, and stops
            // the observer from holding this activity through the non-static inner listener.
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            ProxyClickHandler.getInstance().hookViews(decorView);
        }
    }
}
