/*
 * Inflates the footer layout through view binding and sets the visibility of its four child views
 * so that at most one of them matches the current LoadState. The base class decides when the row
 * exists and which state gets bound. This class creates the holder, sends taps on the fail view to
 * invokeFailRetry and taps on the complete view to invokeLoadMore, and applies the configured size
 * on every bind.
 */
package org.brivirel.gamecenter.adapterhelper.loadState.trailing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.databinding.BrvahTrailingLoadMoreBinding;

import org.brivirel.gamecenter.adapterhelper.loadState.LoadState;

/**
 * The default footer (layout brvah_trailing_load_more): a spinner while loading, a tap-to-retry
 * text after a failure, an end text once all pages are in, and an empty row while more pages are
 * to come.
 */
public class DefaultTrailingLoadStateAdapter
        extends TrailingLoadStateAdapter<DefaultTrailingLoadStateAdapter.TrailingLoadStateVH> {
    /**
     * These defaults fill the width and wrap the height, and they are applied to the row's
     * LayoutParams on each bind, not at inflation.
     */
    private int viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** Size of the footer row in pixels (or a LayoutParams constant). */
    public void setDefaultTrailingLoadStateViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // With no row (state None) there is nothing to rebind; otherwise the single row at
        // position 0 is rebound so onBindViewHolder applies the new size.
        if (getItemCount() > 0) {
            notifyItemChanged(0);
        }
    }

    @NonNull
    @Override
    public TrailingLoadStateVH onCreateViewHolder(@NonNull ViewGroup parent, @NonNull LoadState loadState) {
        BrvahTrailingLoadMoreBinding binding =
                BrvahTrailingLoadMoreBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        TrailingLoadStateVH holder = new TrailingLoadStateVH(binding);
        // The listeners are set once per holder and act on the adapter, not on the bound state, so
        // a recycled holder needs no rewiring on bind.
        binding.loadMoreLoadFailView.setOnClickListener(v -> invokeFailRetry());
        // Tapping the more-to-come row loads the next page at once, still subject to the
        // listener's isAllowLoading.
        binding.loadMoreLoadCompleteView.setOnClickListener(v -> invokeLoadMore());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TrailingLoadStateVH holder, @NonNull LoadState loadState) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // When the view has no LayoutParams, the configured size is skipped for this bind.
        if (params != null) {
            params.width = viewWidth;
            params.height = viewHeight;
            holder.itemView.setLayoutParams(params);
        }
        BrvahTrailingLoadMoreBinding binding = holder.binding;
        // Both NotLoading views depend on endOfPaginationReached: NotLoading(true) shows the end
        // view and NotLoading(false) the complete view, while Loading and Error each show their
        // own view.
        boolean notLoading = loadState instanceof LoadState.NotLoading;
        binding.loadMoreLoadingView.setVisibility(loadState instanceof LoadState.Loading ? View.VISIBLE : View.GONE);
        binding.loadMoreLoadFailView.setVisibility(loadState instanceof LoadState.Error ? View.VISIBLE : View.GONE);
        binding.loadMoreLoadEndView.setVisibility(
                notLoading && loadState.getEndOfPaginationReached() ? View.VISIBLE : View.GONE);
        binding.loadMoreLoadCompleteView.setVisibility(
                notLoading && !loadState.getEndOfPaginationReached() ? View.VISIBLE : View.GONE);
    }

    /** The footer's views. */
    public static class TrailingLoadStateVH extends RecyclerView.ViewHolder {
        /**
         * Package-private so the adapter reads the bound views directly.
         */
        final BrvahTrailingLoadMoreBinding binding;

        TrailingLoadStateVH(BrvahTrailingLoadMoreBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
