/*
 * After every edit, updates the character counter under the feedback description field: its text,
 * its colour and its accessibility description. It then asks the activity to re-check the submit
 * button, so the counter and button state follow the current input.
 */
package com.hihonor.android.support.ui

import android.text.Editable
import android.text.TextWatcher
import com.hihonor.android.support.R
import com.hihonor.android.support.databinding.ActivitySupportFeedbackBinding

class FeedbackTextWatcher(
    private val binding: ActivitySupportFeedbackBinding,
    private val activity: FeedbackActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // 将要修改时
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // 正修改时
    }

    /**
     * Runs only for non-null text. The plural resource gets the current length twice, once to pick
     * the plural form and once as a format argument, plus the 500 limit.
     */
    override fun afterTextChanged(s: Editable?) {
        // 输入框已经输入的字数
        s?.let {
            // Turns red at 500 characters or more, so 499 keeps the tertiary colour and 500 turns
            // red.
            val textColor =
                if (s.length >= 500) {
                    // 达到500个字，字数变红
                    activity.resources.getColor(R.color.magic_support_counter_max_red)
                } else {
                    // 字数恢复为原颜色
                    activity.resources.getColor(R.color.magic_color_text_tertiary)
                }
            binding.describeLl.feedbackCounter.setTextColor(textColor)

            // Shows the length against the fixed limit, e.g. 123 characters gives "123/500".
            val counterText = "${s.length}/500"
            binding.describeLl.feedbackCounter.text = counterText

            // talk back 替换
            binding.describeLl.feedbackCounter.contentDescription =
                activity.resources.getQuantityString(
                    R.plurals.support_accessibility_edit_counter,
                    s.length,
                    s.length,
                    500
                )

            // 判断是否能够提交
            activity.dealWithSubmitBtnState()
        }
    }
}
