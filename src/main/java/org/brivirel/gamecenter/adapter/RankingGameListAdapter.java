/*
 * Binds each row of a ranked game list. The adapter's onBindViewHolder passes the row position,
 * the list size and the loadCompleted flag to RankingGameViewHolder.bind, which picks margins,
 * background and divider from them before filling in the rank, name, introduction and icon. Rows
 * are numbered from 4, so position 0 shows rank 4. The flag is read on every bind, so a change
 * reaches a row only once that row is bound again.
 */
package org.brivirel.gamecenter.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.common.utils.DensityUtils;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.databinding.FragmentSingleRankingListItemBinding;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.gameengine.utils.FontCompatUtils;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import org.brivirel.gamecenter.adapterhelper.BaseQuickAdapter;

public class RankingGameListAdapter
        extends BaseQuickAdapter<QuickGameBean, RankingGameListAdapter.RankingGameViewHolder> {

    private static final String TAG = "RankingGameListAdapter";
    /**
     * Decides whether the last row gets the closed bottom styling; while false, the last row is
     * styled like a middle row.
     */
    private boolean loadCompleted = false;
    /**
     * Holds only the most recently inflated binding; each view holder keeps its own.
     */
    private FragmentSingleRankingListItemBinding binding;

    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    public void setLoadCompleted(boolean loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    @Override
    public void onBindViewHolder(@NonNull RankingGameViewHolder rankingGameViewHolder, int position,
            @Nullable QuickGameBean rankingGameItemInfo) {
        // getItemCount() goes in as the size so bind can tell whether this position is the last
        // row.
        rankingGameViewHolder.bind(rankingGameItemInfo, position, getItemCount(), loadCompleted);
    }

    @NonNull
    @Override
    public RankingGameViewHolder onCreateViewHolder(@NonNull Context context,
            @NonNull ViewGroup viewGroup, int viewType) {
        binding = FragmentSingleRankingListItemBinding
                .inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new RankingGameViewHolder(binding);
    }

    public static class RankingGameViewHolder extends RecyclerView.ViewHolder {

        private FragmentSingleRankingListItemBinding binding;


        public RankingGameViewHolder(@NonNull FragmentSingleRankingListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Loads the icon as a rounded image through the activity found from the view's context,
         * with default_image given for both drawable arguments.
         */
        private void loadGameImage(HwImageView imageView, int position, Uri uri) {
            ImageUtil.loadRoundImgForUri(ActivityUtils.findActivity(imageView.getContext()),
                    uri, 0, imageView, R.drawable.default_image, R.drawable.default_image);
        }

        public void bind(QuickGameBean rankingGameItemInfo, int position, int size,
                boolean loadCompleted) {
            // The root's params are changed in place and set back below; the cast needs the root
            // to carry RecyclerView.LayoutParams, as it does inside a RecyclerView.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)
                    binding.getRoot().getLayoutParams();
            // The divider is reset first because a recycled view may still have it hidden from an
            // earlier first or last position.
            binding.itemLine.setVisibility(View.VISIBLE);
            //根据item位置匹配item布局
            if (position == 0) {
                params.topMargin = DensityUtils.dp2px(12);
                params.bottomMargin = 0;
                // A lone row is both first and last, so it takes the full card background and no
                // divider; this first branch wins even when loadCompleted is true.
                if (size > 1) {
                    binding.getRoot().setBackgroundResource(R.drawable.shape_game_item_top_bg);
                } else {
                    binding.getRoot().setBackgroundResource(R.drawable.shape_game_list_bg);
                    binding.itemLine.setVisibility(View.GONE);
                }
            } else if (position == size - 1 && loadCompleted) {
                // Example: with 5 rows, position 4 reaches here only when loadCompleted is true;
                // otherwise it falls through to the middle styling.
                params.topMargin = 0;
                params.bottomMargin = binding.getRoot().getContext().getResources()
                        .getDimensionPixelSize(R.dimen.magic_dimens_default_bottom_fixed);
                binding.getRoot().setBackgroundResource(R.drawable.shape_game_item_bottom_bg);
                binding.itemLine.setVisibility(View.GONE);
            } else {
                params.topMargin = 0;
                params.bottomMargin = 0;
                binding.getRoot().setBackgroundResource(R.color.magic_listcard_bg);
            }

            // Setting the params back is what makes the margin changes take effect.
            binding.getRoot().setLayoutParams(params);

            // The rank shown is position plus 4, so position 2 displays 6.
            binding.hcvGameNum.setText(String.valueOf(position + 4));
            binding.htvGameName.setText(rankingGameItemInfo.appName);
            binding.htvGameIntroduction.setText(rankingGameItemInfo.briefIntroduction);
            loadGameImage(binding.hivGameImage, position, Uri.parse(rankingGameItemInfo.icon));

            //刷新字体状态
            FontCompatUtils.INSTANCE
                    .handleFontCompat(binding.getRoot().getContext(), binding.hbtnStart);
        }
    }

}
