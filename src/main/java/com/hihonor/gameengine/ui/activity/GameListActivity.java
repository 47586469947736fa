/*
 * Shows a list of games in a single fragment, picking the fragment and its arguments from the
 * launch intent's extras. getToolbarTitle reads the extras into fields and returns the title.
 * initView then reads those fields to place either DeveloperGameListFragment or GameListFragment
 * into the fl_root container. onCreate reads the screen orientation, drops the window title, and
 * then sets the background and bar colour around the base class's own creation. The nested
 * GameList and LandscapeGameList subclasses carry the same behaviour under separate class names,
 * which getLauncherClass builds from an index and an orientation flag. Each lifecycle, touch and
 * key override reports to the NBS instrumentation agent and then delegates to super.
 */
package com.hihonor.gameengine.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.common.enums.BarBackgroundType;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;

import org.brivirel.game.DeveloperGameListFragment;
import org.brivirel.game.GameListFragment;
import org.brivirel.log.HLog;

/**
 * 游戏列表页
 *
 */
@NBSInstrumented
public class GameListActivity extends BaseAppCompatActivity {
    /**
     * 开发者模式
     */
    public static final int LIST_DEVELOPER_TYPE = 1;

    /**
     * 普通模式
     */
    public static final int LIST_NORMAL_TYPE = 2;

    /**
     * 列表Layout布局-列表形式
     */
    public static final int LIST_LAYOUT_TYPE_LIST = 1;

    /**
     * 列表形式布局-格式形式
     */
    public static final int LIST_LAYOUT_TYPE_GRID = 2;

    /**
     * layoutType
     */
    public static final String KEY_LIST_LAYOUT_TYPE = "layoutType";

    /**
     * listType
     */
    public static final String KEY_LIST_TYPE = "listType";

    /**
     * assemblyId
     */
    public static final String KEY_ASSEMBLY_ID = "assemblyId";

    /**
     * assemblyInfo
     */
    public static final String KEY_ASSEMBLY_INFO = "assemblyInfo";

    /**
     * screenOrientation
     */
    public static final String KEY_SCREEN_ORIENTATION = "screenOrientation";

    /**
     * titleName
     */
    public static final String KEY_TITLE_NAME = "titleName";


    /**
     * key_page_type
     */
    public static final String KEY_PAGE_TYPE = "key_page_type";

    /**
     * ass_pos
     */
    public static final String KEY_ASS_POS = "ass_pos";

    /**
     * 门户启动游戏列表Activity的类名（竖屏或横屏）
     */
    public static String getLauncherClass(int index,boolean isPortrait) {
        // Builds the binary name of a nested subclass with '$' as the separator. For example,
        // index 3 with isPortrait true gives
        // "com.hihonor.gameengine.ui.activity.GameListActivity$GameList3", and with false gives
        // "...$LandscapeGameList3". The index is not range-checked, and nested classes are
        // declared here only for 0 to 4.
        if(isPortrait){
            return GameListActivity.class.getName() + "$GameList" + index;
        }
        return GameListActivity.class.getName() + "$LandscapeGameList" + index;
    }

    /**
     * Uses the runtime class, so inside a LandscapeGameList2 instance the log tag is
     * "LandscapeGameList2" rather than "GameListActivity".
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Stays 0 until getToolbarTitle runs. A value of 0 matches neither list type and would send
     * initView down its GameListFragment branch.
     */
    private int listType;
    private int layoutType;
    private int assemblyPosition;
    /**
     * Default page type passed to GameListFragment when the intent has no KEY_PAGE_TYPE extra.
     */
    private int pageType = 104;

    /**
     * Zero when the intent carries no KEY_ASSEMBLY_ID. It is only forwarded to GameListFragment,
     * never to the developer list.
     */
    private long assemblyId;
    /**
     * Null unless the KEY_ASSEMBLY_INFO extra is actually an AssemblyInfo.
     */
    private AssemblyInfo assemblyInfo;
    private String titleName;
    /**
     * Filled in onCreate before super.onCreate, so the value is already present whenever initView
     * forwards it to GameListFragment.
     */
    private int screenOrientation;

    /**
     * Assigned in initView. The fragment transactions target the container by its id,
     * R.id.fl_root, not through this reference.
     */
    private FrameLayout rootLayout;

    /**
     * Besides returning the title, this method loads every intent-derived field except
     * screenOrientation. initView depends on it having run first.
     */
    @Nullable
    @Override
    public String getToolbarTitle() {
        // Missing extras fall back to the developer list type, the list layout, and an assembly id
        // of 0.
        listType = getIntent().getIntExtra(KEY_LIST_TYPE, LIST_DEVELOPER_TYPE);
        layoutType = getIntent().getIntExtra(KEY_LIST_LAYOUT_TYPE, LIST_LAYOUT_TYPE_LIST);
        assemblyId = getIntent().getLongExtra(KEY_ASSEMBLY_ID, 0L);
        titleName = getIntent().getStringExtra(KEY_TITLE_NAME);
        // pageType changes only when the extra is present, so 104 survives an intent that lacks
        // it.
        if (getIntent() != null && getIntent().hasExtra(KEY_PAGE_TYPE)) {
            pageType = getIntent().getIntExtra(KEY_PAGE_TYPE, 104);
        }
        // A failure reading the serializable extra is logged rather than thrown. When that
        // happens, assemblyInfo stays null and assemblyPosition keeps its earlier value, which is
        // 0 on first use.
        try {
            Serializable assemblyInfoSerial = getIntent().getSerializableExtra(KEY_ASSEMBLY_INFO);
            // The instanceof test also rejects null, so a missing or foreign-typed extra leaves
            // assemblyInfo untouched.
            if (assemblyInfoSerial instanceof AssemblyInfo) {
                assemblyInfo = (AssemblyInfo) assemblyInfoSerial;
            }
            assemblyPosition = getIntent().getIntExtra(KEY_ASS_POS, 0);
        } catch (Exception e) {
            HLog.err(logTag, "error get assembly", e);
        }
        // In developer mode a null title becomes the game_bottom_sheet_other_games string. In any
        // other mode titleName is returned as is, so listType 2 with no title yields null.
        return LIST_DEVELOPER_TYPE == listType ? titleName != null ? titleName : getString(R.string.game_bottom_sheet_other_games)
            : titleName;
    }

