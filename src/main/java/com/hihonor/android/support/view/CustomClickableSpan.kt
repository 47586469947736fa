/*
 * A clickable text span that, when tapped, opens YoYoActivity with the customer-service jump URL
 * from CoreManager's question config. It holds the activity only through a weak reference, so a
 * tap after release() or after the activity is collected starts nothing. Drawing also turns off
 * the link underline.
 */
package com.hihonor.android.support.view

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.hihonor.android.support.global.CoreManager
import com.hihonor.android.support.ui.YoYoActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.lang.ref.WeakReference

@NBSInstrumented
class CustomClickableSpan(activity: Activity) : ClickableSpan() {
    private var activityReference: WeakReference<Activity>? = null

    init {
        activityReference = WeakReference(activity)
    }

    var activity: Activity = activity

    override fun onClick(widget: View) {
        NBSActionInstrumentation.onClickEventEnter(widget)
        // The block runs only while the weak reference still resolves; otherwise the click only
        // makes the instrumentation enter/exit calls.
        activityReference?.get()?.run {
            val intent = Intent(activityReference?.get(), YoYoActivity::class.java)
            // CLEAR_TOP: if YoYoActivity is already in the task, the activities above it are
            // closed instead of another copy being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("url", CoreManager.questionConfig.customerServiceJumpUrl)
            activityReference?.get()?.startActivity(intent)
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    fun release() {
        activityReference = null
    }

    override fun updateDrawState(ds: TextPaint) {
        // 去除链接的下划线
        ds.isUnderlineText = false
    }
}
