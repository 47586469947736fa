/*
 * Builds a dark UI-mode configuration when the incoming one isn't dark and the top-theme check
 * passes, then attaches a context made from it. If the configuration or base context is null, the
 * original context is passed through unchanged.
 */
package com.hihonor.gameengine.base

import android.content.Context
import com.hihonor.gameengine.common.utils.HonorThemeUtils

abstract class BaseDarkActivity : BaseFragmentActivity() {

    override fun attachBaseContext(newBase: Context?) {
        var cfg = newBase?.resources?.configuration
        if (!HonorThemeUtils.isDarkMode(cfg) && HonorThemeUtils.isTheTopTheme()) {
            cfg = HonorThemeUtils.modifyToDarkUiMode(cfg)
        }
        var context = newBase
        if (cfg != null && newBase != null) {
            val baseContext = newBase.createConfigurationContext(cfg)
            context = baseContext ?: newBase
        }
        super.attachBaseContext(context)
    }
}
