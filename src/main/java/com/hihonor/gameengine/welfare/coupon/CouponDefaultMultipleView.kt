/*
 * Renders one coupon tile: the layout is inflated and its child views cached once at construction,
 * and each setData call then fills them from a TicketInfoBean. The couponStyle passed to setData
 * chooses which ticket field drives the count badge and which strings go into the title and
 * description. The face amount pattern is split into a symbol part and a price part, and one part
 * gets bold styling and the other regular styling. The count badge is hidden until a positive
 * count is set, and numbers above 99 collapse to a fixed overflow label.
 */
package com.hihonor.gameengine.welfare.coupon

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.hihonor.gameengine.R
import com.hihonor.pkiauth.pki.response.TicketInfoBean
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import org.brivirel.log.HLog

class CouponDefaultMultipleView : RelativeLayout {

    private var itemView: View? = null
    private var rootLayout: LinearLayout? = null
    private var titleView: HwTextView? = null
    private var faceAmountLayout: RelativeLayout? = null
    private var symbolView: HwTextView? = null
    private var priceView: HwTextView? = null
    private var descView: HwTextView? = null
    private var lineView: View? = null
    private var couponCountView: HwTextView? = null

    /**
     * Style code kept from the last setData call: 1 and 3 take the badge count from couponNum, 2
     * takes it from toReceiveNum, and 2 and 3 also switch the title and description to the coupon
     * name and valid condition.
     */
    private var couponStyle = 1
    private var vipLevel: Int = 0
    /**
     * Inflates the item layout with this view as the attached root, so every findViewById below
     * searches this view's own children, whether called here or through itemView.
     */
    private fun init(context: Context) {
        val startTime = System.currentTimeMillis()
        itemView =
            LayoutInflater.from(context).inflate(R.layout.game_sdk_coupon_view_default_multiple_item, this)
        rootLayout = findViewById(R.id.ll_root)
        titleView = findViewById(R.id.tv_title)
        faceAmountLayout = findViewById(R.id.rl_face_amount)
        symbolView = findViewById(R.id.tv_symbol)
        priceView = findViewById(R.id.tv_price)
        descView = itemView?.findViewById(R.id.tv_desc)
        lineView = itemView?.findViewById(R.id.view_line)
        couponCountView = findViewById(R.id.tv_coupon_count)
        // The badge starts hidden so an empty tile shows no count until setCouponCount finds a
        // positive value.
        couponCountView?.visibility = INVISIBLE
        HLog.debug(TAG, "init  Consume time = ${System.currentTimeMillis() - startTime}")
    }
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Maps remaining days to a resource string: 0 gives "today", 1 gives "tomorrow", and 2 and 3
     * fill the day count into their own format strings. Null, negative and values above 3 all fall
     * to the generic about-to-expire text.
     */
    private fun formatExpireText(validLeftDays: Int?): String {
        when (validLeftDays) {
            0 -> {
                return context.resources.getString(R.string.game_sdk_vip_coupon_today_expire)
            }

            1 -> {
                return context.resources.getString(R.string.game_sdk_vip_coupon_tomorrow_expire)
            }

            2 -> {
                val expireText =
                    context.resources.getString(R.string.game_sdk_vip_coupon_days_expire_two)
                return String.format(expireText, validLeftDays.toString())
            }

            3 -> {
                val expireText =
                    context.resources.getString(R.string.game_sdk_vip_coupon_days_expire_three)
                return String.format(expireText, validLeftDays.toString())
            }

            else -> {
                return context.resources.getString(R.string.game_sdk_vip_coupon_about_to_expire)
            }
        }
    }


    private fun resetState() {
    }

    private fun applyCornerMarker() {
        val drawable = VectorDrawableCompat.create(
            resources,
            R.drawable.game_sdk_coupon_corner_marker,
            null
        )
        couponCountView?.setBackgroundDrawable(drawable)
    }

