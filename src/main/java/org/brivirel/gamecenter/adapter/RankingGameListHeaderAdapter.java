/*
 * Shows the top three ranked games as one header item. The adapter hands the RankingGameBeanWrap,
 * two device layout flags, the rank info and a computed slot width to Top3ViewHolder.bind. The
 * flags and the width are computed when the adapter is built or attached, and again in refreshUI,
 * which rebinds everything. Each bound slot gets one click handler that builds a tracking Source,
 * opens the game through DispatcherUtils.startDeeplink and records a click event tagged with the
 * rank id. That handler reads rankInfo, so setRankInfo must have given a non-null value before
 * binding.
 */
package org.brivirel.gamecenter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.databinding.FragmentSingleRankingListTop3Binding;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.gamecenter.adapterhelper.BaseSingleItemAdapter;
import org.brivirel.gamecenter.bean.RankingGameBeanWrap;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

public class RankingGameListHeaderAdapter
        extends BaseSingleItemAdapter<RankingGameBeanWrap, RankingGameListHeaderAdapter.Top3ViewHolder> {

    private static final String TAG = "RankingGameListHeaderAdapter";
    private final Context context;
    private FragmentSingleRankingListTop3Binding binding;

    /**
     * Each slot's click listener captures this value at bind time, so a later setRankInfo reaches
     * clicks only after the header is bound again.
     */
    private RankInfo rankInfo;
    /**
     * Pixel width of one slot. It stays 0 until updateItemWidth runs on attach or in refreshUI.
     */
    private int itemWidth;
    /**
     * Set during field initialization by an instance method that does not touch context, so it is
     * ready before the constructor body runs.
     */
    private boolean isTahitiAndOpenState = computeTahitiOpenState();
    private boolean isTablet = DeviceUtilsKt.isTablet();

    public RankingGameListHeaderAdapter(Context context) {
        this.context = context;
    }

    /**
     * The open fold state and tablets use one fixed large width. Otherwise three slots share the
     * screen width left after the start and end padding and the two gaps between slots.
     */
    private void updateItemWidth() {
        Resources resource = context.getResources();
        if(isTahitiAndOpenState || isTablet){
            itemWidth = resource.getDimensionPixelSize(R.dimen.top3_width_large);
        } else {
            int spacing = resource.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
            int start = resource.getDimensionPixelSize(R.dimen.magic_dimens_default_start);
            int end = resource.getDimensionPixelSize(R.dimen.magic_dimens_default_end);

            int totalPadding = start + end + spacing * 2;

            int screenWidth = resource.getDisplayMetrics().widthPixels;

            // Example: a 1080 px screen with start 48, end 48 and spacing 24 gives padding 144,
            // and (1080 - 144) / 3 = 312. Integer division drops any remainder.
            itemWidth = (screenWidth - totalPadding) / 3;
        }
    }

    private boolean computeTahitiOpenState() {
        // 上下内折设备不视为展开态
        boolean isVerticalFold = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        return DeviceUtilsKt.isTahitiAndOpenState() && !isVerticalFold;
    }

    public RankInfo getRankInfo() {
        return rankInfo;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The width is recomputed on attach so it follows the current resources.
        updateItemWidth();
    }

    /**
     * Call this after the display or fold state changes. It re-reads both device flags, recomputes
     * the width and rebinds, so existing holders pick up the new values.
     */
    public void refreshUI() {
        HLog.debug(TAG, "refreshUI");
        isTahitiAndOpenState = computeTahitiOpenState();
        isTablet = DeviceUtilsKt.isTablet();
        updateItemWidth();
        notifyDataSetChanged();
    }

    public void setRankInfo(RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    @Override
    public void onBindViewHolder(@NonNull Top3ViewHolder top3ViewHolder,
            @Nullable RankingGameBeanWrap item) {
        top3ViewHolder.bind(item, isTahitiAndOpenState, isTablet, rankInfo, itemWidth);
    }

    @NonNull
    @Override
    public Top3ViewHolder onCreateViewHolder(@NonNull Context context,
            @NonNull ViewGroup viewGroup, int viewType) {
        binding = FragmentSingleRankingListTop3Binding
                .inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        // The width is set at inflation, and bind sets it again, so a width changed by refreshUI
        // reaches holders that already exist.
        binding.setBgWidth(itemWidth);
        return new Top3ViewHolder(binding);
    }

    @NBSInstrumented
    public static class Top3ViewHolder extends RecyclerView.ViewHolder {

        private FragmentSingleRankingListTop3Binding binding;

        public Top3ViewHolder(@NonNull FragmentSingleRankingListTop3Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * position is the zero-based slot index, 0 to 2, and is used as the position in both the
         * tracking Source and the click statistics.
         */
        private void bindItem(int position, QuickGameBean item, HwImageView imageView,
                HwTextView textView, HwButton button, LinearLayout backView, RankInfo rankInfo) {
            textView.setText(item.appName);
            ImageUtil.loadRoundImgForUri(ActivityUtils.findActivity(imageView.getContext()),
                    Uri.parse(item.icon), 0, imageView,
                    R.drawable.default_image, R.drawable.default_image);

            // One listener is shared by the slot's container and its start button, so tapping
            // either one does the same thing.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    Source source = new Source();
                    source.setPackageName(textView.getContext().getPackageName());
                    source.setType("other");
                    source.putExtra("EXTRA_APP_NAME", item.appName);
                    source.setPg("102");
                    // rankInfo here is the value passed to bind; a null value throws when the slot
                    // is tapped.
                    source.setSsd("R" + rankInfo.rankId);
                    source.setPos(position);
                    // The same cportField goes to the deeplink and to the click statistics, so
                    // both use one tracking parameter.
                    String cportField = DispatcherUtils
                            .createTrackingParameter(source, null, item.toQuickGameInfo());
                    DispatcherUtils
                            .startDeeplink(textView.getContext(), item.packageName, source,
                                    "", cportField);

                    AppStatisticsManager.getDefault().recordClickItemStartGameEvent(
                            "102", position, item.toQuickGameInfo(),
                            null, rankInfo, cportField, 0
                    );
                    NBSActionInstrumentation.onClickEventExit();
                }
            };

            // Both views are rebound on every bind, which replaces any listener left from an
            // earlier item.
            backView.setOnClickListener(clickListener);
            button.setOnClickListener(clickListener);
        }

        public void bind(RankingGameBeanWrap rankingGame, boolean isTahitiAndOpenState,
                boolean isTablet, RankInfo rankInfo, int itemWidth) {
            // A null item leaves the header showing whatever it was bound to before.
            if (rankingGame == null) {
                HLog.debug(TAG, "bind rankingGameBeanWrap == null");
                return;
            }

            // The flags and the width go to the binding on every bind, so changes from refreshUI
            // apply without recreating the holder.
            binding.setIsTahitiAndOpenState(isTahitiAndOpenState);
            binding.setIsPad(isTablet);
            binding.setBgWidth(itemWidth);

            // With fewer than three games, only those slots are bound, and the other slots keep
            // whatever they showed before.
            int totalSize = rankingGame.getQuickGameInfoList().size();
            if(totalSize >= 1){
                QuickGameBean item1 = rankingGame.getQuickGameInfoList().get(0);
                bindItem(0, item1, binding.hivGameImageFirst, binding.htvGameNameFirst,
                        binding.hbtnStart1, binding.containerViewFirst, rankInfo);
            }

            if(totalSize >= 2){
                QuickGameBean item2 = rankingGame.getQuickGameInfoList().get(1);
                bindItem(1, item2, binding.hivGameImageSecond, binding.htvGameNameSecond,
                        binding.hbtnStart2, binding.containerViewSecond, rankInfo);
            }

            if(totalSize >= 3){
                QuickGameBean item3 = rankingGame.getQuickGameInfoList().get(2);
                bindItem(2, item3, binding.hivGameImageThird, binding.htvGameNameThird,
                        binding.hbtnStart3, binding.containerViewThird, rankInfo);
            }

        }
    }

}
