/*
 * Hosts the game search screen, which swaps between three fragments in one container: an
 * activation page with history and hot words, a suggestions page while typing, and a results page
 * after a search. Query text changes, keyboard and button submits, focus changes and history taps
 * all update the shared searchWord and call showFragment, which pushes that word and the page type
 * into whichever fragment becomes current. startSearch saves the word through the view model and
 * opens results, but only when the network is available. A switch between light and dark mode, or
 * a change of language on restore, makes the activity finish rather than rebuild its fragments.
 */
package org.brivirel.gamecenter.search;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.hwsearchview.widget.HwSearchView.HwSearchAutoComplete;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.brivirel.gamecenter.fragment.BaseGameCenterFragment;
import org.brivirel.gamecenter.fragment.SearchActivationFragment;
import org.brivirel.gamecenter.fragment.SearchResultFragment;
import org.brivirel.gamecenter.fragment.SearchSuggestionsFragment;
import org.brivirel.gamecenter.search.report.SearchReportHelper;
import org.brivirel.gamecenter.viewmodel.SearchGameViewModel;
import org.brivirel.log.HLog;

@NBSInstrumented public class SearchGameActivity extends BaseAppCompatActivity {
    /**
     * Positions in the fragments list; showFragment also uses each index, as text, as the fragment
     * tag, which removeFragmentsByTag relies on.
     */
    private static final int INDEX_ACTIVATION = 0;
    private static final int INDEX_SUGGESTIONS = 1;
    private static final int INDEX_RESULT = 2;
    /**
     * Bundle key for the language saved in onSaveInstanceState and compared in
     * onRestoreInstanceState.
     */
    private static final String KEY_LANGUAGE = "key_language";
    /**
     * Delay in milliseconds for refresh runnable
     */
    private static final long REFRESH_DELAY_MS = 100L;
    public static final String TAG = "SearchGameActivity";
    public static final String JUMP_TYPE = "jump_type_game_center_activity";
    public static final String HOT_SEARCH_WORD = "hot_search_word";
    public static final String KEY_FROM_PAGE_TYPE = "key_from_page_type";
    public static final int SEARCH_TYPE = 1;
    private SearchGameViewModel viewModel;
    /**
     * Filled by initFragments in INDEX_ACTIVATION, INDEX_SUGGESTIONS, INDEX_RESULT order;
     * removeFragments empties it, after which showFragment does nothing.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * The fragment last shown by showFragment; null until the first show and again after
     * removeFragments.
     */
    private BaseGameCenterFragment currentFragment;
    private HwSearchView searchView;
    private HwSearchAutoComplete searchEditText;
    /**
     * The latest query or submitted word, set by the listeners and applyQuery and pushed into the
     * current fragment on each show or delayed refresh.
     */
    private String searchWord;
    private OnBackInvokedCallback backCallback;
    private String hotSearchWord;
    private String fromPageType;
    /**
     * Holds only the night bit of the configuration, so it is either 0 or UI_MODE_NIGHT_YES.
     */
    private int uiMode;
    /**
     * Report entrance for the next results page; it must be set before startSearch because
     * showFragment hands it to the results fragment.
     */
    private int searchSource;

