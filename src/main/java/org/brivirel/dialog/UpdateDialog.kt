/*
 * Shows a dialog that describes an available update and that outside touches or cancel requests
 * cannot dismiss. The constructor first inflates a custom layout, then binds its text views, then
 * fills them from the optional update info, and each step depends on the one before it. Binding
 * before the layout is set leaves every view null, and the safe calls then silently skip the text.
 * The dim behind the dialog is applied each time show runs.
 */
package org.brivirel.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Window
import android.view.WindowManager
import com.hihonor.gameengine.common.utils.FileUtils
import com.hihonor.quickgame.R
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import com.dorbebex.updater.upsdk.api.AppResponseInfo

class UpdateDialog(context: Context, private val updateInfo: AppResponseInfo?) :
    CustomAlertDialog(context, CustomAlertDialog.ButtonType.EMPHASIZE_BUTTON) {

    /**
     * These views are nullable and are written only through safe calls, so an id missing from the
     * layout leaves that field blank instead of crashing.
     */
    private var titleText: HwTextView? = null
    private var versionText: HwTextView? = null
    private var sizeText: HwTextView? = null
    private var contentTitleText: HwTextView? = null
    private var messageText: HwTextView? = null
    private val buttonPanelMarginTop = 24
    init {
        // Both flags are set before the content is built, so outside touches and cancel requests
        // such as the back key never dismiss this dialog.
        super.setCanceledOnTouchOutside(false)
        super.setCancelable(false)
        // 初始化内容视图并绑定控件
        initContentView()

        // 填充数据
        fillViews()
    }

    /**
     * 填充控件数据
     */
    private fun fillViews() {
        titleText?.text = context.getString(R.string.app_name_new)
        // A null updateInfo gives an empty version name and a size formatted from 0L, so the
        // dialog still renders without data.
        val versionName = updateInfo?.versionName ?: ""
        val formatSize2 = FileUtils.getFormatSize2(updateInfo?.apkSize ?: 0L)
        // Each tip resource is a format pattern with one argument, which is filled by the version
        // name or the formatted size.
        versionText?.text = String.format(context.resources.getString(R.string.update_version_tip), versionName)
        sizeText?.text = String.format(context.resources.getString(R.string.update_size_tip), formatSize2)

        contentTitleText?.text = context.getString(R.string.update_content_title_text)
        messageText?.text = updateInfo?.desc ?: ""

        // Layout margins are adjusted only after the text is set, because the content height is
        // known by then.
        super.setMessageScrollViewMarginBottom()
        super.setButtonPanelMarginTop(buttonPanelMarginTop)
    }

    /**
     * 初始化Dialog内容视图
     */
    private fun initContentView() {
        // 使用自定义布局
        super.setCustomView(R.layout.update_content_dialog)

        // 绑定控件引用
        bindViews()
    }

    /**
     * 绑定控件
     */
    @SuppressLint("CutPasteId")
    private fun bindViews() {
        titleText = findViewById(R.id.tv_dialog_title)
        versionText  = findViewById(R.id.tv_app_version)
        sizeText = findViewById(R.id.tv_app_info)
        contentTitleText = findViewById(R.id.tv_content_title)
        messageText = findViewById(R.id.tv_message)
    }

    /**
     * 设置窗口背景变暗效果（内部实现）
     */
    private fun setWindowDimEffect(window: Window?, dimAmount: Float = 0.5f) {
        window?.apply {
            // 添加背景变暗标志
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // 设置变暗程度（0.0f-1.0f）
            val params = getAttributes()
            // dimAmount runs from 0.0f (no dimming) to 1.0f (fully dark), and the changed
            // attributes take effect only once they are written back with setAttributes.
            params.dimAmount = dimAmount
            setAttributes(params)
        }
    }

    // 显示对话框并设置背景变暗
    override fun show() {
        // The dim is applied after the base show has run, at half strength (0.5f), and it is
        // applied again on every show.
        super.show()
        // 直接获取当前Dialog的Window进行设置
        setWindowDimEffect(window, 0.5f)
    }
}
