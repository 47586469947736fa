package org.brivirel.gamecenter.adapterhelper.loadState.trailing;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.brivirel.gamecenter.adapterhelper.fullspan.FullSpanAdapterType;
import org.brivirel.gamecenter.adapterhelper.loadState.LoadState;

/**
 * The footer row after the content that shows the state of loading the next page: a row while
 * not loading (more pages to come, or at the end), loading or failed. When the row comes into view while more pages are to come, the next page is loaded through the listener.
 */
public abstract class TrailingLoadStateAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements FullSpanAdapterType {
    private LoadState loadState = LoadState.None.INSTANCE;
    private OnTrailingListener onTrailingListener;
    /** False while the list, not filling its view, has not been scrolled by the user. */
    private boolean nextLoadEnabled = true;
    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                nextLoadEnabled = true;
            }
        }
    };

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, @NonNull LoadState loadState);

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull LoadState loadState);

    public void setLoadState(@NonNull LoadState newState) {
        if (loadState.equals(newState)) {
            return;
        }
        boolean oldItem = displayLoadStateAsItem(loadState);
        boolean newItem = displayLoadStateAsItem(newState);
        loadState = newState;
        if (oldItem && !newItem) {
            notifyItemRemoved(0);
        } else if (newItem && !oldItem) {
            notifyItemInserted(0);
        } else if (oldItem) {
            notifyItemChanged(0);
        }
    }

    public boolean displayLoadStateAsItem(@NonNull LoadState state) {
        return state instanceof LoadState.Loading || state instanceof LoadState.Error
                || state instanceof LoadState.NotLoading;
    }

    public TrailingLoadStateAdapter<VH> setOnLoadMoreListener(@Nullable OnTrailingListener listener) {
        onTrailingListener = listener;
        return this;
    }

    @Override
    public final int getItemCount() {
        return displayLoadStateAsItem(loadState) ? 1 : 0;
    }

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, loadState);
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, loadState);
        // A footer still in view after a page came in (rebound in place) loads the next one,
        // after the layout pass.
        if (holder.itemView.isAttachedToWindow() && recyclerView != null) {
            recyclerView.post(() -> {
                if (holder.itemView.isAttachedToWindow()) {
                    checkLoadMore();
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        // The footer coming into view while more pages are to come loads the next one, after
        // the layout pass that attached it.
        if (recyclerView != null) {
            recyclerView.post(this::checkLoadMore);
        } else {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (nextLoadEnabled && loadState instanceof LoadState.NotLoading
                && !loadState.getEndOfPaginationReached()) {
            invokeLoadMore();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
        rv.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        rv.removeOnScrollListener(scrollListener);
        recyclerView = null;
    }

    /** Asks the listener for the next page, unless it refuses loading now. */
    public void invokeLoadMore() {
        if (onTrailingListener != null && !onTrailingListener.isAllowLoading()) {
            return;
        }
        setLoadState(LoadState.Loading.INSTANCE);
        if (onTrailingListener != null) {
            onTrailingListener.onLoad();
        }
    }

    /** Retries the failed load through the listener. */
    public void invokeFailRetry() {
        setLoadState(LoadState.Loading.INSTANCE);
        if (onTrailingListener != null) {
            onTrailingListener.onFailRetry();
        }
    }

    /**
     * When the rows do not fill the list, the footer showing does not load the next page until
     * the user scrolls.
     */
    public void checkDisableLoadMoreIfNotFullPage() {
        if (recyclerView == null) {
            return;
        }
        nextLoadEnabled = false;
        RecyclerView rv = recyclerView;
        rv.post(() -> nextLoadEnabled = isFullScreen(rv));
    }

    private static boolean isFullScreen(RecyclerView rv) {
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        if (adapter == null || !(manager instanceof LinearLayoutManager)) {
            return true;
        }
        LinearLayoutManager linear = (LinearLayoutManager) manager;
        return linear.findFirstCompletelyVisibleItemPosition() > 0
                || linear.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1;
    }

    /**
     * Told to load the next page (onLoad) or retry a failed one (onFailRetry); isAllowLoading
     * can refuse a load while one is running.
     */
    public interface OnTrailingListener {
        void onLoad();

        void onFailRetry();

        default boolean isAllowLoading() {
            return true;
        }
    }
}
