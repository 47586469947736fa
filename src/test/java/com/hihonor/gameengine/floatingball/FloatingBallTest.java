package com.hihonor.gameengine.floatingball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.hihonor.gameengine.h5.WebViewActivity;
import com.hihonor.quickgame.R;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.menubar.GameMenuTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The in-game floating ball: a game launched from a channel whose game config carries a floating
 * pendant popup (the local server's data) gets the ball over the game once it plays; a tap on the
 * ball of a signed-in player opens the pendant's page. A PNG of the game with its ball goes to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingBallTest extends GameMenuTestBase {
    @Test
    public void pendantConfigShowsTheBallAndItsTapOpensThePendantPage() throws Exception {
        String base = LocalGameServer.ensureStarted().getBaseUrl();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("minigame://app/com.example.game.blocks?__CHANNEL__=gm-floating-ball"));
        Activity activity = dispatch(link);
        assertTrue(activity instanceof GameLauncherActivity);

        View screen = activity.getWindow().getDecorView();
        await("the floating ball", () -> {
            View ball = activity.findViewById(R.id.fl_draggable_ball);
            return ball != null && ball.isShown() && shows(ball, "Play together");
        });
        View packet = activity.findViewById(R.id.iv_red_packet);
        assertTrue(packet.isShown() && packet.getWidth() > 0);
        // The ball sits on the screen's left edge, below the top bar.
        int[] at = new int[2];
        packet.getLocationOnScreen(at);
        assertTrue("at x " + at[0], at[0] >= 0 && at[0] < screen.getWidth() / 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/floating-ball.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        packet.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opened no page", page);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "files/h5/welfare-activity.html", page.getStringExtra("weburl"));
    }
}
