/*
 * Shows a horizontal list of gift cards in a half-screen menu, lets the user claim a gift or open
 * its code, and reports clicks and exposure for statistics. getItemViewType combines the list size
 * (one gift or several) with each gift's received flag to choose one of four layouts.
 * onCreateViewHolder inflates that layout and sizes it once the parent has been measured. A claim
 * runs through acquireGift's callback into onGiftAcquired, which updates the shared GiftBriefInfo,
 * opens the dialog and redraws the row. The acquiring flag is shared by all rows, so only one
 * claim request can be in flight at a time.
 */
package org.brivirel.game.menubar.gift

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.common.utils.DensityUtils
import com.hihonor.gameengine.common.utils.ImageUtil
import com.hihonor.gameengine.common.utils.whatEquipment
import com.hihonor.gameengine.utils.QuickGameToastUtils
import com.hihonor.pkiauth.pki.response.AcquireGiftResponse
import com.hihonor.pkiauth.pki.response.AssemblyInfo
import com.hihonor.pkiauth.pki.response.HttpResponse
import com.hihonor.quickgame.R
import com.hihonor.uikit.hwimageview.widget.HwImageView
import com.hihonor.uikit.phone.hwbutton.widget.HwButton
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import org.brivirel.dialog.GiftDialog
import org.brivirel.game.menubar.GameMenuViewManager
import org.brivirel.gamecenter.report.utils.HonorDeviceUtils
import org.brivirel.gamecenter.repository.GameDistributeRepository
import org.brivirel.log.HLog

/**
 * GiftBrieflyInfoAdapter
 *
 * 半屏礼包适配器，支持已领取/未领取展示，并区分单条与多条布局。
 */
