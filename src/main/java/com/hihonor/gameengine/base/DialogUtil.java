/*
 * Sizes and places a dialog window based on the display size. In landscape the dialog is centred
 * and as wide as the screen height. In portrait it sits at the bottom, inset by side padding. On
 * tablets or unfolded devices, other than vertical inward folds, it is centred and its width comes
 * from the grid column count instead. All values go into the window's LayoutParams and are applied
 * in a single setAttributes call.
 */
package com.hihonor.gameengine.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * 弹窗相关工具类
 *
 */
public class DialogUtil {
    /**
     * Column count above which the width becomes five columns' share of the screen; at or below
     * it, a fixed 60% of the width is used.
     */
    private static final int MAX_COLUMN_COUNT = 5;

    /**
     * 设置弹窗样式
     *
     * @param window 弹窗窗口
     */
    @SuppressWarnings({"PMD.SetActivityContentViewBan", "PMD.ReturnFromFinally"})
    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        Display display = window.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        Context context = window.getContext();
        Resources resources = context.getResources();
        float padding = resources.getDimension(R.dimen.magic_dimens_dialog_start);
        // Padding is taken off both edges and the result is truncated to an int. For example, a
        // width of 1080 with a padding of 24.0 gives 1032.
        int widthP = (int) (width - padding * 2.0F);
        WindowManager.LayoutParams attributes = window.getAttributes();
        int expectWidth;
        // 横屏居中显示，竖屏底部显示
        if (width > height) {
            window.setGravity(Gravity.CENTER);
            // Uses the screen height, which is the shorter side in landscape, as the dialog width.
            expectWidth = height;
        } else {
            // LayoutParams.verticalMargin is a fraction of the container, so the bottom dimension
            // is divided by the screen height.
            attributes.verticalMargin = resources.getDimension(R.dimen.magic_dimens_dialog_bottom) / height;
            window.setGravity(Gravity.BOTTOM);
            expectWidth = widthP;
        }

        if (DeviceUtilsKt.isOpenTahitiOrPad() && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
            window.setGravity(Gravity.CENTER);
            // 平板及展开态按栅格列数计算窗口宽度
            HwColumnSystem hwColumnSystem = new HwColumnSystem(window.getContext());
            int totalColumn = hwColumnSystem.getTotalColumnCount();
            if (totalColumn > MAX_COLUMN_COUNT) {
                // Uses integer arithmetic. A width of 2560 with 12 columns gives 2560*5/12 = 1066
                // pixels, while 4 columns take the else branch and give 2560*6/10 = 1536.
                attributes.width = width * MAX_COLUMN_COUNT / totalColumn;
            } else {
                attributes.width = width * 6 / 10;
            }
        } else {
            attributes.width = expectWidth;
        }
        window.setAttributes(attributes);
    }
}
