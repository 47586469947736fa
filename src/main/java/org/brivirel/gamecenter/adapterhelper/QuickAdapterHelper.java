/*
 * Puts one content adapter inside a ConcatAdapter, followed by an optional load-state footer, and
 * lets header adapters be slotted in ahead of the content. The Builder collects the content
 * adapter and footer, and build() fixes their order once. Callers then give getAdapter() to the
 * RecyclerView, insert headers through addBeforeAdapter and push load states through
 * setTrailingLoadState.
 */
package org.brivirel.gamecenter.adapterhelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import org.brivirel.gamecenter.adapterhelper.loadState.LoadState;
import org.brivirel.gamecenter.adapterhelper.loadState.trailing.DefaultTrailingLoadStateAdapter;
import org.brivirel.gamecenter.adapterhelper.loadState.trailing.TrailingLoadStateAdapter;

/**
 * Joins a content adapter, adapters before it (headers) and the trailing load-state footer into
 * one ConcatAdapter for the RecyclerView.
 */
public final class QuickAdapterHelper {
    private final BaseQuickAdapter<?, ?> contentAdapter;
    private final TrailingLoadStateAdapter<?> trailingLoadStateAdapter;
    /**
     * The order inside is headers, then content, then footer, and the content's position here is
     * the limit that addBeforeAdapter checks against.
     */
    private final ConcatAdapter mAdapter;

    private QuickAdapterHelper(BaseQuickAdapter<?, ?> contentAdapter,
            TrailingLoadStateAdapter<?> trailingLoadStateAdapter) {
        this.contentAdapter = contentAdapter;
        this.trailingLoadStateAdapter = trailingLoadStateAdapter;
        mAdapter = new ConcatAdapter();
        // Content is added before the footer so the footer always comes after it, and a null
        // footer is left out, leaving a single adapter.
        mAdapter.addAdapter(contentAdapter);
        if (trailingLoadStateAdapter != null) {
            mAdapter.addAdapter(trailingLoadStateAdapter);
        }
    }

    @NonNull
    public ConcatAdapter getAdapter() {
        return mAdapter;
    }

    @Nullable
    public TrailingLoadStateAdapter<?> getTrailingLoadStateAdapter() {
        return trailingLoadStateAdapter;
    }

    /**
     * Does nothing when the helper was built without a footer, so callers need not check
     * getTrailingLoadStateAdapter first.
     */
    public void setTrailingLoadState(@NonNull LoadState loadState) {
        if (trailingLoadStateAdapter != null) {
            trailingLoadStateAdapter.setLoadState(loadState);
        }
    }

    /** Puts an adapter before the content at index (among the adapters before it). */
    @NonNull
    public QuickAdapterHelper addBeforeAdapter(int index, @NonNull RecyclerView.Adapter<?> adapter) {
        // Headers sit before the content, so the content's index equals the number of headers so
        // far. For example, with two headers the content is at 2, valid indices are 0 to 2, and 2
        // places the new header just before the content.
        int contentIndex = mAdapter.getAdapters().indexOf(contentAdapter);
        if (index < 0 || index > contentIndex) {
            throw new IndexOutOfBoundsException("Index must be between 0-" + contentIndex + ". Given:" + index);
        }
        // ConcatAdapter shifts the content and footer along, so the next call sees the content
        // index one higher.
        mAdapter.addAdapter(index, adapter);
        return this;
    }

    /** Builds a helper around a content adapter. */
    public static final class Builder {
        private final BaseQuickAdapter<?, ?> contentAdapter;
        private TrailingLoadStateAdapter<?> trailingLoadStateAdapter;

        public Builder(@NonNull BaseQuickAdapter<?, ?> contentAdapter) {
            this.contentAdapter = contentAdapter;
        }

        @NonNull
        public Builder setTrailingLoadStateAdapter(@Nullable TrailingLoadStateAdapter.OnTrailingListener listener) {
            // A null listener is allowed; in that case a load only switches the footer to Loading.
            DefaultTrailingLoadStateAdapter adapter = new DefaultTrailingLoadStateAdapter();
            adapter.setOnLoadMoreListener(listener);
            return setTrailingLoadStateAdapter(adapter);
        }

        @NonNull
        public Builder setTrailingLoadStateAdapter(@Nullable TrailingLoadStateAdapter<?> adapter) {
            // Replaces any footer set earlier, including one made by the listener overload, and
            // null leaves the helper without a footer.
            trailingLoadStateAdapter = adapter;
            return this;
        }

        @NonNull
        public QuickAdapterHelper build() {
            // Each call makes a new helper with its own ConcatAdapter but reuses the same content
            // and footer adapter objects.
            return new QuickAdapterHelper(contentAdapter, trailingLoadStateAdapter);
        }
    }
}
