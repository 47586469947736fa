/*
 * Shows the user's devices as a paged grid of tiles, and each tile opens ProblemListActivity for
 * that device. onCreate builds a FindDevicesInfoTask over a static device list and executes it at
 * once. preload swaps that list for the one HomeActivity returns, and refresh runs a new task over
 * whichever list is current. viewUpdate rebuilds pages from the static list and shows the title
 * and page indicator by item and page count. CategoryDeviceItemHolder binds each Device to a tile.
 */
package com.hihonor.android.support.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hihonor.android.support.R;
import com.hihonor.android.support.bean.Device;
import com.hihonor.android.support.global.CoreManager;
import com.hihonor.android.support.pagemenu.PageMenuLayout;
import com.hihonor.android.support.pagemenu.holder.AbstractHolder;
import com.hihonor.android.support.pagemenu.holder.PageMenuViewHolderCreator;
import com.hihonor.android.support.task.basic.FindDevicesInfoTask;
import com.hihonor.android.support.ui.HomeActivity;
import com.hihonor.android.support.ui.ProblemListActivity;
import com.hihonor.android.support.utils.device.ScreenUtil;
import com.hihonor.android.support.view.IndicatorView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DeviceFragment extends UpdatableFragment<Device> {
    private static final String TAG = "DeviceFragment";
    /**
     * Static and shared by every DeviceFragment. preload replaces the reference, so a task created
     * before preload keeps filling the old list, while later tasks and viewUpdate use the new one.
     */
    private static List<Device> devices = new ArrayList<>();
    private PageMenuViewHolderCreator mPageMenuViewHolderCreator;
    private PageMenuLayout mPageMenuLayout;
    private View categoryTitle;
    // 页面指示器
    private IndicatorView entranceIndicatorView;

    /**
     * Starts no task. Loading has already begun in onCreate.
     */
    private void initCategoryListView(View view) {
        categoryTitle = view.findViewById(R.id.category_title);

        entranceIndicatorView = view.findViewById(R.id.main_home_entrance_indicator);
        mPageMenuLayout = (PageMenuLayout) view.findViewById(R.id.pagemenu_device);

        // Keeps the selected indicator dot in step with the swiped page.
        mPageMenuLayout.setOnPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                entranceIndicatorView.setCurrentIndicator(position);
            }
        });

        // Each tile gets its own CategoryDeviceItemHolder. The holder is passed the hosting
        // Activity because, as a static nested class, it has no fragment reference for Glide,
        // drawables or starting activities.
        mPageMenuViewHolderCreator = new PageMenuViewHolderCreator() {
            @Override
            public AbstractHolder createHolder(View itemView) {
                return new CategoryDeviceItemHolder(itemView, getActivity());
            }

            @Override
            public int getLayoutId() {
                return R.layout.activity_device_item;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Execution starts here, in onCreate, ahead of onCreateView and the view setup it does.
        requestTask = new FindDevicesInfoTask(getActivity(), devices);
        ((FindDevicesInfoTask) requestTask).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.support_fragment_device, container, false);
        initCategoryListView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void preload() {
        // Replaces the static reference with HomeActivity's list rather than copying into it.
        // Later refresh tasks and viewUpdate then read that list.
        devices = HomeActivity.getDevices();
    }

    @Override
    public void refresh() {
        // The list is not cleared. The new task gets the current static list as it is.
        refreshTask = new FindDevicesInfoTask(getActivity(), devices);
        refreshTask.execute();
    }

    @Override
    public void viewUpdate(List<Device> list) {
        // Reads the static devices list, not the argument, and logs when it is empty. The empty
        // list is still passed to setPageDatas.
        if (devices.size() == 0) {
            Log.i(TAG, "Device list is empty");
            categoryTitle.setVisibility(View.GONE);
            mPageMenuLayout.setPageDatas(devices, mPageMenuViewHolderCreator);
            entranceIndicatorView.setVisibility(View.GONE);
        } else {
            categoryTitle.setVisibility(View.VISIBLE);
            mPageMenuLayout.setPageDatas(devices, mPageMenuViewHolderCreator);
            // 如果只有一页的话 不显示指示器
            if (mPageMenuLayout.getPageCount() > 1) {
                entranceIndicatorView.setVisibility(View.VISIBLE);
                entranceIndicatorView.setIndicatorCount(mPageMenuLayout.getPageCount());
                entranceIndicatorView.setCurrentIndicator(0);
            } else {
                entranceIndicatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设备holder
     */
    public static class CategoryDeviceItemHolder extends AbstractHolder<Device> {
        private ImageView entranceIconImageView;
        private TextView entranceNameTextView;
        /**
         * Needed for Glide, getDrawable, getString and startActivity, and it must be non-null when
         * bindView runs.
         */
        private Activity activity;

        public CategoryDeviceItemHolder(@NonNull View itemView, Activity activity) {
            super(itemView);
            this.activity = activity;
        }

        @Override
        public void initView(View itemView) {
            // Uses the device_ view ids, not the ids the category tiles use.
            entranceIconImageView = (ImageView) itemView.findViewById(R.id.device_iv_icon);
            entranceNameTextView = (TextView) itemView.findViewById(R.id.device_tv_title);
        }

        @Override
        public void bindView(RecyclerView.ViewHolder holder, Device data, int position) {
            // The custom device name is both the tile label and the name sent as
            // productCategoryName on click.
            entranceNameTextView.setText(data.getCustomDeviceName());
            //图片加载
            Glide.with(activity)
                    .load(data.getIcon())
                    .placeholder(R.drawable.ic_bg_default)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                            // 获取图片设置的原背景
                            GradientDrawable iconDrawable = (GradientDrawable)
                                    activity.getDrawable(
                                            R.drawable.device_icon_placeholder_bg);
                            // The pixel colour sampled at 2dp across and 20dp down is applied only
                            // when the configured app code is null or does not contain the
                            // smart_space_package_name string. Otherwise the background keeps the
                            // drawable's own colour.
                            if (CoreManager.config.getAppCode() == null || !CoreManager.config.getAppCode().contains(activity.getString(R.string.smart_space_package_name))) {
                                // 设置图片背景颜色
                                iconDrawable.setColor(((BitmapDrawable) resource).getBitmap().getPixel(ScreenUtil.dip2px(2),
                                        ScreenUtil.dip2px(20)));
                            }
                            // The background is set in both cases. Returning false lets Glide
                            // place the image itself.
                            entranceIconImageView.setBackground(iconDrawable);
                            return false;
                        }
                    })
                    .into(entranceIconImageView);

            // Set again on every bind, so a recycled item view opens the device bound to it last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    Intent intent = new Intent(activity, ProblemListActivity.class);
                    // Reuses the category extra keys but fills them with the offering code and the
                    // custom name. It also adds type set to "d", which the category tiles never
                    // send.
                    intent.putExtra("productCategoryCode", data.getOfferingCode());
                    intent.putExtra("productCategoryName", data.getCustomDeviceName());
                    intent.putExtra("type", "d");
                    activity.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void onStart() {
        // The super call sits between the NBSFragmentSession begin and end calls, as in onResume.
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

}
