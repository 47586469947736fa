/*
 * Binds AppItem entries to rows of the shared fragment_appitem layout for the installed-apps list
 * and launches an entry from its button. A ViewHolder is created per inflated row and caches the
 * name, package, version, separator and button views. Binding stores the current item in the
 * holder before writing text. The button's listener therefore launches the item bound to the row
 * at the moment of the click, not the one present when the holder was built.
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

public class InstalledAppItemAdapter extends BaseRecyclerAdapter<AppItem, InstalledAppItemAdapter.ViewHolder> {
    public InstalledAppItemAdapter(@NonNull Activity context, List<AppItem> data) {
        super(context, data);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the item because the click listener in the constructor has no other way
        // to reach the row's current data.
        holder.mItem = mData.get(position);
        holder.mName.setText(holder.mItem.getAppName());
        holder.mPkg.setText(holder.mItem.getPackageName());
        // The version is converted to text first, since setText given an int would look it up as a
        // resource id.
        holder.mVersion.setText(String.valueOf(holder.mItem.getVersion()));
        holder.mLaunch.setText(R.string.btn_launch);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent supplies layout params, and false leaves attaching to RecyclerView.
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
            // The separator is hidden but still takes up space in the row.
            mSplit.setVisibility(View.INVISIBLE);
            mLaunch = view.findViewById(R.id.launch);
            mLaunch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enter and exit calls bracket the click handling for instrumentation.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Builds the launch source: this package as caller, type "other" and the app
                    // name in the extras. startDeeplink then receives the target package and its
                    // orientation.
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
            // Appends the shown name in quotes to the base description.
            return super.toString() + " '" + mName.getText() + "'";
        }
    }
}
