/*
 * Shows a DefaultBaseDialog built from a platform layout resource and checks, through
 * ProxyClickHandler, that a row given a click listener before show counts as proxied afterwards.
 */
package com.hihonor.hm.tracking.kit.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.hihonor.hm.tracking.kit.handler.ProxyClickHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A tracked dialog laid out from a layout resource: once shown, the clicks of its views are
 * tracked.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultBaseDialogTest {
    @Test
    public void dialogFromALayoutResourceTracksItsClicks() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DefaultBaseDialog dialog = new DefaultBaseDialog(activity);
        dialog.setContentView(android.R.layout.simple_list_item_1);
        View row = dialog.findViewById(android.R.id.text1);
        // The empty lambda gives the row a listener of its own before show, so the assertion after
        // show sees that listener as the shown dialog leaves it.
        row.setOnClickListener(v -> { });

        dialog.show();
        assertTrue(ProxyClickHandler.getInstance().isProxyClickListener(row));
    }
}
