/*
 * Shows AppItem entries as rows of the fragment_appitem layout and starts the matching app when a
 * row's launch button is tapped. onCreateViewHolder inflates a row and wraps it in a ViewHolder,
 * which looks up its child views once and attaches the click listener. onBindViewHolder then puts
 * the item for the position into the holder and fills in the row's text. The listener reads the
 * holder's mItem only when a click happens, so it acts on whatever item was bound to that recycled
 * row most recently.
 */
package com.hihonor.gameengine.ui.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.ui.component.BaseRecyclerAdapter;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import org.brivirel.statistics.Source;

public class AppCenterAdapter extends BaseRecyclerAdapter<AppItem, AppCenterAdapter.ViewHolder> {
    public AppCenterAdapter(@NonNull Activity context, List<AppItem> data) {
        super(context, data);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // RecyclerView reuses holders, so the item is replaced on every bind rather than set once
        // in the constructor.
        holder.mItem = mData.get(position);
        holder.mName.setText(holder.mItem.getAppName());
        holder.mPkg.setText(holder.mItem.getPackageName());
        // String.valueOf turns the version into text before display; an int passed straight to
        // setText would be read as a string resource id.
        holder.mVersion.setText(String.valueOf(holder.mItem.getVersion()));
        holder.mLaunch.setText(R.string.btn_launch);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_appitem, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final HwTextView mName;
        public final HwTextView mPkg;
        public final HwTextView mVersion;
        public final HwTextView mSplit;
        public final HwButton mLaunch;
        public AppItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mName = view.findViewById(R.id.name);
            mPkg = view.findViewById(R.id.pkg);
            mVersion = view.findViewById(R.id.version);
            mSplit = view.findViewById(R.id.split);
            // INVISIBLE hides the separator but keeps its space in the row, unlike GONE.
            mSplit.setVisibility(View.INVISIBLE);
            mLaunch = view.findViewById(R.id.launch);
            mLaunch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Marks this host package as the caller, with type "other" and the app name as
                    // an extra, and passes the package and orientation to startDeeplink.
                    Source source = new Source();
                    source.setPackageName(mView.getContext().getPackageName());
                    source.setType("other");
                    source.putExtra("EXTRA_APP_NAME", mItem.getAppName());
                    DispatcherUtils.startDeeplink(mView.getContext(), mItem.getPackageName(), source,mItem.getOrientation());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public String toString() {
            // Appends the displayed name in quotes to the default holder description.
            return super.toString() + " '" + mName.getText() + "'";
        }
    }
}
