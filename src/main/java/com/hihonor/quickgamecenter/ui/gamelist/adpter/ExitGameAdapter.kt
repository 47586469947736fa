/*
 * Binds QuickGameBean items into square tiles of a fixed width for a grid laid out inside a dialog
 * of a given width and column count. The init block computes itemWidth once from the dialog width
 * and the column count. onCreateViewHolder passes that width to every ViewHolder. There it sizes
 * the image and the click overlay, loads the icon and fills the name. bindIntroduction then picks
 * the badge and the introduction text from the item's sale points. It also writes back to the
 * bean: it sets saleIds and may clear isShowOldSalePoint.
 */
package com.hihonor.quickgamecenter.ui.gamelist.adpter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hihonor.gameengine.common.utils.ImageUtil
import com.hihonor.gameengine.databinding.ItemExitGameGridListBinding
import com.hihonor.pkiauth.pki.response.QuickGameBean
import com.hihonor.quickgame.R
import org.brivirel.gamecenter.adapterhelper.BaseQuickAdapter

class ExitGameAdapter(
    context: Context,
    column: Int,
    dialogWidth: Int,
) : BaseQuickAdapter<QuickGameBean, ExitGameAdapter.ViewHolder>() {
    private var itemWidth = 0

    init {
        initItemWidth(context, dialogWidth, column)
    }

    /**
     * A width of 0 falls back to the image size. Otherwise it subtracts the horizontal padding
     * dimension and (itemColumn - 1) gaps sized by the corner-radius dimension, then divides by
     * the column count. For example, 1000 - 48 - 3 * 12 = 916, and 916 / 4 gives 229. The result
     * never exceeds the image size.
     */
    private fun initItemWidth(
        context: Context,
        width: Int,
        itemColumn: Int,
    ) {
        val res = context.resources
        val imageSize = res.getDimensionPixelSize(R.dimen.game_list_image_size)
        if (width == 0) {
            itemWidth = imageSize
        } else {
            itemWidth = ((width - res.getDimension(R.dimen.magic_dimens_element_horizontal_xxlarge)).toInt() - res.getDimension(R.dimen.magic_corner_radius_inputbox) * (itemColumn - 1)).toInt() / itemColumn
            if (itemWidth > imageSize) {
                itemWidth = imageSize
            }
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        item: QuickGameBean?,
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): ExitGameAdapter.ViewHolder =
        ViewHolder(context, ItemExitGameGridListBinding.inflate(LayoutInflater.from(parent.context), parent, false), itemWidth)

    class ViewHolder(
        private val context: Context,
        private val binding: ItemExitGameGridListBinding,
        private val itemWidth: Int,
    ) : RecyclerView.ViewHolder(binding.root) {
        // A null item leaves the holder's views as they were.
        fun bind(item: QuickGameBean?) {
            if (item != null) {
                item.let { model ->
                    binding.hivGameImage.apply {
                        // The params are reassigned so the view requests a layout with the new
                        // square size.
                        val layoutParams = layoutParams
                        layoutParams.width = itemWidth
                        layoutParams.height = itemWidth
                        this.layoutParams = layoutParams
                    }
                    binding.clickEffectView.apply {
                        val layoutParams = layoutParams
                        layoutParams.width = itemWidth
                        layoutParams.height = itemWidth
                        this.layoutParams = layoutParams
                    }
                    binding.htvGameName.text = model.appName
                    model.icon?.let {
                        Uri.parse(it)?.let { uri ->
                            ImageUtil.loadRoundImgForUri(context, uri, 0, binding.hivGameImage)
                        }
                    }
                    bindIntroduction(model, binding)
                }
            }
        }

        /**
         * 金刚位角标布局
         *
         */
        private fun bindIntroduction(
            model: QuickGameBean?,
            binding: ItemExitGameGridListBinding,
        ) {
            val isNightMode = context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_YES == android.content.res.Configuration.UI_MODE_NIGHT_YES
            val htvGameIntroduction = binding.htvGameIntroduction
            val ivBorderMarkSalePoint = binding.ivBorderMarkSalePoint
            // The badge is hidden first so a recycled holder does not keep the previous item's
            // badge; only a type 4 sale point shows it again.
            ivBorderMarkSalePoint.visibility = View.GONE
            val stringBuilder = StringBuilder()
            // Type 4 draws a border badge, and type 5 supplies the introduction text and its
            // colour. Both types add their saleId to the list.
            model?.salePoints?.forEach {
                if (it.salePosType == 4) {
                    ivBorderMarkSalePoint.visibility = View.VISIBLE
                    ivBorderMarkSalePoint.showBorderMarkView(it.imgUrl, 4, itemWidth)
                    stringBuilder.append(it.saleId).append(",")
                } else if (it.salePosType == 5) {
                    // Clearing this flag stops the brief introduction below from overwriting the
                    // sale-point text.
                    model?.isShowOldSalePoint = false
                    htvGameIntroduction.text = it.saleDesc
                    stringBuilder.append(it.saleId).append(",")
                    // A highlighted entry uses the accent colour, at full opacity in night mode
                    // and at 0.9 by day.
                    if (it.highlight == 1) {
                        htvGameIntroduction.setTextColor(context.resources.getColor(R.color.magic_color_9_600))
                        if (isNightMode) {
                            htvGameIntroduction.alpha = 1f
                        } else {
                            htvGameIntroduction.alpha = 0.9f
                        }
                    } else {
                        htvGameIntroduction.setTextColor(context.resources.getColor(R.color.magic_color_text_secondary))
                    }
                }
            }

            if (stringBuilder.isNotEmpty()) {
                // Removes the trailing comma, so ids 7 and 9 give "7,9".
                model?.saleIds = stringBuilder.substring(0, stringBuilder.length - 1)
            }

            val introduction = model?.briefIntroduction ?: ""
            // The brief introduction applies only when it is non-empty and no type 5 sale point
            // has cleared isShowOldSalePoint.
            if (introduction.isNotEmpty() == true && model?.isShowOldSalePoint == true) {
                htvGameIntroduction.text = model.briefIntroduction
                htvGameIntroduction.setTextColor(context.resources.getColor(R.color.magic_color_text_secondary))
            }
        }
    }
}
