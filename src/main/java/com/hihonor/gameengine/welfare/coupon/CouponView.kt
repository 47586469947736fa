/*
 * Shows a list of voucher tickets by inflating one of several fixed layouts chosen by the ticket
 * count, or a horizontal RecyclerView in landscape when there are five or more. setData is the
 * single entry point. It stores orientation, VIP level and style, clears the children, inflates
 * the matching layout and pushes each ticket into the slot views it finds there. The list path
 * hands the stored list, level and style to MoreCouponItemAdapter and spaces items with
 * SpaceItemDecoration, whose margins come from CouponViewUtils. setupRecyclerView reads those
 * stored fields, not parameters, so it only works after setData has assigned them.
 */
package com.hihonor.gameengine.welfare.coupon

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.utils.DensityUtils
import com.hihonor.gameengine.common.utils.LocaleUtil
import com.hihonor.pkiauth.pki.response.TicketInfoBean
import org.brivirel.log.HLog

/**
 * 代金券展示集合view
 */
class CouponView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?=null,
        defStyleAttr: Int=0,
) : RelativeLayout(context, attrs,defStyleAttr) {
    companion object {
        const val TAG = "CouponView"
    }
    /**
     * Slot views are looked up again on each setData. Fields left from an earlier, larger layout
     * still hold the views removed by removeAllViews, but only the slots for the current count are
     * written.
     */
    private var singleCouponView: CouponDefaultSingleView?=null
    private var couponItem1: CouponDefaultMultipleView?=null
    private var couponItem2: CouponDefaultMultipleView?=null
    private var couponItem3: CouponDefaultMultipleView?=null
    private var couponItem4: CouponDefaultMultipleView?=null
    private var couponItem5: CouponDefaultMultipleView?=null
    private var couponItem6: CouponDefaultMultipleView?=null
    private var recyclerView: RecyclerView? = null
    private var adapter: MoreCouponItemAdapter? = null
    /**
     * Set by setData before any inflation; only the four-ticket, five-ticket and six-or-more
     * branches read it.
     */
    private var isLandscape = false
    /**
     * Kept with mCouponStyle so setupRecyclerView can pass both to the adapter without taking
     * parameters.
     */
    private var mVipLevel = 0
    private var mCouponStyle = CouponViewUtils.COUPON_STYLE_CURRENCY
    /**
     * Holds the last non-empty list given to setData; a null or empty call leaves it, and the
     * children, unchanged.
     */
    private var couponList:List<TicketInfoBean> = mutableListOf()

    init {
        HLog.debug(TAG, " init start")
        // The view starts with no children. Every layout is inflated into it by setData, which
        // first removes earlier ones.
        removeAllViews()
    }

    /**
     * Inflates the landscape list layout into this view, then wires a new adapter and a horizontal
     * LinearLayoutManager. Each call builds a new adapter and decoration on a freshly inflated
     * RecyclerView, since setData removes all views first, so decorations do not pile up.
     */
    private fun setupRecyclerView() {
        LayoutInflater.from(context).inflate(R.layout.game_sdk_coupon_view_more_item_land,this,true)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        // 创建adapter实例并传入context参数
        adapter = MoreCouponItemAdapter(context)
        // The adapter is given the same list object as couponList, so it shows exactly the tickets
        // setData stored.
        adapter?.data = couponList
        adapter?.vipLevel = mVipLevel
        adapter?.couponStyle = mCouponStyle

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView?.apply {
            this.adapter = this@CouponView.adapter
            this.layoutManager = layoutManager
            val dataSize = couponList.size
            // The size is fixed when the decoration is made and is used to spot the last position:
            // with 7 tickets, position 6 gets the trailing end margin.
            addItemDecoration(SpaceItemDecoration(dataSize))
            itemAnimator = null // 禁用动画
        }
    }

    /**
     * 代金券传参布局
     * @param infoList 代金券数据
     * @param isLand 是否是横屏布局
     */
    fun setData(infoList: ArrayList<TicketInfoBean>?, isLand: Boolean = false, vipLevel: Int = 0, couponStyle: Int = CouponViewUtils.COUPON_STYLE_CURRENCY) {
        // Orientation, level and style are stored before the empty check, so a null or empty list
        // still updates them for later calls while nothing is redrawn.
        isLandscape = isLand
        mVipLevel = vipLevel
        mCouponStyle = couponStyle
        if ( infoList == null || infoList.size <= 0 ){
            HLog.err(TAG, "setData error infoList is null or size <=0")
            return
        }
        val startTime= System.currentTimeMillis()
        // Must be assigned before the branches below, which index couponList rather than infoList.
        couponList = infoList
        removeAllViews()
        // Sizes 1 to 3 use one layout each in both orientations; 4 picks a landscape or portrait
        // grid; 5 and above go to the scrolling list in landscape. In portrait, 5 fills five
        // slots, and every larger size falls to else, which fills six slots.
        when(infoList.size){
            CouponViewUtils.COUPON_NUM_ONE-> {
                // Passing this as root attaches the inflated layout, so the findViewById calls
                // below search inside it.
                LayoutInflater.from(context).inflate(R.layout.game_sdk_coupon_view_one_item, this)
                singleCouponView = findViewById<CouponDefaultSingleView>(R.id.one_one_coupon)
                singleCouponView?.setData(couponList[0], vipLevel, couponStyle)
                HLog.debug(TAG, "setData COUPON_NUM_ONE Consume time = ${System.currentTimeMillis()-startTime}")
            }
            CouponViewUtils.COUPON_NUM_TWO-> {
                LayoutInflater.from(context).inflate(R.layout.game_sdk_coupon_view_two_item, this)
                couponItem1 = findViewById<CouponDefaultMultipleView?>(R.id.two_one_coupon)
                couponItem2 = findViewById<CouponDefaultMultipleView?>(R.id.two_two_coupon)
                couponItem1?.setData(couponList[0], vipLevel, couponStyle)
                couponItem2?.setData(couponList[1], vipLevel, couponStyle)
                HLog.debug(TAG, "setData COUPON_NUM_TWO Consume time = ${System.currentTimeMillis()-startTime}")
            }
            CouponViewUtils.COUPON_NUM_THREE-> {
                LayoutInflater.from(context).inflate(R.layout.game_sdk_coupon_view_three_item, this)
                couponItem1 = findViewById<CouponDefaultMultipleView?>(R.id.three_one_coupon)
                couponItem2 = findViewById<CouponDefaultMultipleView?>(R.id.three_two_coupon)
                couponItem3 = findViewById<CouponDefaultMultipleView?>(R.id.three_three_coupon)
                couponItem1?.setData(couponList[0], vipLevel, couponStyle)
                couponItem2?.setData(couponList[1], vipLevel, couponStyle)
                couponItem3?.setData(couponList[2], vipLevel, couponStyle)
                HLog.debug(TAG, "setData COUPON_NUM_THREE Consume time = ${System.currentTimeMillis()-startTime}")

            }
            CouponViewUtils.COUPON_NUM_FOUR-> {
                // Four tickets never use the list; only the layout file changes with orientation.
                if (isLandscape){
                    LayoutInflater.from(context).inflate(R.layout.game_sdk_coupon_view_four_item_land, this)
                } else{
                    LayoutInflater.from(context).inflate(R.layout.game_sdk_coupon_view_four_item, this)
                }
                couponItem1 = findViewById<CouponDefaultMultipleView>(R.id.four_one_coupon)
                couponItem2 = findViewById<CouponDefaultMultipleView>(R.id.four_two_coupon)
                couponItem3 = findViewById<CouponDefaultMultipleView>(R.id.four_three_coupon)
                couponItem4 = findViewById<CouponDefaultMultipleView>(R.id.four_four_coupon)
                couponItem1?.setData(couponList[0], vipLevel, couponStyle)
                couponItem2?.setData(couponList[1], vipLevel, couponStyle)
                couponItem3?.setData(couponList[2], vipLevel, couponStyle)
                couponItem4?.setData(couponList[3], vipLevel, couponStyle)
                HLog.debug(TAG, "setData COUPON_NUM_FOUR Consume time = ${System.currentTimeMillis()-startTime}")
            }
            CouponViewUtils.COUPON_NUM_FIVE-> {
                if (isLandscape){
                    setupRecyclerView()
                } else {
                    LayoutInflater.from(context).inflate(R.layout.game_sdk_coupon_view_five_item, this)
                    couponItem1 = findViewById<CouponDefaultMultipleView>(R.id.five_one_coupon)
                    couponItem2 = findViewById<CouponDefaultMultipleView>(R.id.five_two_coupon)
                    couponItem3 = findViewById<CouponDefaultMultipleView>(R.id.five_three_coupon)
                    couponItem4 = findViewById<CouponDefaultMultipleView>(R.id.five_four_coupon)
                    couponItem5 = findViewById<CouponDefaultMultipleView>(R.id.five_five_coupon)
                    couponItem1?.setData(couponList[0], vipLevel, couponStyle)
                    couponItem2?.setData(couponList[1], vipLevel, couponStyle)
                    couponItem3?.setData(couponList[2], vipLevel, couponStyle)
                    couponItem4?.setData(couponList[3], vipLevel, couponStyle)
                    couponItem5?.setData(couponList[4], vipLevel, couponStyle)
                    HLog.debug(TAG, "setData COUPON_NUM_FIVE Consume time = ${System.currentTimeMillis() - startTime}")
                }
            }
            else-> {
                // Only sizes of 6 or more reach here. In portrait just couponList[0..5] are shown,
                // so with 8 tickets the last two are not displayed.
                if (isLandscape){
                    setupRecyclerView()
                } else {
                    LayoutInflater.from(context).inflate(R.layout.game_sdk_coupon_view_six_item, this)
                    couponItem1 = findViewById<CouponDefaultMultipleView>(R.id.six_one_coupon)
                    couponItem2 = findViewById<CouponDefaultMultipleView>(R.id.six_two_coupon)
                    couponItem3 = findViewById<CouponDefaultMultipleView>(R.id.six_three_coupon)
                    couponItem4 = findViewById<CouponDefaultMultipleView>(R.id.six_four_coupon)
                    couponItem5 = findViewById<CouponDefaultMultipleView>(R.id.six_five_coupon)
                    couponItem6 = findViewById<CouponDefaultMultipleView>(R.id.six_six_coupon)
                    couponItem1?.setData(couponList[0], vipLevel, couponStyle)
                    couponItem2?.setData(couponList[1], vipLevel, couponStyle)
                    couponItem3?.setData(couponList[2], vipLevel, couponStyle)
                    couponItem4?.setData(couponList[3], vipLevel, couponStyle)
                    couponItem5?.setData(couponList[4], vipLevel, couponStyle)
                    couponItem6?.setData(couponList[5], vipLevel, couponStyle)
                }
                HLog.debug(TAG, "setData COUPON_NUM_SIX Consume time = ${System.currentTimeMillis()-startTime}")

            }
        }
        HLog.debug(TAG, "setData all Consume time = ${System.currentTimeMillis()-startTime}")
    }

    // 添加自定义间距装饰器
    class SpaceItemDecoration(val dataSize: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets( outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State ) {
            // Position 0 is tested first, so a one-item list gets only the leading 24 dp and no
            // trailing margin.
            if (parent.getChildAdapterPosition(view) == 0) { // 首项边距
                if (LocaleUtil.isRTL()) {
                    outRect.right = DensityUtils.dp2px(CouponViewUtils.SPACE_ITEM_INTERVAL_BOTH_END)
                } else {
                    outRect.left = DensityUtils.dp2px(CouponViewUtils.SPACE_ITEM_INTERVAL_BOTH_END)
                }
            } else if (dataSize > 0 && parent.getChildAdapterPosition(view) == dataSize - 1) { // 末项边距
                if (LocaleUtil.isRTL()) {
                    outRect.right = DensityUtils.dp2px(CouponViewUtils.SPACE_ITEM_INTERVAL_MIDDLE)
                    outRect.left = DensityUtils.dp2px(CouponViewUtils.SPACE_ITEM_INTERVAL_BOTH_END)

                } else {
                    outRect.left = DensityUtils.dp2px(CouponViewUtils.SPACE_ITEM_INTERVAL_MIDDLE)
                    outRect.right = DensityUtils.dp2px(CouponViewUtils.SPACE_ITEM_INTERVAL_BOTH_END)

                }
            } else { // 中间项边距
                if (LocaleUtil.isRTL()) {
                    outRect.right = DensityUtils.dp2px(CouponViewUtils.SPACE_ITEM_INTERVAL_MIDDLE)
                } else {
                    outRect.left = DensityUtils.dp2px(CouponViewUtils.SPACE_ITEM_INTERVAL_MIDDLE)
                }
            }
        }
    }

}