    @Override public void onStart() {
        // Each lifecycle override wraps the super call between start and end instrumentation
        // hooks.
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        // The no-title feature has to be requested before the base class adds content in
        // super.onCreate, since the platform rejects it afterwards.
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setNavigationBarColor(getColor(R.color.magic_color_bg_cardview));
        // Obtained before super.onCreate so it is ready for any setup the base class runs there,
        // such as observeHistoryWord.
        viewModel = new ViewModelProvider(this).get(SearchGameViewModel.class);
        super.onCreate(savedInstanceState);
        window.setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
        HLog.debug(TAG, "onCreate");
        // needRecreate is false here, so the first call only records the night bit and sets
        // status-bar icons; it never finishes the activity.
        adaptUiMode(getResources().getConfiguration(), false);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            try {
                hotSearchWord = getIntent().getStringExtra(HOT_SEARCH_WORD);
                // The int extra becomes a string, so a missing extra yields "-1".
                fromPageType = getIntent().getIntExtra(KEY_FROM_PAGE_TYPE, -1) + "";
            } catch (Exception ex) {
                HLog.error(TAG, "initData error:" + ex.getMessage());
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_game;
    }

    @Override
    public boolean isSupportHideTitle() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        // Fragments restored by the framework under tags "0" to "2" are removed first, so the new
        // instances from initFragments are not stacked over old ones in layout_content.
        removeFragmentsByTag();
        initFragments();

        findViewById(R.id.hwsearchview_back_button).setOnClickListener(v -> onBackClick(v));
        searchView = findViewById(R.id.search_view);
        searchView.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));

        searchEditText = findViewById(com.cocos.game.R.id.search_src_text);
        // Cleared before the query listener is attached, so it causes no onQueryTextChange.
        searchEditText.setText("");
        searchEditText.requestFocus();
        searchView.setOnQueryTextListener(queryTextListener);
        // Shows a search action on the keyboard and keeps the edit field inline in landscape
        // instead of a fullscreen extract editor.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH
                | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.setOnFocusChangeListener(focusChangeListener);

        if (hotSearchWord != null) {
            searchEditText.setHint(hotSearchWord);
        }
        observeHistoryWord();
        findViewById(R.id.hwsearchview_search_text_button).setOnClickListener(v -> onSearchButtonClick(v));
        // Starts on the activation page; currentFragment is null, so the suggestions entrance
        // logic is not reached.
        showFragment(INDEX_ACTIVATION);
        DeviceUtilsKt.setListenerSearch(this);
        registerBackCallback();
    }

    private void onBackClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        clearQueryOrExit();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onSearchButtonClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        submitSearch();
        NBSActionInstrumentation.onClickEventExit();
    }

    private boolean onEditorActionSearch(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            submitSearch();
            return true;
        }
        return false;
    }

    /**
     * On the activation page the back button leaves the screen; elsewhere it clears the query, and
     * the resulting empty onQueryTextChange switches back to the activation page.
     */
    private void clearQueryOrExit() {
        if (currentFragment instanceof SearchActivationFragment) {
            DeviceUtilsKt.hideKeyboard(this);
            finishAfterTransition();
        } else {
            searchView.setQuery("", false);
        }
    }

    /**
     * Submits typed text, or, when the field is empty, the hint (the hot word from the intent) as
     * the query. For example, an empty field with hint "chess" writes "chess" into the field and
     * searches it with the hot-word entrance; with no hint nothing happens.
     */
    private void submitSearch() {
        String query = searchEditText.getText().toString();
        DeviceUtilsKt.hideKeyboard(this);
        if (TextUtils.isEmpty(query)) {
            //首页点击查询按钮 或 软键盘搜索按钮
            //可查询不为空就使用查询内容 否则使用hint内容
            CharSequence hint = searchEditText.getHint();
            if (TextUtils.isEmpty(hint)) {
                return;
            }
            searchWord = hint.toString();
            // applyQuery detaches the query listener while writing the hint, so the write does not
            // switch to the suggestions page first.
            applyQuery(searchWord, searchView);
            searchSource = SearchReportHelper.ENTRANCE_FROM_HOT_WORD;
        } else {
            searchWord = query;
            searchSource = SearchReportHelper.ENTRANCE_FROM_MANUAL_INPUT;

        }

        startSearch(searchWord);
    }

    private final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Tapping the field while results are shown brings back the suggestions for the
                // current word; startSearch clears focus so the next tap fires this again.
                if (currentFragment instanceof SearchResultFragment) {
                    //当前是搜索结果页 获得焦点显示联想词fragment
                    showFragment(INDEX_SUGGESTIONS);
                }
            }
        }
    };
    private final TextView.OnEditorActionListener editorActionListener =
            (v, actionId, event) -> onEditorActionSearch(v, actionId, event);
    /**
     * Empty text shows the activation page and any other text shows suggestions; returning false
     * leaves the search view's own handling in place.
     */
    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override public boolean onQueryTextChange(String newText) {
            HLog.debug(TAG, "onQueryTextChange " + newText);
            searchWord = newText;
            if (!TextUtils.isEmpty(newText)) {
                showFragment(INDEX_SUGGESTIONS);
            } else {
                showFragment(INDEX_ACTIVATION);
            }
            return false;
        }

        @Override public boolean onQueryTextSubmit(String query) {
            HLog.debug(TAG, "onQueryTextSubmit " + query);
            if (TextUtils.isEmpty(query)) {
                // An empty submit falls back to the hint, as in submitSearch.
                searchWord = searchEditText.getHint().toString();
            } else {
                searchWord = query;
            }
            if (!TextUtils.isEmpty(searchWord)) {
                searchSource = 4;
                startSearch(searchWord);
            }

            return false;
        }
    };

    /**
     * Schedule refresh after a while to avoid refreshing for each character
     */
    private void scheduleRefresh() {
        // Cancels any pending refresh before posting a new one, so typing "abc" within 100 ms per
        // key refreshes once, 100 ms after "c".
        searchEditText.removeCallbacks(refreshRunnable);
        searchEditText.postDelayed(refreshRunnable, REFRESH_DELAY_MS);
    }

    private final Runnable refreshRunnable = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Reads searchWord when it runs, not when posted, so the latest typed text is used.
            currentFragment.setSearchWord(searchWord);
            currentFragment.refreshUI();
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    /**
     * Removes the current fragment and all three listed ones in one transaction, then empties the
     * list; used only before finishing on a theme switch.
     */
    private void removeFragments() {
        HLog.debug(TAG, "removeFragment-->");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment.isAdded()) {
            ft.remove(currentFragment);
            currentFragment = null;
        }
        if (fragments.get(INDEX_ACTIVATION) != null && fragments.get(INDEX_ACTIVATION).isAdded()) {
            ft.remove(fragments.get(INDEX_ACTIVATION));
        }
        if (fragments.get(INDEX_SUGGESTIONS) != null && fragments.get(INDEX_SUGGESTIONS).isAdded()) {
            ft.remove(fragments.get(INDEX_SUGGESTIONS));
        }
        if (fragments.get(INDEX_RESULT) != null && fragments.get(INDEX_RESULT).isAdded()) {
            ft.remove(fragments.get(INDEX_RESULT));
        }
        fragments.clear();
        ft.commit();
    }

    /**
     * Without a network only a toast is shown: the word is not saved and the page does not change.
     */
    private void startSearch(final String keyword) {
        DeviceUtilsKt.hideKeyboard(SearchGameActivity.this);
        // 没有网络直接吐司提示
        if (!NetworkUtils.isNetworkAvailable()) {
            QuickGameToastUtils.showShortToast(this, R.string.real_name_auth_fail_network_unavailable);
            return;
        }
        viewModel.saveSearchWord(keyword);
        showFragment(INDEX_RESULT);
        // Dropping focus lets a later tap on the field trigger the focus listener and return to
        // suggestions.
        searchEditText.clearFocus();
    }

    private void showFragment(int index) {
        // Guards the empty list left by removeFragments as well as bad indices.
        if (index >= fragments.size() || index < 0) {
            return;
        }
        Fragment fragment = fragments.get(index);
        // Skips work once the fragment manager is destroyed, for example after finish on a theme
        // switch.
        if (fragment == null || getSupportFragmentManager().isDestroyed()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            // The index is used as the tag so removeFragmentsByTag can find the fragment after
            // recreation.
            ft.add(R.id.layout_content, fragment, index + "");
        }
        // Further typing on the suggestions page only reschedules a delayed refresh, instead of
        // re-showing and requesting for every character. The transaction begun above is not
        // committed on this path.
        if (currentFragment == fragment && fragment instanceof SearchSuggestionsFragment) {
            // 在搜索联想页一直输入不执行下面代码，避免请求太多
            scheduleRefresh();
            return;
        }
        // Empties the list data of the page being left before it is hidden.
        clearFragmentLists();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // Suggestions report where they were opened from: from results or, otherwise, from the
        // activation page.
        if (fragment instanceof SearchSuggestionsFragment) {
            ((SearchSuggestionsFragment) fragment).setEntrance(getEntrance(currentFragment));
        }
        if (fragment instanceof SearchResultFragment) {
            ((SearchResultFragment) fragment).setEntrance(searchSource);
        }
        ft.show(fragment);
        // Committed immediately so the fragment is attached before refreshUI below, and allowed
        // after state save so a late query callback cannot crash the activity.
        ft.commitNowAllowingStateLoss();

        currentFragment = (BaseGameCenterFragment) fragment;
        currentFragment.setSearchWord(searchWord);
        currentFragment.setFromPageType(fromPageType);
        currentFragment.refreshUI();
    }

    /**
     * Looks up fragments by the tags "0", "1" and "2" that showFragment assigns and removes them
     * synchronously, before initFragments adds new instances.
     */
    private void removeFragmentsByTag() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment activationFragment = fragmentManager.findFragmentByTag("0");
        if (activationFragment != null) {
            ft.remove(activationFragment);
        }
        Fragment suggestionsFragment = fragmentManager.findFragmentByTag("1");
        if (suggestionsFragment != null) {
            ft.remove(suggestionsFragment);
        }
        Fragment resultFragment = fragmentManager.findFragmentByTag("2");
        if (resultFragment != null) {
            ft.remove(resultFragment);
        }
        ft.commitNow();
    }

    @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HLog.debug(TAG, "onConfigurationChanged newConfig.uiMode:" + newConfig.uiMode + " mCurrUiMode:" + uiMode);
        adaptUiMode(newConfig, true);
    }

    private void adaptUiMode(Configuration newConfig, boolean needRecreate) {
        // Masks the night bits: for example uiMode 0x21 gives 0x20 (UI_MODE_NIGHT_YES) and 0x11
        // gives 0, so only a light/dark flip counts as a change.
        int currUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_YES; //暗色模式
        boolean isUiModeChange = (uiMode != currUiMode);
        if (isUiModeChange) {
            uiMode = currUiMode;
        }
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            HLog.debug(TAG, "adaptUiMode ui_mode_night_yes");
            // SYSTEM_UI_FLAG_VISIBLE is 0, which clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so that
            // light status-bar icons show on a dark background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            HLog.debug(TAG, "adaptUiMode ui_mode_night_no");
        }
        HLog.debug(TAG, "needRecreate：" + needRecreate + " isUiModeChange:" + isUiModeChange);
        // Only a real flip after a configuration change ends the screen; fragments are cleared and
        // the keyboard hidden first, and the activity finishes instead of recreating.
        if (needRecreate && isUiModeChange) {
            HLog.debug(TAG, "adaptUiMode recreate");
            clearFragmentLists();
            removeFragments();
            DeviceUtilsKt.hideKeyboard(this);
            finish(); // 销毁当前页
        }
    }

    @Override public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Compared with the language saved by onSaveInstanceState; on a mismatch the restored
        // screen is closed rather than shown with stale text.
        String newLanguage = getResources().getConfiguration().locale.getLanguage();
        String oldLanguage = savedInstanceState.getString(KEY_LANGUAGE);
        HLog.info(TAG, "onRestoreInstanceState newLanguage：" + newLanguage + ", oldLanguage:" + oldLanguage);
        if (!newLanguage.equals(oldLanguage)) {
            HLog.info(TAG, "onRestoreInstanceState language change finish()");
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Locale locale = getResources().getConfiguration().locale;
        HLog.info(TAG, "onSaveInstanceState language：" + locale.getLanguage());
        outState.putString(KEY_LANGUAGE, locale.getLanguage());
    }

    private void observeHistoryWord() {
        // Each keyword emitted by the view model, such as a tapped history word, is written into
        // the field without triggering suggestions and searched with the history entrance.
        viewModel.getHistoryWordLiveData().observe(this, keyword -> {
            applyQuery(keyword, searchView);
            searchSource = SearchReportHelper.ENTRANCE_FROM_HISTORY;
            startSearch(keyword);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HLog.debug(TAG, "onDestroy");
        // Removes the callback registered in registerBackCallback from the platform dispatcher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (backCallback != null) {
                getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            }
        }
    }

    /**
     * The listener is detached around setQuery so the write does not run onQueryTextChange and
     * jump to suggestions; searchWord is set directly instead.
     */
    private void applyQuery(String query, HwSearchView searchView) {
        if (searchView == null) {
            return;
        }
        searchView.setOnQueryTextListener(null);
        searchView.setQuery(query, false);
        searchWord = query;
        searchView.setOnQueryTextListener(queryTextListener);
    }

    /**
     * Back first hides a visible keyboard; otherwise it leaves from the activation page or an
     * empty query, and else clears the query, which returns to the activation page through
     * onQueryTextChange.
     */
    private void processBackPress() {
        if (DeviceUtilsKt.isShowKeyboardSearch()) {
            DeviceUtilsKt.hideKeyboard(this);
        } else if (currentFragment instanceof SearchActivationFragment || TextUtils.isEmpty(searchView.getQuery().toString())) {
            finishAfterTransition();
        } else {
            searchView.setQuery("", false);
        }
    }

    // 清空当前搜索结果页或联想页的列表数据
    private void clearFragmentLists() {
        // Both page types expose emptySearchList; the activation page has no list to clear.
        if (currentFragment instanceof SearchResultFragment) {
            ((SearchResultFragment) currentFragment).emptySearchList();
        }
        if (currentFragment instanceof SearchSuggestionsFragment) {
            ((SearchSuggestionsFragment) currentFragment).emptySearchList();
        }
    }

    private int getEntrance(BaseGameCenterFragment currFragment) {
        if (currFragment instanceof SearchResultFragment) {
            return SearchReportHelper.ENTRANCE_FROM_RESULT;
        }
        return SearchReportHelper.ENTRANCE_FROM_ACTIVE;
    }

    private void registerBackCallback() {
        // Newer platforms use the platform back dispatcher; otherwise the callback is bound to
        // this activity's lifecycle through OnBackPressedDispatcher, and the same processBackPress
        // handles both.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            backCallback = new OnBackInvokedCallback() {
                @Override public void onBackInvoked() {
                    processBackPress();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        } else {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override public void handleOnBackPressed() {
                    processBackPress();
                }
            });
        }
    }

    private void initFragments() {
        // Order must match INDEX_ACTIVATION, INDEX_SUGGESTIONS and INDEX_RESULT.
        fragments.add(SearchActivationFragment.newInstance());
        fragments.add(SearchSuggestionsFragment.newInstance());
        fragments.add(SearchResultFragment.newInstance());
    }

    /**
     * Same steps as the history observer: write the keyword without triggering suggestions, set
     * the history entrance, then search.
     */
    private void searchFromHistory(String keyword) {
        applyQuery(keyword, searchView);
        searchSource = SearchReportHelper.ENTRANCE_FROM_HISTORY;
        startSearch(keyword);
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
        // Clears the recorded history-word exposures each time the screen stops.
        SearchReportHelper.clearHistoryWordExposure();
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // 插桩代码，用于埋点使用
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are recorded the same way and then handled by the default implementation.
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
