/*
 * Shows an ad's disclosure line: brand, version and developer as plain text, followed by up to
 * three tappable links (permissions, privacy agreement, introduction). setAdPrivacyStyle sets size
 * and light or dark text color, then rebuilds the text through buildPrivacyText. That method
 * places each ClickableSpan by counting characters, in the same order it appends the link titles.
 * A tap on a span is logged and passed to the listener, if one was registered beforehand.
 */
package org.brivirel.features.ad.selfrenderad

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.hihonor.quickgame.R
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

import org.brivirel.log.HLog

class SelfRenderAdPrivacy @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created in init, so it exists before any style call; it is the only child of this vertical
     * layout.
     */
    private lateinit var privacyTextView: HwTextView
    /**
     * Null until setOnPrivacyLinkClickListener is called; while it is null, link taps are only
     * logged.
     */
    private var privacyLinkClickListener: OnPrivacyLinkClickListener? = null

    companion object {
        private const val TAG = "SelfRenderAdPrivacy"
    }

    init {
        orientation = VERTICAL
        createPrivacyTextView()
    }

    /**
     * 构建隐私文本 SpannableString
     */
    private fun buildPrivacyText(privacyDataStyle: PrivacyStyle?): SpannableString {
        val brand = privacyDataStyle?.brand
        val appVersion = privacyDataStyle?.appVersion
        val developerName = privacyDataStyle?.developerName

        // Joins the parts that are present: brand, then version (after a space if a brand exists),
        // then the developer entry. The developer entry is always followed by " | ", and begins
        // with "| " when a brand or version comes before it.
        val basicInfoBuilder = StringBuilder("")
        if (!brand.isNullOrEmpty()) {
            basicInfoBuilder.append(brand)
        }
        if (!appVersion.isNullOrEmpty()) {
            if (brand.isNullOrEmpty()) {
                basicInfoBuilder.append(appVersion)
            } else {
                basicInfoBuilder.append(" $appVersion")
            }
        }
        val developerNameStr = resources.getString(R.string.developer_name)
        if (!developerName.isNullOrEmpty()) {
            if (brand.isNullOrEmpty() && appVersion.isNullOrEmpty()) {
                basicInfoBuilder.append(developerNameStr + " ：" + developerName + " | ")
            } else {
                basicInfoBuilder.append("| " + developerNameStr + " ：" + developerName + " | ")
            }
        }

        val basicInfoText = basicInfoBuilder.toString()
        // Link titles are appended after the basic info. A " | " goes between links only, never
        // after the last one.
        val fullText = StringBuilder(basicInfoText)

        val privacyData = privacyDataStyle?.permissionsUrl
        val privacyAgreementUrl: String? = privacyDataStyle?.privacyAgreementUrl
        val instruction: String? = privacyDataStyle?.introUrl

        // Span placement starts right after the basic info, because the link titles are appended
        // in the same order as the entries in links.
        var currentPosition = basicInfoText.length
        val links = mutableListOf<Pair<String, String>>()

        if (!privacyData.isNullOrEmpty()) {
            val permissionsTitle = resources.getString(R.string.permission)
            fullText.append(permissionsTitle)
            links.add(Pair(permissionsTitle, privacyData))
        }

        if (!privacyAgreementUrl.isNullOrEmpty()) {
            if (!privacyData.isNullOrEmpty()) {
                fullText.append(" | ")
            }
            val privacyTitle = resources.getString(R.string.privacy_title)
            fullText.append(privacyTitle)
            links.add(Pair(privacyTitle, privacyAgreementUrl))
        }

        if (!instruction.isNullOrEmpty()) {
            if (!privacyData.isNullOrEmpty() || !privacyAgreementUrl.isNullOrEmpty()) {
                fullText.append(" | ")
            }
            val youthModeTitle = resources.getString(R.string.intro_title)
            fullText.append(youthModeTitle)
            links.add(Pair(youthModeTitle, instruction))
        }

        val spannableString = SpannableString(fullText.toString())

        for ((linkText, linkUrl) in links) {
            val start = currentPosition
            val end = currentPosition + linkText.length
            spannableString.setSpan(
                createClickableSpan(linkUrl, linkText),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Steps over the 3-character " | " separator. Example: basic text of length 14 and a
            // 4-char permission title give the span [14,18); the next title starts at 21. This
            // holds only because separators sit strictly between consecutive links.
            currentPosition = end + 3
        }
        return spannableString
    }

    /**
     * 创建 ClickableSpan
     */
    private fun createClickableSpan(url: String, text: String): ClickableSpan {
        // The title and url are captured per span, so each link reports its own pair to the
        // listener.
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                HLog.info(TAG, "Privacy link clicked: $text -> $url")
                privacyLinkClickListener?.onPrivacyLinkClick(text, url)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the default underline and replaces the link color with the resource color,
                // after the base span styling is applied.
                ds.isUnderlineText = false
                ds.color = context.getColor(R.color.link_url_text_color)
            }
        }
    }

    /**
     * 创建隐私文本 TextView
     */
    private fun createPrivacyTextView() {
        privacyTextView = HwTextView(context).apply {
            // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }
        addView(privacyTextView)
    }

    /**
     * 应用广告隐私样式
     */
    fun setAdPrivacyStyle(adPrivacyStyle: AdPrivacyStyle) {
        // TextView.setTextSize(float) uses sp units. A size of zero or less keeps the current
        // size.
        if (adPrivacyStyle.fontSize > 0) {
            privacyTextView.setTextSize(adPrivacyStyle.fontSize.toFloat())
        }
        // Only the trimmed value "light" selects black text; any other value, including null
        // rendered as "null", selects white.
        when (adPrivacyStyle.privacyStyle.toString().trim()) {
            "light" -> {
                privacyTextView.setTextColor(Color.BLACK)
            }

            else -> {
                privacyTextView.setTextColor(Color.WHITE)
            }
        }
        // The whole SpannableString is rebuilt on every call, so links always reflect the latest
        // privacy data.
        val spannableString = buildPrivacyText(adPrivacyStyle.privacyStyleData)
        privacyTextView.text = spannableString
    }

    /**
     * 隐私链接点击监听器接口
     */
    interface OnPrivacyLinkClickListener {
        fun onPrivacyLinkClick(linkText: String, url: String)
    }

    /**
     * 设置隐私链接点击监听器
     */
    fun setOnPrivacyLinkClickListener(listener: OnPrivacyLinkClickListener) {
        // Replaces any earlier listener. Spans call it when tapped, so registering it later still
        // affects text that is already shown.
        this.privacyLinkClickListener = listener
    }
}
