/*
 * Shows a list of gifts in a RecyclerView, with each row displaying a gift's name and icon. The
 * adapter keeps the list it was built with and creates a single view holder type. After each row
 * view is inflated, it posts a width adjustment that runs once the parent has been measured.
 * Binding hands each list entry to its holder, which sets the name text and passes the icon URL to
 * the image loader.
 */
package org.brivirel.game.menubar.gift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hihonor.gameengine.common.utils.DensityUtils
import com.hihonor.gameengine.common.utils.ImageUtil
import com.hihonor.pkiauth.pki.response.GiftContent
import com.hihonor.quickgame.R
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * the adapter of  gift content recyclerView
 */
@NBSInstrumented
class GiftDialogContentAdapter(giftContentList: List<GiftContent> = emptyList()) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Item count, binding and the width calculation all read this list, and nothing in this class
     * replaces it after construction.
     */
    private var giftContents: List<GiftContent> = giftContentList

    companion object {
        const val TAG: String = "GiftDialogContentAdapter"

        // spacing between items, in dp
        private const val spacingDp = 16f

        // number of items visible per line when there are more than four
        private const val itemWidthDivisor = 4.5f
    }

    inner class GiftContentViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {
        private val giftImageView: HwImageView = itemView.findViewById(R.id.hiv_gift_image)
        private val giftNameView: HwTextView = itemView.findViewById(R.id.tv_gift_name)

        /**
         * load gift icon
         */
        private fun loadGiftImage(url: String) {
            ImageUtil.loadGiftImage(
                giftImageView,
                url,
                R.drawable.icsvg_public_toolbar_gift,
                40,
                24
            )
        }

        /**
         * bind data
         */
        fun bind(giftContent: GiftContent) {
            giftNameView.text = giftContent.merchName
            // A missing icon URL is passed as an empty string, so the loader always gets a
            // non-null value.
            loadGiftImage(giftContent.merchIconUrl ?: "")
        }
    }

    /**
     * get the data
     */
    fun getItem(position: Int): GiftContent? {
        // Out-of-range positions, including every position on an empty list, return null instead
        // of throwing.
        return if (position in 0 until giftContents.size) giftContents[position] else null
    }

    override fun getItemCount(): Int = giftContents.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(viewHolder, position)
        // onCreateViewHolder only ever returns GiftContentViewHolder, so this cast holds, and the
        // call goes to the typed overload below.
        this.onBindViewHolder(viewHolder as GiftContentViewHolder, position)
    }

    fun onBindViewHolder(holder: GiftContentViewHolder, position: Int) {
        // Indexes the list directly, so the position must lie in 0 until the item count.
        holder.bind(giftContents[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftContentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dialog_gift_info, parent, false)

        // Posted so it runs after the current layout pass, when the parent has a measured width;
        // read right away, the width can still be zero.
        parent.post {
            adjustItemWidth(parent, view)
        }
        return GiftContentViewHolder(view)
    }

    private fun adjustItemWidth(parent: ViewGroup, itemView: View) {
        val itemCount = giftContents.size
        // With an empty list there is nothing to size, so the view keeps its inflated width.
        if (itemCount == 0) return

        val fullWidth = parent.measuredWidth
        val spacingPx = DensityUtils.dp2px(spacingDp)

        // Example with a 1000 px parent and 16 dp equal to 32 px: one item gets 1000; three items
        // get (1000 - 2*32)/3 = 312 with integer division; six items get (1000 - 4*32)/4.5 =
        // 193.77, truncated to 193, so four and a half items span the width.
        val itemWidth = when {
            itemCount == 1 -> fullWidth
            itemCount in 2..4 -> (fullWidth - spacingPx * (itemCount - 1)) / itemCount
            else -> ((fullWidth - spacingPx * 4) / itemWidthDivisor).toInt() // 4.5 item per line
        }

        // The params are assigned back so the view applies the new width.
        val layoutParams = itemView.layoutParams
        layoutParams.width = itemWidth
        itemView.layoutParams = layoutParams
    }
}