class GiftBrieflyInfoAdapter(
    mDataList: MutableList<GiftBriefInfo>,
    mContext: Context,
    /** 礼包模块信息，用于统计上报。 */
    private val assemblyInfo: AssemblyInfo,
    /** 礼包模块序号，用于统计上报。 */
    private val index: Int,
) : RecyclerView.Adapter<GiftBrieflyInfoAdapter.ViewHolder>() {
    /** 礼包列表数据集合。 */
    var mDataList: MutableList<GiftBriefInfo> = mDataList
    private val context: Context = mContext
    /**
     * Holds the parent's measured width from the first sizing pass; while the parent still
     * measures 0, the field stays 0 and the next pass reads it again.
     */
    private var cachedWidth = 0
    private var recyclerView: RecyclerView? = null
    /**
     * Set once the red-dot exposure report has been sent; while it stays true, onRecycleViewExpose
     * skips the report.
     */
    var exposed: Boolean = false
    /**
     * Holds the dialog most recently returned by GiftDialogManager; every showGiftDialog call
     * replaces it.
     */
    private var giftDialog: GiftDialog? = null
    /**
     * One flag for the whole adapter: while a claim request is pending, both claim and copy clicks
     * on every row only show a "processing" toast.
     */
    private var acquiring = false

    /**
     * 根据数据量与设备类型动态设置条目宽度。
     *
     * @param parent 容器视图
     * @param view 条目视图
     */
    private fun applyItemWidth(parent: ViewGroup, view: View) {
        val itemCount = mDataList.size
        // With no data the view keeps the width from its layout file.
        if (itemCount == 0) return
        if (cachedWidth == 0) {
            cachedWidth = parent.measuredWidth
        }
        val startMargin = DensityUtils.dp2px(24f)
        val itemMargin = DensityUtils.dp2px(8f)
        // Example: with a 1080px parent and 24dp at 72px, one gift gets 1080-72-72=936px. Two
        // gifts with an 8dp gap of 24px get (1080-144-24)/2=456px each. Three or more use the
        // fixed width for the device type.
        val maxWidth = when (itemCount) {
            1 -> {
                cachedWidth - startMargin - startMargin
            }

            2 -> {
                val availableWidth = cachedWidth - startMargin - startMargin - itemMargin
                availableWidth / 2
            }

            else -> {
                getDeviceItemWidth()
            }
        }

        // The params are assigned back so that the view lays out again with the new width.
        val layoutParams = view.layoutParams
        layoutParams.width = maxWidth
        view.layoutParams = layoutParams
    }

    /**
     * 获取不同设备的默认礼包条目宽度。
     */
    private fun getDeviceItemWidth(): Int {
        val equipmentType = whatEquipment(context)
        // Listed codes map straight to 144dp, 244dp or 168dp. Any other code falls back to window
        // orientation: 144dp in portrait, 244dp otherwise.
        return when (equipmentType) {

            0, 68 -> {
                DensityUtils.dp2px(144f)
            }

            17, 85 -> {
                DensityUtils.dp2px(244f)
            }

            34, 51, 102, 119 -> {
                DensityUtils.dp2px(168f)
            }

            else -> {
                if (HonorDeviceUtils.isWindowPortrait(context)) {
                    DensityUtils.dp2px(144f)
                } else {
                    DensityUtils.dp2px(244f)
                }
            }
        }
    }

    /**
     * The gift is found by the giftId in the response, not by position. If no gift matches, only a
     * failure toast is shown: no dialog, redraw or click event follows.
     */
    private fun onGiftAcquired(response: AcquireGiftResponse, position: Int, holder: ViewHolder) {
        // 1. 根据礼包ID获取本地礼包对象
        val targetGift = mDataList.find { it.giftId == response.giftId } ?: run {
            QuickGameToastUtils.showShortToast(R.string.app_gift_acquire_fail_tips)
            return
        }

        // 2. 更新礼包状态，包含类型、用途、领取说明、礼包码等字段
        updateGiftInfo(targetGift, response)
        showGiftDialog(targetGift)

        // The redraw waits 100 ms on the item view, after the immediate refresh that onSuccess has
        // already requested.
        notifyItemChangedDelayed(position, holder)

        // Click event "1" marks a successful claim; onFail sends "2" and the copy button sends
        // "3".
        PlatformStatisticsManager.getDefault().recordGiftItemClickEvent(
            targetGift.giftId, "1", index, position, "F22_1", assemblyInfo.type, assemblyInfo.style
        )
    }

    private fun notifyItemChangedDelayed(position: Int, holder: ViewHolder) {
        holder.itemView.postDelayed({ notifyItemChanged(position) }, 100)
    }

    /**
     * 更新领取/复制按钮的可用状态。
     *
     * @param holder ViewHolder
     * @param item 当前礼包数据
     */
    private fun updateButtonState(holder: ViewHolder, item: GiftBriefInfo) {
        // The button checked is the one that matches the gift's state. Either button can be
        // missing from a layout, so a null result skips the step.
        val button = if (item.giftReceived) {
            holder.btnGiftCopy
        } else {
            holder.btnGiftAcquire
        }
        button?.let {
            // Each bind rebuilds the button state from isProcessing, so a recycled view does not
            // keep the dimmed look of another gift.
            if (item.isProcessing) {
                it.alpha = 0.38f
                it.isEnabled = false
            } else {
                it.alpha = 1f
                it.isEnabled = true
            }
        }
    }

    private fun showGiftDialog(giftInfo: GiftBriefInfo, jumpImmediately: Boolean = false, jumpResult: Boolean = false) {
        giftDialog = GiftDialogManager.showDialog(context, giftInfo, jumpImmediately, jumpResult)
    }

    private fun updateGiftInfo(giftInfo: GiftBriefInfo, acquiredResponse: AcquireGiftResponse) {
        // Missing response fields fall back to 0 or an empty string. The gift code is taken only
        // when giftType is 1 and the code is not empty; otherwise the earlier giftCode is kept.
        // The updated object is then passed to HalfScreenAssemblyInfoManager.
        giftInfo.giftReceived = true
        giftInfo.giftType = acquiredResponse.giftType ?: 0
        giftInfo.giftPurpose = acquiredResponse.giftPurpose ?: 0
        giftInfo.receiveInstruction = acquiredResponse.receiveInstruction ?: ""
        if (acquiredResponse.giftType == 1 && !TextUtils.isEmpty(acquiredResponse.giftCode)) {
            giftInfo.giftCode = acquiredResponse.giftCode
        }
        HalfScreenAssemblyInfoManager.insertNewGiftBriefInfo(giftInfo)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // A position outside the list falls back to the multi-gift unclaimed type.
        if (mDataList.isEmpty() || mDataList.size <= position) {
            return TYPE_NORMAL_UNCLAIMED
        }
        val giftSize = mDataList.size
        // The layout depends on the size of the whole list. For example, one received gift gives
        // TYPE_SINGLE_CLAIMED (1), while a received gift among three gives TYPE_NORMAL_CLAIMED
        // (3).
        val isSingleGift = giftSize == 1
        val isClaimed = mDataList[position].giftReceived

        return when {
            isSingleGift && isClaimed -> TYPE_SINGLE_CLAIMED      // 单个礼包 + 已领取
            isSingleGift && !isClaimed -> TYPE_SINGLE_UNCLAIMED   // 单个礼包 + 未领取
            !isSingleGift && isClaimed -> TYPE_NORMAL_CLAIMED // 多个礼包 + 已领取
            else -> TYPE_NORMAL_UNCLAIMED                         // 多个礼包 + 未领取
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * 上报礼包曝光状态与最近礼包 ID。
     */
    fun onRecycleViewExpose() {
        // 已上报过，则不再调用
        if (!exposed) {
            val redDot = assemblyInfo.giftConfig?.redDot
            // The report runs only when giftConfig.redDot.show is true. Both flags are set before
            // the request is sent, so a failed report is only logged and is not sent again.
            val show = assemblyInfo.giftConfig != null && redDot != null && redDot.show == true
            if (show) {
                HalfScreenAssemblyInfoManager.giftRedDotExposed = true
                exposed = true
                GameMenuViewManager.getInstance().reportExposureStatus(
                    EXPOSE_GIFT_TYPE,
                    EXPOSE_SENSE_LIST_3,
                    object : GameDistributeRepository.GameCenterDataCallBack<HttpResponse<Any>> {
                        override fun onFail(throwable: Throwable) {
                            HLog.debug(TAG, "reportExposureStatus fail ${throwable.message}")
                        }

                        override fun onSuccess(data: HttpResponse<Any>?) {
                            HLog.debug(TAG, "reportExposureStatus success")
                        }
                    }
                )
            }
        }
        // The first gift's id is recorded on every call, whether or not the exposure report was
        // sent.
        if (mDataList.isNotEmpty()) {
            HalfScreenAssemblyInfoManager.recordLatestGiftId(mDataList[0].giftId)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position >= mDataList.size) return

        val item = mDataList[position]
        updateButtonState(holder, item)
        ImageUtil.loadGiftImage(
            holder.hivGiftImage,
            item.giftIconUrl,
            R.drawable.icsvg_public_toolbar_gift,
            40,
            24
        )
        holder.tvDescription.text = item.giftDescription
        // The code text is set only for received gifts; unclaimed layouts may have no code view at
        // all.
        if (item.giftReceived) {
            holder.tvCodeInfo?.text = context.getString(
                R.string.app_textview_code_template,
                item.giftCode
            )
        }
        holder.btnGiftCopy?.setOnClickListener {
            // A copy click is refused while any claim request is pending. Otherwise it records
            // event "3" and opens the dialog with jumpImmediately set.
            if (acquiring) {
                QuickGameToastUtils.showShortToast(R.string.network_processing_tips)
                return@setOnClickListener
            }
            PlatformStatisticsManager.getDefault().recordGiftItemClickEvent(
                item.giftId, "3", index, position, "F22_1", assemblyInfo.type, assemblyInfo.style
            )
            showGiftDialog(item, jumpImmediately = true)
        }
        holder.btnGiftAcquire?.setOnClickListener {
            if (acquiring) {
                QuickGameToastUtils.showShortToast(R.string.network_processing_tips)
                return@setOnClickListener
            }
            // The flags are set and the tapped button is dimmed before the request starts, so a
            // second tap or a rebind during the request shows the button disabled.
            acquiring = true
            item.isProcessing = true
            val originalAlpha = it.alpha
            it.alpha = 0.38f
            it.isEnabled = false
            GameMenuViewManager.getInstance().acquireGift(
                item.giftId, object : GameDistributeRepository.GameCenterDataCallBack<AcquireGiftResponse> {
                    // On failure the button's alpha is restored, the flags are cleared and the row
                    // is refreshed, so it binds as unclaimed again and the event "2" is recorded.
                    override fun onFail(throwable: Throwable) {
                        it.alpha = originalAlpha
                        it.isEnabled = true
                        acquiring = false
                        item.isProcessing = false
                        notifyItemChanged(position)
                        PlatformStatisticsManager.getDefault().recordGiftItemClickEvent(
                            item.giftId, "2", index, position, "F22_1", assemblyInfo.type, assemblyInfo.style
                        )
                        QuickGameToastUtils.showShortToast(R.string.app_gift_acquire_fail_tips)
                    }

                    // The flags are cleared and the row refreshed first. onGiftAcquired then marks
                    // the gift received and schedules a second, delayed refresh.
                    override fun onSuccess(response: AcquireGiftResponse) {
                        it.alpha = originalAlpha
                        it.isEnabled = true
                        acquiring = false
                        item.isProcessing = false
                        notifyItemChanged(position)
                        onGiftAcquired(response, position, holder)
                    }
                }
            )
        }
    }

    /**
     * 根据 viewType 创建对应的礼包条目视图。
     *
     * @param parent 父容器
     * @param viewType 视图类型
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each of the four view types has its own layout; any other value uses the multi-gift
        // unclaimed layout.
        val view = when (viewType) {
            TYPE_SINGLE_UNCLAIMED -> {
                // 单条 + 未领取
                inflater.inflate(R.layout.item_gift_single_unclaimed, parent, false)
            }

            TYPE_SINGLE_CLAIMED -> {
                // 单条 + 已领取
                inflater.inflate(R.layout.item_gift_single_claimed, parent, false)
            }

            TYPE_NORMAL_CLAIMED -> {
                inflater.inflate(R.layout.item_gift_normal_claimed, parent, false)
            }

            TYPE_NORMAL_UNCLAIMED -> {
                inflater.inflate(R.layout.item_gift_normal_unclaimed, parent, false)
            }
            else -> {
                inflater.inflate(R.layout.item_gift_normal_unclaimed, parent, false)
            }
        }
        // Posting to the parent delays sizing until after layout, so measuredWidth is available;
        // the holder is returned before the width is applied.
        parent.post { applyItemWidth(parent, view) }
        return ViewHolder(view)
    }

    companion object {
        const val TAG = "GiftBrieflyInfoAdapter"
        const val EXPOSE_GIFT_TYPE = "gift"
        val EXPOSE_SENSE_LIST_1 = listOf(1)
        val EXPOSE_SENSE_LIST_2 = listOf(2)
        val EXPOSE_SENSE_LIST_3 = listOf(3)

        // 礼包类型（viewType）
        const val TYPE_NORMAL_UNCLAIMED = 2      // 多个，未领取
        /**
         * These four values are the view types that getItemViewType returns and onCreateViewHolder
         * switches on.
         */
        const val TYPE_NORMAL_CLAIMED = 3        // 多个，已领取
        const val TYPE_SINGLE_UNCLAIMED = 0      // 单个，未领取
        const val TYPE_SINGLE_CLAIMED = 1        // 单个，已领取
    }


    /**
     * 礼包条目 ViewHolder，缓存礼包图标、按钮、描述等控件。
     *
     * @param itemView 条目根布局
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every inflated layout must contain hiv_gift_image and tv_description, because a null
         * result assigned to these non-null properties throws when the holder is created. The two
         * buttons and the code view are nullable, so a layout may leave them out.
         */
        val hivGiftImage: HwImageView = itemView.findViewById(R.id.hiv_gift_image)
        val btnGiftAcquire: HwButton? = itemView.findViewById(R.id.btn_gift_acquire)
        val tvDescription: HwTextView = itemView.findViewById(R.id.tv_description)
        val btnGiftCopy: HwButton? = itemView.findViewById(R.id.btn_gift_copy)
        val tvCodeInfo: HwTextView? = itemView.findViewById(R.id.tv_code_info)
    }
}
