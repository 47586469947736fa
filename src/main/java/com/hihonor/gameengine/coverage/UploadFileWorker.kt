/*
 * Offers coverage-task entry points and a hook that takes a version text view and a button; three
 * of its four methods are JvmStatic for Java callers.
 */
package com.hihonor.gameengine.coverage

import com.hihonor.uikit.hwbutton.widget.HwButton
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

object UploadFileWorker {

    fun clickCountPlus() {}

    @JvmStatic
    fun startCoverageTask() {

    }

    @JvmStatic
    fun autoStartCoverageTask() {}

    @JvmStatic
    fun attachVersionClickListener(
        tvAppVersion: HwTextView,
        btAboutJacoco: HwButton
    ) {}
}
