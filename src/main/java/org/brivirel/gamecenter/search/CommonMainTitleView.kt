/*
 * Shows a search bar whose text rotates through a list of hot words, and reports taps on the bar,
 * the icon and the text button to a listener. startHotWordsRolling copies the list and posts a
 * message to HotWordHandler, which calls changeWord. changeWord advances currentIndex, shows the
 * word, notifies OnTextChangeListener and re-posts itself every five seconds while more than one
 * word exists. Rolling advances only while hotWordShowing is true and the view is unfolded; pause,
 * resume, setShowHotWord and setUnfoldState start or drop the queued message. The click handlers
 * read the same currentIndex, so the word they report is the one last shown.
 */
package org.brivirel.gamecenter.search

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat

import com.hihonor.gameengine.utils.ActivityUtils
import com.hihonor.quickgame.R
import com.hihonor.uikit.hwtextview.widget.HwTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.lang.ref.WeakReference

@NBSInstrumented
class CommonMainTitleView : LinearLayout {
    private var context: Context? = null
    private var rootView: View? = null
    private var searchBarParent: View? = null
    private var searchSwitcher: AnimTextView? = null
    private var hotWords: MutableList<String>? = null
    private var searchIcon: ImageView? = null
    private var searchBtnText: HwTextView? = null
    private var divideLine: View? = null

    /**
     * Gates changeWord, which returns at once while this is false; root-bar clicks also pass null
     * instead of the current word while it is false.
     */
    private var hotWordShowing = false

    /**
     * Created lazily by the first non-empty startHotWordsRolling; until then every scheduling call
     * on it is a no-op through the safe calls.
     */
    private var handler: HotWordHandler? = null
    /**
     * Checked by HotWordHandler before each roll; when false the message is consumed without
     * calling changeWord, so the loop stops until resumeStartHotWordsRolling posts again.
     */
    private var unfolded = true

    private var searchChildListener: SearchChildViewClickListener? = null
    private var textChangeListener: OnTextChangeListener? = null
    private val adaptiveBackground = false
    private var immersivePage: Boolean? = null

