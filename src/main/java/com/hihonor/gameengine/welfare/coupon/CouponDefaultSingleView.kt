/*
 * A RelativeLayout that inflates one coupon card layout and fills it from a TicketInfoBean. After
 * the view is built, callers pass data through setData. It stores the style and level, sets the
 * badge background and count, and splits the face amount pattern into the symbol and amount views,
 * restyling both. It then fills the name, condition, label and date texts. Style values 2 and 3
 * show the coupon name and condition; any other style shows the condition as the name and an
 * expiry phrase from the days left.
 */
package com.hihonor.gameengine.welfare.coupon

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.hihonor.gameengine.R
import com.hihonor.pkiauth.pki.response.TicketInfoBean
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

import java.util.Locale

import org.brivirel.log.HLog

class CouponDefaultSingleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "CouponDefaultSingleView"
        /**
         * Counts above this limit show MAX_DISPLAY_TEXT instead of the multiply sign form. For
         * example, 150 shows "99+" and 99 shows "×99".
         */
        private const val MAX_DISPLAY_COUNT = 99
        private const val MAX_DISPLAY_TEXT = "99+"
        private const val MULTIPLY_SIGN = "×"
    }

    private var contentView: View? = null

    //底部部分背景
    private var bottomLayout: RelativeLayout? = null

    //优惠券面值符号
    private var priceSymbolView: HwTextView? = null

    //优惠券面值
    private var moneyView: HwTextView? = null

    //优惠券使用条件
    private var usageConditionView: HwTextView? = null

    //优惠券优惠名称
    private var discountNameView: HwTextView? = null

    //优惠券描述
    private var descView: HwTextView? = null

    //优惠券日期
    private var dateView: HwTextView? = null

    //优惠券间隔线
    private var gapView: View? = null

    //优惠券数量标记
    private var couponCountView: HwTextView? = null
    private var vipLevel: Int = 0

    //优惠券样式
    private var couponStyle: Int = 1

    init {
        // Passing this as the root attaches the inflated children to this layout, which lets the
        // findViewById calls below resolve them.
        contentView = LayoutInflater.from(context).inflate(
            R.layout.game_sdk_coupon_view_defalut_single_item, this
        )
        this.bottomLayout = findViewById(R.id.voucher_bottom_layout)
        this.priceSymbolView = findViewById(R.id.tv_price_symbol)
        this.moneyView = findViewById(R.id.tv_money)
        this.usageConditionView = findViewById(R.id.tv_usage_condition)
        this.discountNameView = findViewById(R.id.tv_discount_name)
        this.descView = findViewById(R.id.tv_dec)
        this.dateView = findViewById(R.id.tv_date)
        this.gapView = findViewById(R.id.h_gap)
        this.couponCountView = findViewById(R.id.tv_coupon_count)
        // The badge stays hidden until setCouponCount finds a positive count. INVISIBLE rather
        // than GONE keeps its space in the layout.
        this.couponCountView?.visibility = View.INVISIBLE
    }

    /**
     * Maps the remaining days to a phrase. 0 gives the today text and 1 gives the tomorrow text. 2
     * and 3 fill their own format strings with the number, so 3 formats with "3". Null, negative
     * values and 4 or more fall to the generic about-to-expire text.
     */
    private fun expireText(days: Int?): String {
        return when (days) {
            0 -> {
                context.resources.getString(R.string.game_sdk_vip_coupon_today_expire)
            }

            1 -> {
                context.resources.getString(R.string.game_sdk_vip_coupon_tomorrow_expire)
            }

            2 -> {
                val expired = context.resources.getString(
                    R.string.game_sdk_vip_coupon_days_expire_two
                )
                String.format(expired, days.toString())
            }

            3 -> {
                val expired = context.resources.getString(
                    R.string.game_sdk_vip_coupon_days_expire_three
                )
                String.format(expired, days.toString())
            }

            else -> {
                context.resources.getString(R.string.game_sdk_vip_coupon_about_to_expire)
            }
        }
    }

    private fun setCornerMarker() {
        // The drawable is created again on every setData call. If create returns null, the badge
        // background is cleared.
        val drawable: Drawable? = VectorDrawableCompat.create(
            resources, R.drawable.game_sdk_coupon_corner_marker, null
        )
        couponCountView?.background = drawable
    }

    /**
     * Both views' layout params are cast to RelativeLayout params, so both must sit in a
     * RelativeLayout. belowView loses any old baseline rule and aligns to the anchor's baseline.
     * The anchor gets the 26sp bold medium font.
     */
    private fun applyPrimaryLayout(anchorView: HwTextView, belowView: HwTextView) {
        val anchorParams = anchorView.layoutParams as LayoutParams
        anchorParams.removeRule(RelativeLayout.ALIGN_BASELINE)
        anchorView.layoutParams = anchorParams
        val bottomParams = belowView.layoutParams as LayoutParams
        bottomParams.removeRule(RelativeLayout.ALIGN_BASELINE)
        bottomParams.addRule(RelativeLayout.ALIGN_BASELINE, anchorView.id)
        belowView.layoutParams = bottomParams
        belowView.gravity = Gravity.CENTER
        anchorView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.game_sdk_sp_26)
        )
        anchorView.typeface = Typeface.create(
            context.resources.getString(R.string.magic_text_font_family_medium), Typeface.BOLD
        )
    }

    /**
     * Applies the same rule changes as applyPrimaryLayout, then gives belowView the regular body2
     * font. Calling it after the primary pass leaves the anchor large and the other view smaller.
     */
    private fun applySecondaryLayout(anchorView: HwTextView, belowView: HwTextView) {
        val anchorParams = anchorView.layoutParams as LayoutParams
        anchorParams.removeRule(RelativeLayout.ALIGN_BASELINE)
        anchorView.layoutParams = anchorParams
        val bottomParams = belowView.layoutParams as LayoutParams
        bottomParams.removeRule(RelativeLayout.ALIGN_BASELINE)
        bottomParams.addRule(RelativeLayout.ALIGN_BASELINE, anchorView.id)
        belowView.layoutParams = bottomParams
        belowView.gravity = Gravity.CENTER
        belowView.typeface = Typeface.create(
            context.resources.getString(R.string.magic_text_font_family_regular), Typeface.NORMAL
        )
        belowView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.magic_text_size_body2)
        )
    }

    /**
     * Expects exactly three parts split on "|". Any other count returns and leaves the old texts
     * in place.
     */
    private fun applyFaceAmountPattern(pattern: String) {
        val parts = pattern.split("|")
        if (parts.size != 3) {
            return
        }
        val type = parts[1].trim().uppercase(Locale.ROOT)
        val symbolView = priceSymbolView
        val amountText = moneyView
        // The type is trimmed and matched case-insensitively. For "100|R|x", the symbol view shows
        // "x" and is the large anchor, and the money view shows "100". For "x|L|100", the money
        // view shows "100" and becomes the large anchor.
        if (type == "R") {
            symbolView?.text = parts[2]
            amountText?.text = parts[0]
            if (symbolView != null && amountText != null) {
                applyPrimaryLayout(symbolView, amountText)
                applySecondaryLayout(symbolView, amountText)
            }
        } else {
            symbolView?.text = parts[0]
            amountText?.text = parts[2]
            if (symbolView != null && amountText != null) {
                applyPrimaryLayout(amountText, symbolView)
                applySecondaryLayout(amountText, symbolView)
            }
        }
    }

    /**
     * The count comes from couponNum for styles 1 and 3 and from toReceiveNum for style 2. Null
     * and other styles give 0. For example, 5 shows "×5", 120 shows "99+" and 0 hides the badge.
     */
    private fun setCouponCount(info: TicketInfoBean) {
        val count = when {
            couponStyle == 3 || couponStyle == 1 -> {
                info.couponNum ?: 0
            }

            couponStyle == 2 -> {
                info.toReceiveNum ?: 0
            }

            else -> {
                0
            }
        }
        if (count > 0) {
            couponCountView?.visibility = View.VISIBLE
            if (count > MAX_DISPLAY_COUNT) {
                couponCountView?.text = MAX_DISPLAY_TEXT
            } else {
                couponCountView?.text = (MULTIPLY_SIGN + count)
            }
        } else {
            couponCountView?.visibility = View.INVISIBLE
        }
    }

    fun setData(
        info: TicketInfoBean?, vipLevel: Int = 0, couponStyle: Int = 1
    ) {
        // With null info nothing is updated, so the view keeps whatever it showed before.
        if (info == null) {
            HLog.err(TAG, "setData error info is null ")
            return
        }
        this.vipLevel = vipLevel
        this.couponStyle = couponStyle
        setCornerMarker()
        setCouponCount(info)
        //优惠券面值信息
        val pattern = info.faceAmountPattern
        // A null pattern leaves the symbol and amount texts untouched.
        if (pattern != null) {
            applyFaceAmountPattern(pattern)
        }
        // Only styles 2 and 3 take this branch. Style 1, the default, and any unknown value use
        // the expiry phrase branch.
        if (couponStyle == 3 || couponStyle == 2) {
            //设置优惠券优惠名称
            discountNameView?.text = info.couponName
            //设置优惠券使用条件
            usageConditionView?.text = info.validCondition
            descView?.text = context.getString(R.string.game_sdk_union_coupon_use_time)
            //设置优惠券使用时间
            dateView?.text = info.validTimeDesc
        } else {
            //设置优惠券优惠名称
            discountNameView?.text = info.validCondition
            //设置优惠券使用条件
            usageConditionView?.text = expireText(info.validLeftDays)
            descView?.text = context.getString(R.string.game_sdk_union_coupon_use_time)
            //设置优惠券使用时间
            dateView?.text = info.validTimeDesc
        }
    }
}
