/*
 * Inflates two binding classes and a custom alert dialog in a Robolectric activity with native
 * graphics. It checks their views by identity and state and saves screenshots under target. For
 * the data binding, the test idles the main looper to run each queued rebind, checking before and
 * after that a variable change takes effect only then. The error image's drawable fill color
 * serves as the visible result of a rebind. Screenshots draw the decor view into a bitmap, so they
 * depend on the layout pass that setup and the looper idle provide.
 */
package com.hihonor.gameengine.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.gameengine.R;

import org.brivirel.dialog.CustomAlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screens inflated through their binding classes: a view binding (the engine's about screen) and a
 * data binding (the load-fail layout) whose variable change is rebound on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindingRuntimeTest {

    @Test
    public void viewBindingInflatesTheScreenWithItsViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAboutEngineBinding binding = ActivityAboutEngineBinding.inflate(LayoutInflater.from(activity));
        binding.tvAppVersion.setText("Version 16.0.27.600");
        binding.btAboutJacoco.setText("Coverage");
        activity.setContentView(binding.getRoot());
        // Idling runs the posted layout pass, so isShown and the view size used by the screenshot
        // reflect the attached screen.
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame proves the binding fields are the very views found in the activity.
        assertSame(binding.tvAppVersion, activity.findViewById(R.id.tv_app_version));
        assertSame(binding.hlUserAgreement, activity.findViewById(R.id.hl_user_agreement));
        assertTrue(binding.tvAppVersion.isShown());
        screenshot(activity.getWindow().getDecorView(), new File("target/binding-about-engine.png"));
    }

    @Test
    public void dataBindingMapsTaggedViewsAndRebindsOnVariableChange() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.common_load_fail_layout, null, false);
        // Builds the Impl directly on an already inflated root, with no binding component, to get
        // a binding over that exact view.
        CommonLoadFailLayoutBinding binding = new CommonLoadFailLayoutBindingImpl(null, root);
        activity.setContentView(binding.getRoot());

        // The root found by its layout tag, the message by id; the tags that marked them are cleared.
        assertSame(root, binding.loadFailLayout);
        assertSame(root.findViewById(R.id.error_message), binding.errorMessage);
        assertNull(root.getTag());

        // The first pass, queued by the constructor, shows the plain tip image.
        assertTrue(binding.hasPendingBindings());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binding.hasPendingBindings());
        // Before any variable is set, the image shows the first color; fillOf reads it from the
        // GradientDrawable.
        assertEquals(0xFFF5A623, fillOf(binding));

        // A changed variable waits for the main looper, then shows the network-error image.
        binding.setIsNetworkError(true);
        assertTrue(binding.hasPendingBindings());
        // Right after the setter nothing has been rebound yet, so the fill is unchanged.
        assertEquals(0xFFF5A623, fillOf(binding));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF8A8A8A, fillOf(binding));
    }

    @Test
    public void alertDialogShowsItsMessageAndButtonsAndAnswersAClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        // A one-element array lets the lambdas record the clicked button's id, since a local
        // variable captured by a lambda must be effectively final.
        int[] clicked = {0};
        dialog.setTitle("Delete data");
        dialog.setMessage("All of this game's data will be deleted.");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", (d, which) -> clicked[0] = which);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (d, which) -> clicked[0] = which);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("Delete", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        screenshot(dialog.getWindow().getDecorView(), new File("target/custom-alert-dialog.png"));

        // Idling the looper after the click lets the listener run before the assertion, which then
        // expects BUTTON_POSITIVE in clicked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
    }

    private static int fillOf(CommonLoadFailLayoutBinding binding) {
        // The casts assume the error image's drawable is a GradientDrawable; any other drawable
        // would throw ClassCastException.
        return ((GradientDrawable) binding.errorImage.getDrawable()).getColor().getDefaultColor();
    }

    private static void screenshot(View view, File file) throws Exception {
        // createBitmap throws if the view has zero width or height, so the view must have been
        // laid out first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // mkdirs returns false when the folder already exists; its result is ignored because the
        // stream opens either way.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
