/*
 * Reports whether the device is a foldable and which of two fold states it is in, using the
 * CompatHwFoldScreenManagerEx wrapper. It also records screen size fields from a Configuration so
 * later configurations can be compared against them. The foldable check is queried once and kept
 * in a process-wide cache, which getFoldState also reads through isFoldDevice. ScreenConfigInfo is
 * filled by createScreenConfigInfo, and isScreenChange then reports whether a new Configuration
 * differs from it.
 */
package com.hihonor.gameengine.common.utils

import android.app.Application
import android.content.res.Configuration
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx
import org.brivirel.log.HLog

/**
 * 折叠屏兼容类
 */
class FoldScreenCompat {
    companion object {
        private const val TAG = "FoldScreenCompat"
        const val FOLD_STATE_FOLDED: Int = 2
        const val FOLD_STATE_EXPAND: Int = 1
        /**
         * Null until isFoldDevice first succeeds. After that it holds that first answer for the
         * life of the process, and the write has no locking around it.
         */
        private var foldDeviceCache: Boolean? = null

        /**
         * 创建屏幕configuration信息
         *
         * @param context [Application]
         * @return ScreenConfigInfo
         */
        @JvmStatic
        fun createScreenConfigInfo(context: Application): ScreenConfigInfo {
            return ScreenConfigInfo().apply {
                applyFromConfiguration(context.resources.configuration)
            }
        }

        /**
         * 获取屏幕折叠状态（1：展开，2：折叠；出错时按展开处理）
         *
         * @return Int
         */
        @JvmStatic
        fun getFoldState(): Int {
            // Any exception from the compat calls is logged and turned into FOLD_STATE_EXPAND. A
            // failure therefore reads as expanded, while a normal non-foldable result reads as
            // folded.
            return runCatching {
                var isFold = isFoldDevice()
                if (isFold) {
                    val displayMode = CompatHwFoldScreenManagerEx.getDisplayMode()
                    val foldableState = CompatHwFoldScreenManagerEx.getFoldableState()
                    // A non-foldable device, a display mode other than DISPLAY_MODE_FULL, or a
                    // foldable state other than expanded or half folded all give FOLD_STATE_FOLDED.
                    isFold =
                        isFold && ((displayMode == CompatHwFoldScreenManagerEx.DISPLAY_MODE_FULL) && (((foldableState == CompatHwFoldScreenManagerEx.FOLD_STATE_EXPAND)) || (foldableState == CompatHwFoldScreenManagerEx.FOLD_STATE_HALF_FOLDED)))
                }
                if (isFold) {
                    FOLD_STATE_EXPAND
                } else {
                    FOLD_STATE_FOLDED
                }
            }.onFailure { error ->
                HLog.debug(
                    TAG,
                    "getFoldState: error=" + error.message
                )
            }
                .getOrDefault(FOLD_STATE_EXPAND)

        }

        /**
         * 是否是折叠屏设备
         *
         * @return boolean
         */
        @JvmStatic
        fun isFoldDevice(): Boolean {
            // If isFoldable throws, nothing is cached and the next call queries again.
            return foldDeviceCache ?: run {
                val result = CompatHwFoldScreenManagerEx.isFoldable()
                foldDeviceCache = result
                result
            }
        }
    }


    class ScreenConfigInfo {
        private var smallestScreenWidthDp: Int = 0
        private var screenWidthDp: Int = 0
        private var screenHeightDp: Int = 0
        /**
         * Starts at -1 while the dp fields start at 0. Until applyFromConfiguration runs,
         * isScreenChange compares against these defaults.
         */
        private var screenLayout: Int = -1

        fun applyFromConfiguration(configuration: Configuration) {
            smallestScreenWidthDp = configuration.smallestScreenWidthDp
            screenWidthDp = configuration.screenWidthDp
            screenHeightDp = configuration.screenHeightDp
            screenLayout = configuration.screenLayout
        }

        fun isScreenChange(newConfig: Configuration): Boolean {
            // A difference in any one of the four fields counts as a change. For example, a
            // rotation that swaps screenWidthDp 400 and screenHeightDp 800 returns true even
            // though smallestScreenWidthDp stays 400.
            return smallestScreenWidthDp != newConfig.smallestScreenWidthDp || screenWidthDp != newConfig.screenWidthDp || screenHeightDp != newConfig.screenHeightDp || screenLayout != newConfig.screenLayout
        }
    }
}