    /**
     * Makes the first view bold at body4 size and realigns the second view's baseline to the
     * first. Each rule is removed before it is added, so repeated setData calls don't stack rules.
     */
    private fun applyBoldLayout(titleView: HwTextView, countView: HwTextView) {
        val titleParams = titleView.layoutParams as LayoutParams
        titleParams.removeRule(ALIGN_BASELINE)
        titleView.layoutParams = titleParams
        val countParams = countView.layoutParams as LayoutParams
        countParams.removeRule(ALIGN_BASELINE)
        countParams.addRule(ALIGN_BASELINE, titleView.id)
        countView.layoutParams = countParams

        countView.gravity = Gravity.CENTER
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.game_sdk_textSizeBody4))
        titleView.typeface = Typeface.create(
            context.resources.getString(R.string.magic_text_font_family_medium), Typeface.BOLD
        )
    }

    /**
     * Repeats the baseline realignment, then gives the second view the regular body2 font. Called
     * right after applyBoldLayout with the same pair, it leaves the first view bold and the second
     * regular.
     */
    private fun applyRegularLayout(titleView: HwTextView, countView: HwTextView) {
        val titleParams = titleView.layoutParams as LayoutParams
        titleParams.removeRule(ALIGN_BASELINE)
        titleView.layoutParams = titleParams
        val countParams = countView.layoutParams as LayoutParams
        countParams.removeRule(ALIGN_BASELINE)
        countParams.addRule(ALIGN_BASELINE, titleView.id)
        countView.layoutParams = countParams

        countView.gravity = Gravity.CENTER
        countView.typeface = Typeface.create(
            context.resources.getString(R.string.magic_text_font_family_regular), Typeface.NORMAL
        )
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.magic_text_size_body2))
    }

    // The pattern has three parts split by "|"; a middle part of "R" swaps which outer part is the symbol.
    private fun parseFaceAmount(faceAmountValue: String) {
        // Example: "$|L|50" gives ["$", "L", "50"], so the symbol is "$" and the price is "50".
        // "50|R|pts" puts "pts" in the symbol view and "50" in the price view.
        val valueList = faceAmountValue.split("|")
        // Any other part count returns early and leaves the previous symbol and price text on
        // screen.
        if (valueList.size != 3) {
            return
        }
        val typeValue = valueList[1].trim().uppercase()
        if ("R" == typeValue) {
            symbolView?.text = valueList[2]
            priceView?.text = valueList[0]
            if (symbolView != null && priceView != null) {
                // With "R" the symbol view is passed first, so the symbol is bold and the price is
                // regular. The else branch reverses the pair, making the price bold.
                applyBoldLayout(symbolView!!, priceView!!)
                applyRegularLayout(symbolView!!, priceView!!)
            }

        } else {
            symbolView?.text = valueList[0]
            priceView?.text = valueList[2]
            if (symbolView != null && priceView != null) {
                applyBoldLayout(priceView!!, symbolView!!)
                applyRegularLayout(priceView!!, symbolView!!)
            }

        }
    }
    /**
     * A style outside 1, 2 and 3, or a null count field, leaves the count at 0, which hides the
     * badge.
     */
    private fun setCouponCount(ticket: TicketInfoBean) {
        var couponCount = 0
        when {
            (this.couponStyle == 3) || (this.couponStyle == 1)-> {
                couponCount = ticket.couponNum ?: 0
            }
            (this.couponStyle == 2) -> {
                couponCount = ticket.toReceiveNum ?: 0
            }
        }
        if (couponCount > 0) {
            couponCountView?.visibility = VISIBLE

            // Example: a count of 120 shows "99+", while a count of 5 shows "×5".
            if (couponCount > maxCouponCount) {
                couponCountView?.text = overflowText
            } else {
                couponCountView?.text = multiplySign + couponCount
            }
        } else {
            couponCountView?.visibility = INVISIBLE
        }
    }

    /**
     * A null ticket is logged and ignored, so all earlier view contents stay as they were. Without
     * the null case, the style is stored before setCouponCount reads it, and a null
     * faceAmountPattern skips parsing and keeps the old symbol and price.
     */
    fun setData(ticket: TicketInfoBean?, vipLevel: Int = 0, couponStyle: Int = 1) {
        if (ticket == null) {
            HLog.err(TAG, "setData error info is null ")
            return
        }
        this.vipLevel = vipLevel
        this.couponStyle = couponStyle
        applyCornerMarker()
        setCouponCount(ticket)
        ticket.faceAmountPattern?.let {
            parseFaceAmount(it)
        }
        // Styles 2 and 3 show the coupon name and its condition. All other styles move the
        // condition into the title and show the expiry text from formatExpireText below it.
        if ((this.couponStyle == 3).or(this.couponStyle == 2)) {

            titleView?.text = ticket.couponName
            descView?.text = ticket.validCondition
        } else {
            titleView?.text = ticket.validCondition
            descView?.text = formatExpireText(ticket.validLeftDays)
        }
    }

    companion object {
        const val TAG = "CouponDefaultMultipleView"
        private const val multiplySign = "×"
        private const val maxCouponCount = 99
        private const val overflowText = "99+"
    }
}
