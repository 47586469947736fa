/*
 * Binds each ticket in data to a recycled coupon item view. Every item gets the adapter-wide
 * vipLevel and couponStyle, and taps are reported by position to an optional listener. Set data,
 * vipLevel and couponStyle before the adapter is attached, as CouponView does, because changing
 * them here sends no notify call.
 */
package com.hihonor.gameengine.welfare.coupon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hihonor.gameengine.R
import com.hihonor.pkiauth.pki.response.TicketInfoBean

/**
 * 目前用于横屏多张 >4张 的代金券展示
 */
class MoreCouponItemAdapter(private val context: Context) :
    RecyclerView.Adapter<MoreCouponItemAdapter.ViewHolder>() {
    var data: List<TicketInfoBean> = mutableListOf()

    companion object {
        const val TAG = "MoreCouponItemAdapter"
    }

    interface OnItemClickListener {
        fun OnClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coupon: CouponDefaultMultipleView? = null

        init {
            // The coupon view is found once per holder and reused on every bind.
            coupon = itemView.findViewById<CouponDefaultMultipleView>(R.id.coupon)
        }
    }

    var vipLevel = 0
    var couponStyle: Int = CouponViewUtils.COUPON_STYLE_CURRENCY
    private var clickListener: OnItemClickListener? = null

    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.game_sdk_coupon_view_recyclerview_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ticket = data.get(position)
        ticket.let {
            // The click handler reports the position captured at bind time.
            val realPosition: Int = position
            holder.coupon?.setData(it, vipLevel, couponStyle)
            // 点击事件
            holder.itemView.setOnClickListener(View.OnClickListener {
                // With no listener set, taps do nothing; CouponView never sets one.
                clickListener?.OnClick(realPosition)
            })
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