    /**
     * Chooses the fragment from listType and layoutType, which getToolbarTitle sets, and from
     * screenOrientation, which onCreate sets. replace() removes whatever fragment already sits in
     * fl_root before adding the new one.
     */
    @Override
    public void initView() {
        rootLayout = findViewById(R.id.fl_root);
        if (listType == LIST_DEVELOPER_TYPE) {
            // The developer list receives only the assembly position. Layout, orientation,
            // assembly id, info and page type are not used on this path.
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_root, DeveloperGameListFragment.newInstance(assemblyPosition))
                .commit();
        } else {
            // The normal list receives all six values, in the order orientation, layout, assembly
            // id, assembly info, position and page type.
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_root, GameListFragment.newInstance(screenOrientation, layoutType, assemblyId, assemblyInfo,assemblyPosition,pageType))
                .commit();
        }
    }

    /**
     * The instrumentation begin and end calls bracket the whole creation. Everything between them,
     * including the base class's onCreate, is counted in the measured create time.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        Window window = getWindow();
        // Window features must be requested before content is added to the window, so this call
        // precedes super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Defaults to portrait when the launcher passes no orientation.
        screenOrientation = getIntent().getIntExtra(KEY_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Window background and bar colour are applied after the base class has created the
        // activity.
        window.setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
        initBarColor(BarBackgroundType.FITS_TOP_BAR);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the fl_root container, because initView inserts the list
        // fragment into it.
        return R.layout.activity_game_list;
    }

    @Override
    public boolean isSupportHideStatusBar() {
        // Returns false for this activity and every nested subclass, since none of them overrides
        // it.
        return false;
    }

    /**
     * Adds only instrumentation wrappers around inherited behaviour. It exists so a distinct
     * landscape class name with index 0 is available to getLauncherClass.
     */
    @NBSInstrumented
    public static class LandscapeGameList0 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        // Create timing is opened before delegating to GameListActivity.onCreate and closed after
        // it returns.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Landscape variant for index 1. It is identical in behaviour to LandscapeGameList0.
     */
    @NBSInstrumented
    public static class LandscapeGameList1 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Landscape variant for index 2, with the same instrumentation-only overrides.
     */
    @NBSInstrumented
    public static class LandscapeGameList2 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Landscape variant for index 3, with the same instrumentation-only overrides.
     */
    @NBSInstrumented
    public static class LandscapeGameList3 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Landscape variant for index 4, the highest landscape index declared here.
     */
    @NBSInstrumented
    public static class LandscapeGameList4 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Portrait counterpart for index 0, returned by getLauncherClass when isPortrait is true. Its
     * overrides match the landscape classes exactly.
     */
    @NBSInstrumented
    public static class GameList0 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Portrait variant for index 1, behaving like GameList0.
     */
    @NBSInstrumented
    public static class GameList1 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Portrait variant for index 2, behaving like GameList0.
     */
    @NBSInstrumented
    public static class GameList2 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Portrait variant for index 3, behaving like GameList0.
     */
    @NBSInstrumented
    public static class GameList3 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Portrait variant for index 4, the highest portrait index declared here.
     */
    @NBSInstrumented
    public static class GameList4 extends GameListActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            NBSGestureInstrument.dispatchTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            NBSActionInstrumentation.onKeyDownAction(keyCode);
            return super.onKeyDown(keyCode, event);
        }

        @Override public void onRestart() {
            NBSAppInstrumentation.activityRestartBeginIns(this);
            super.onRestart();
            NBSAppInstrumentation.activityRestartEndIns();
        }

        @Override public void onResume() {
            NBSAppInstrumentation.activityResumeBeginIns(this);
            super.onResume();
            NBSAppInstrumentation.activityResumeEndIns();
        }

        @Override public void onStart() {
            NBSAppInstrumentation.activityStartBeginIns(this);
            super.onStart();
            NBSAppInstrumentation.activityStartEndIns();
        }

        @Override public void onStop() {
            NBSAppInstrumentation.activityStop(this);
            super.onStop();
        }
    }

    /**
     * Passes each touch event to the gesture instrumentation first. The result of normal dispatch
     * is returned unchanged, so consumption of events is not affected.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Records only the key code before normal key handling. super's return value decides whether
     * the key is consumed.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restart timing wraps the super call, so any work done there is included in the measurement.
     */
    @Override public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Resume timing wraps super.onResume, matching the create and start measurements.
     */
    @Override public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Start timing wraps super.onStart in the same begin and end pattern.
     */
    @Override public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Only a single stop call is made, before super.onStop, with no matching end call.
     */
    @Override public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
