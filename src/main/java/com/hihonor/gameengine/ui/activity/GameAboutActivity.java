/*
 * Shows the running game's about page from the AppItem held by GameRuntime, and opens the manager
 * page of the same launcher slot. When there is no item, initData finishes the page and initView
 * leaves the views unfilled. The slot number of the current process chooses which nested
 * GameManagerActivity class is started. A RESULT_OK returned from it becomes this page's own
 * result and closes the page. The five nested subclasses add nothing and differ only in class
 * name, which getLauncherClass builds from a slot number.
 */
package com.hihonor.gameengine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.dispatcher.launch.LauncherManager;

import org.brivirel.common.utils.IconUtils;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

/**
 * The about page of the running game: icon, name, description, developer and the row that opens
 * GameManagerActivity in the same launcher slot. A RESULT_OK from there (the game's data was
 * deleted) is handed back to the game, which started this page with request code 100002.
 */
public class GameAboutActivity extends BaseAppCompatActivity {
    private static final String TAG = "GameAboutActivity";
    /**
     * Only results returned under this code are forwarded; other request codes get only the base
     * class handling.
     */
    private static final int REQUEST_GAME_MANAGER = 100003;

    private AppItem appItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_game;
    }

    @Override
    public String getToolbarTitle() {
        // Gives an empty title when there is no game item, the case in which initData finishes the
        // page.
        return appItem != null ? appItem.getAppName() : "";
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.err(TAG, "appItem is null");
            // finish only schedules the close, so initView still guards against the missing item.
            finish();
        }
    }

    @Override
    public void initView() {
        if (appItem == null) {
            return;
        }
        ((android.widget.TextView) findViewById(R.id.tv_game_name)).setText(appItem.getAppName());
        ((android.widget.TextView) findViewById(R.id.tv_game_desc)).setText(appItem.getBriefDesc());
        ((android.widget.TextView) findViewById(R.id.tv_developer)).setText(appItem.getDeveloper());
        Glide.with(this).load(IconUtils.getAppIconUri(appItem)).into((android.widget.ImageView) findViewById(R.id.iv_app_icon));
        findViewById(R.id.ll_manager).setOnClickListener(v -> {
            // Read at click time from the process name. Outside a game slot it is -1 and no page
            // opens.
            int index = LauncherManager.getCurrentLauncherId(this);
            if (index < 0) {
                HLog.err(TAG, "not in a launcher process");
                return;
            }
            Intent intent = new Intent();
            // setClassName with this package targets the nested class that
            // GameManagerActivity.getLauncherClass names for the slot.
            intent.setClassName(this, GameManagerActivity.getLauncherClass(index));
            startActivityForResult(intent, REQUEST_GAME_MANAGER);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GAME_MANAGER && resultCode == Activity.RESULT_OK) {
            // Only OK is forwarded; a cancel from the manager page leaves this page open.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Builds the binary name of a nested launcher class, as GameManagerActivity does: index 2 gives
     * "com.hihonor.gameengine.ui.activity.GameAboutActivity$GameAbout2".
     */
    public static String getLauncherClass(int index) {
        // '$' is the separator in a nested class's binary name, the form that Intent.setClassName
        // expects.
        return GameAboutActivity.class.getName() + "$GameAbout" + index;
    }

    public static class GameAbout0 extends GameAboutActivity {
    }

    public static class GameAbout1 extends GameAboutActivity {
    }

    public static class GameAbout2 extends GameAboutActivity {
    }

    public static class GameAbout3 extends GameAboutActivity {
    }

    public static class GameAbout4 extends GameAboutActivity {
    }
}