    /**
     * Starts at -1 so the first changeWord increments it to 0 and shows the first word.
     */
    private var currentIndex = -1 // 记录热词当前的位置

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context)
    }


    @SuppressLint("CutPasteId")
    private fun initView(context: Context) {
        this.context = context
        orientation = VERTICAL

        rootView = LayoutInflater.from(context).inflate(R.layout.zy_common_main_title_view, this, true)

        searchSwitcher = rootView?.findViewById(R.id.zy_main_title_search_animwords)
        searchBarParent = rootView?.findViewById(R.id.zy_main_title_search_bar_parent)

        searchIcon = rootView?.findViewById(R.id.zy_main_title_search_btn)
        searchBtnText = rootView?.findViewById(R.id.search_btn)
        divideLine = rootView?.findViewById(R.id.view_divide_line2)

        // Bar tap reports the current word only while hotWordShowing; otherwise, or when the index
        // is out of range, the listener gets null.
        searchBarParent?.setOnClickListener {
            if (searchChildListener == null) {
                return@setOnClickListener
            }
            if (this.context == null) {
                return@setOnClickListener
            }

            var text: String? = null
            val words = hotWords
            if (words != null && words.isNotEmpty()) {
                if (currentIndex >= 0 && currentIndex < words.size) {
                    text = words[currentIndex]
                }
            }
            searchChildListener!!.onRootViewClick(this,
                if (hotWordShowing) text else null)
        }

        //搜索按钮点击
        searchIcon?.setOnClickListener {
            if (searchChildListener == null) {
                return@setOnClickListener
            }

            // Icon taps do nothing when the list is empty or the index is out of range, e.g. at -1
            // before the first roll; unlike the bar tap, this ignores hotWordShowing.
            val words = hotWords
            if (words != null && words.isNotEmpty()) {
                val size = words.size
                if (currentIndex < 0 || currentIndex >= size) {
                    return@setOnClickListener
                }
                val hotWord = words[currentIndex]
                // 热词存在，将热词返回
                notifySearchBtnClick(context, hotWord)
            }
        }
        //搜索文字按钮点击
        searchBtnText?.setOnClickListener {
            if (searchChildListener == null) {
                return@setOnClickListener
            }
            // With no words the text button behaves like a bar tap with null; otherwise it sends
            // the current word through onSearchBtnClick.
            val words = hotWords
            if (words == null || words.isEmpty()) {
                searchChildListener!!.onRootViewClick(this, null)
                return@setOnClickListener
            }

            val size = words.size
            if (currentIndex < 0 || currentIndex >= size) {
                return@setOnClickListener
            }
            notifySearchBtnClick(context, words.get(currentIndex))
        }
        // After the host activity's exit transition ends, every shared element view is made
        // visible again.
        val activity = ActivityUtils.findActivity(context)
        activity?.let { it ->
            ActivityCompat.setExitSharedElementCallback(it, object : SharedElementCallback() {
                override fun onSharedElementEnd(
                    sharedElementNames: MutableList<String>?,
                    sharedElements: MutableList<View>?,
                    sharedElementSnapshots: MutableList<View>?
                ) {
                    super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots)
                    if (sharedElements != null) {
                        for (view in sharedElements) {
                            view.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }
    }

    /**
     * 更新搜索框文字
     * @param words
     * @return 轮播当前位置的字符
     */
    private fun showWord(words: MutableList<String>): String? {
        // Returns null and leaves the text unchanged while currentIndex is -1; callers keep the
        // index below words.size.
        if (currentIndex < 0) return null
        val word: String = words.get(currentIndex)
        val ss = SpannableString(word)
        searchSwitcher?.setText(ss)
        return word
    }

    /**
     * With three words and currentIndex 2, the index wraps to 0 and words[0] is shown. Any
     * exception while showing resets the index to 0 and blanks the text.
     */
    fun changeWord() {
        if (!hotWordShowing) return

        val words = hotWords
        if (words != null && words.isNotEmpty()) {
            runCatching {
                currentIndex++ // 向下一个滚动一格
                if (currentIndex >= words.size) {
                    currentIndex = 0
                }
                val shownWord = showWord(words)
                textChangeListener?.onTextChange(shownWord)
            }.onFailure {
                currentIndex = 0
                searchSwitcher?.setText("")
            }
        }

        // Removing before posting keeps at most one roll message queued, so repeated calls cannot
        // stack and speed up the rotation.
        if (handler?.hasMessages(ROLL_MESSAGE_WHAT) == true) {
            handler?.removeMessages(ROLL_MESSAGE_WHAT)
        }
        // A single word is shown once and stays, because no next roll is posted.
        if ((hotWords?.size ?: 0) > 1) {
            handler?.sendEmptyMessageDelayed(ROLL_MESSAGE_WHAT, ROLL_INTERVAL_MS)
        }
    }

    fun clearListener() {
        searchChildListener = null
        textChangeListener = null
    }


    /**
     * Returns the word at currentIndex regardless of hotWordShowing; null before the first roll or
     * when the list is empty.
     */
    val currShowText: String?
        get() {
            val words = hotWords
            if (words != null && words.isNotEmpty()) {
                if (currentIndex < 0 || currentIndex >= words.size) return null
                return words.get(currentIndex)
            } else {
                return null
            }
        }


    fun getMSearchBarParent(): View? {
        return searchBarParent
    }

    fun setMSearchBarParent(searchBarParent: View?) {
        this.searchBarParent = searchBarParent
    }

    fun getSearchBtn(): ImageView? {
        return searchIcon
    }

    /**
     * Drops every queued message but keeps currentIndex, so a later resume continues with the next
     * word.
     */
    fun pauseHotWordsRolling() {
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Posts after a full five-second delay rather than immediately. The handler and changeWord
     * check unfolded and hotWordShowing only when the message arrives.
     */
    fun resumeStartHotWordsRolling() {
        val words = hotWords
        if (words == null || words.isEmpty()) return
        handler?.removeCallbacksAndMessages(null)
        handler?.sendEmptyMessageDelayed(ROLL_MESSAGE_WHAT, ROLL_INTERVAL_MS)
    }

    fun setOnTextChangeListener(listener: OnTextChangeListener) {
        this.textChangeListener = listener
    }

    /**
     * adaptiveBackground is a constant false, so drawableRes is always applied; immersivePage is
     * stored either way.
     */
    fun setSearchBackground(@DrawableRes drawableRes: Int, isImmersivePage: Boolean? = null) {
        this.immersivePage = isImmersivePage
        if (adaptiveBackground) {
            if (isImmersivePage == true) {
                searchBarParent?.setBackgroundResource(R.drawable.search_bg_shape_new_white)
            } else {
                searchBarParent?.setBackgroundResource(R.drawable.search_bg_shape_new_blue)
            }
            hotWords?.let {
                showWord(it)
            }
        } else {
            searchBarParent?.setBackgroundResource(drawableRes)
        }
    }

    fun setSearchBtn(@DrawableRes resId: Int, tintRes: Int) {
        searchIcon?.setImageResource(resId)
        // tintRes is resolved as a color state list with the view's own context.
        val colorStateList = ContextCompat.getColorStateList(getContext(), tintRes)
        searchIcon?.setImageTintList(colorStateList)
    }

    fun setSearchChildViewClickListener(listener: SearchChildViewClickListener?) {
        searchChildListener = listener
    }

    fun setSearchTextColor(@ColorRes resId: Int) {
        searchSwitcher?.changeTextColor(resId)
    }

    fun setSearchVisible(visible: Int) {
        searchBarParent?.setVisibility(visible)
    }


    //是否显示热词(常规热词的轮播逻辑)
    //已经显示热词了，再调用为隐藏，显示{搜索}
    //已经显示热词了，再调用为显示，保持当前热词
    fun setShowHotWord(isShowHotWord: Boolean) {
        // Hiding stops the pending roll and shows the default search text only on a change from
        // showing to hidden, so hiding twice leaves the text as is.
        if(!isShowHotWord){
            handler?.removeMessages(ROLL_MESSAGE_WHAT)
            if(hotWordShowing != isShowHotWord){
                searchSwitcher?.setText(resources.getString(R.string.zy_search));
            }
        }else if(hotWordShowing !=isShowHotWord){
            // The flag is set before changeWord because changeWord returns early while it is
            // false; the bar then moves to the next word at once and restarts the timer.
            hotWordShowing = isShowHotWord
            changeWord()
        }
        hotWordShowing = isShowHotWord
    }

    fun setUnfoldState(isUnfoldState: Boolean) {
        // Folding only sets the flag, so the next queued message is dropped and the loop ends;
        // unfolding restarts it after five seconds.
        this.unfolded = isUnfoldState
        if (isUnfoldState) {
            resumeStartHotWordsRolling()
        }
    }

    // 开始滑动热词
    fun startHotWordsRolling(hotSearchList: MutableList<String>?) {
        // A null or empty list stops messages, clears the stored words and blanks the text, but
        // currentIndex is not reset.
        if (hotSearchList == null || hotSearchList.isEmpty()) {
            handler?.removeCallbacksAndMessages(null)
            hotWords?.clear()
            searchSwitcher?.setText("")
            return
        }
        // Copied, so later changes to the caller's list do not affect the rotation.
        hotWords = ArrayList(hotSearchList)

        if (handler == null) {
            handler = HotWordHandler(this)
        }
        handler?.removeCallbacksAndMessages(null)
        // The first roll runs without delay. Because currentIndex is kept, a new list continues
        // from the old position: old index 4 with a new three-word list becomes 5, which wraps to
        // 0.
        handler?.sendEmptyMessage(ROLL_MESSAGE_WHAT)
    }

    /**
     * Holds the view weakly so a queued message does not keep it alive; the no-argument Handler
     * binds to the looper of the thread that creates it.
     */
    class HotWordHandler(view: CommonMainTitleView?) : Handler() {
        private val mainTitleView = WeakReference(view)
        override fun handleMessage(msg: Message) {
            if (msg.what == ROLL_MESSAGE_WHAT && mainTitleView.get() != null) {
                val commonMainTitleView = mainTitleView.get()
                if (commonMainTitleView == null || !commonMainTitleView.unfolded) return
                commonMainTitleView.changeWord()
            }
        }
    }


    /**
     * Receives the word just shown, or null when showWord skipped because the index was -1.
     */
    interface OnTextChangeListener {
        fun onTextChange(searchHotWord: String?)
    }

    /**
     * onSearchBtnClick always receives a non-null word; onRootViewClick may receive null.
     */
    interface SearchChildViewClickListener {
        fun onSearchBtnClick(
            commonMainTitleView: CommonMainTitleView,
            hotSearchWord: String?
        )

        // 搜索栏的点击事件
        fun onRootViewClick(
            commonMainTitleView: CommonMainTitleView,
            hotSearchWord: String?
        )
    }

    /**
     * A null word is dropped; both callers check the listener before calling.
     */
    private fun notifySearchBtnClick(context: Context?, hotWord: String?) {
        if (hotWord == null) { // 关键词为null，不需要响应
            return
        }
        searchChildListener!!.onSearchBtnClick(this, hotWord)
    }

    companion object {
        private const val ROLL_MESSAGE_WHAT = 1000
        /**
         * 5000 ms between rolls.
         */
        private const val ROLL_INTERVAL_MS = 1000 * 5L // 每5秒切换一次热词
    }
}
