/*
 * Shows product categories as a paged grid of icon tiles, and each tile opens ProblemListActivity
 * for its category. onCreate builds a FindCategoryTask over a static list and a fair read-write
 * lock, both shared by every instance. onCreateView then wires the page menu, the indicator and
 * the tile holder before it executes that task. refresh clears the list and runs a second task
 * over the same list. viewUpdate rebuilds the pages from the shared list and shows or hides the
 * title and page indicator by how many items and pages there are.
 */
package com.hihonor.android.support.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hihonor.android.support.R;
import com.hihonor.android.support.bean.CategoryBean;
import com.hihonor.android.support.pagemenu.PageMenuLayout;
import com.hihonor.android.support.pagemenu.holder.AbstractHolder;
import com.hihonor.android.support.pagemenu.holder.PageMenuViewHolderCreator;
import com.hihonor.android.support.task.basic.FindCategoryTask;
import com.hihonor.android.support.ui.ProblemListActivity;
import com.hihonor.android.support.utils.device.ScreenUtil;
import com.hihonor.android.support.view.IndicatorView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@NBSInstrumented
public class CategoryFragment extends UpdatableFragment<CategoryBean> {
    /**
     * Static, so the list outlives any one fragment instance and is shared by every
     * CategoryFragment. Each FindCategoryTask receives this same reference, and refresh and
     * viewUpdate work on it directly.
     */
    private static List<CategoryBean> mCategoryList = new ArrayList<>();
    /**
     * The true argument makes the lock fair, so waiting threads get it in roughly arrival order.
     * It is handed to each FindCategoryTask together with the list and is static to match that
     * list.
     */
    private static ReadWriteLock categoryReadWriteLock = new ReentrantReadWriteLock(true);
    private PageMenuViewHolderCreator mPageMenuViewHolderCreator;
    private PageMenuLayout mPageMenuLayout;
    private View categoryTitle;

    // 页面指示器
    private IndicatorView entranceIndicatorView;

    // 是否开启设备分类
    private boolean isDeviceCategoryEnable;

    /**
     * Must run after onCreate, because it executes the requestTask built there.
     * setDeviceCategoryEnable must be called before the view is created, because the title text is
     * chosen only here.
     */
    private void initCategoryListView(View view) {
        categoryTitle = view.findViewById(R.id.category_title);
        // When enabled, the title text and the accessibility description of its layout are both
        // replaced with the app problem title. Otherwise the layout keeps its own title.
        if (isDeviceCategoryEnable) {
            TextView categoryTitleView = view.findViewById(R.id.tv_category_title);
            categoryTitleView.setText(getResources().getString(R.string.app_problem_title));
            LinearLayout layout = view.findViewById(R.id.category_title);
            layout.setContentDescription(getString(R.string.app_problem_title));
        }
        entranceIndicatorView = view.findViewById(R.id.main_home_entrance_indicator);
        mPageMenuLayout = (PageMenuLayout) view.findViewById(R.id.pagemenu);
        // Keeps the selected indicator dot in step with the page the user swipes to.
        mPageMenuLayout.setOnPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                entranceIndicatorView.setCurrentIndicator(position);
            }
        });
        // One creator serves every tile. viewUpdate passes it to setPageDatas together with the
        // list on each update.
        mPageMenuViewHolderCreator = new PageMenuViewHolderCreator() {
            @Override
            public AbstractHolder createHolder(View itemView) {
                return new AbstractHolder<CategoryBean>(itemView) {
                    private ImageView entranceIconImageView;
                    private TextView entranceNameTextView;

                    @Override
                    public void initView(View itemView) {
                        entranceIconImageView = (ImageView) itemView.findViewById(R.id.iv_icon);
                        entranceNameTextView = (TextView) itemView.findViewById(R.id.tv_title);
                    }

                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, CategoryBean data, int position) {
                        entranceNameTextView.setText(data.getProductCategoryName());
                        // Glide shows ic_bg_default until the icon arrives. Both listener
                        // callbacks return false, so Glide still places the loaded image or the
                        // error state into the ImageView itself.
                        Glide.with(getActivity())
                                .load(data.getIcon())
                                .placeholder(R.drawable.ic_bg_default)
                                .listener(new RequestListener<Drawable>() {

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                                        try {
                                            // Samples one pixel of the loaded bitmap, 2dp across
                                            // and 20dp down, with each coordinate capped by
                                            // Math.min at the bitmap's width or height. Its colour
                                            // becomes the fill of the icon_placeholder_bg shape
                                            // behind the icon. Example: on a 200x200 bitmap, if
                                            // dip2px gives 6 and 60, the colour comes from pixel
                                            // (6, 60).
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            int dx = Math.min(ScreenUtil.dip2px(2), bitmap.getWidth());
                                            int dy = Math.min(ScreenUtil.dip2px(20), bitmap.getHeight());
                                            int pixel = bitmap.getPixel(dx, dy);
                                            GradientDrawable iconDrawable = (GradientDrawable) getActivity().getDrawable(R.drawable.icon_placeholder_bg);
                                            // 设置图片背景颜色
                                            iconDrawable.setColor(pixel);
                                            entranceIconImageView.setBackground(iconDrawable);
                                        } catch (Exception e) {
                                            Log.e("", "设置图片背景异常拉 e = " + e);
                                        }
                                        return false;
                                    }
                                })
                                .into(entranceIconImageView);
                        // The listener is set again on every bind, so a recycled item view opens
                        // the category it was bound to last.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                Intent intent = new Intent(getActivity(), ProblemListActivity.class);
                                // ProblemListActivity receives the category code and name under
                                // these two extra keys.
                                intent.putExtra("productCategoryCode", data.getProductCategoryCode());
                                intent.putExtra("productCategoryName", data.getProductCategoryName());
                                startActivity(intent);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                };
            }

            @Override
            public int getLayoutId() {
                return R.layout.activity_category_item;
            }
        };
        // Starts the initial load only after the page menu, indicator, title and tile creator have
        // been set. viewUpdate uses all of them.
        requestTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here but executed later, in initCategoryListView. It shares the static list and
        // lock, so its results land in mCategoryList.
        requestTask = new FindCategoryTask(getActivity(), categoryReadWriteLock, mCategoryList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initCategoryListView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void preload() {

    }

    @Override
    public void refresh() {
        // Clearing first means the new task fills an empty list rather than adding to the previous
        // items.
        mCategoryList.clear();
        refreshTask = new FindCategoryTask(getActivity(), categoryReadWriteLock, mCategoryList);
        refreshTask.execute();
    }

    /**
     * Has an effect only if called before onCreateView, because the title is set once in
     * initCategoryListView.
     */
    public void setDeviceCategoryEnable(boolean deviceCategoryEnable) {
        isDeviceCategoryEnable = deviceCategoryEnable;
    }

    @Override
    public void viewUpdate(List<CategoryBean> list) {
        // Reads the static mCategoryList, not the list argument. When it is empty, the title and
        // indicator are hidden, and setPageDatas is still given the empty list.
        if (mCategoryList.size() == 0) {
            categoryTitle.setVisibility(View.GONE);
            mPageMenuLayout.setPageDatas(mCategoryList, mPageMenuViewHolderCreator);
            entranceIndicatorView.setVisibility(View.GONE);
        } else {
            categoryTitle.setVisibility(View.VISIBLE);
            mPageMenuLayout.setPageDatas(mCategoryList, mPageMenuViewHolderCreator);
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

    @Override
    public void onStart() {
        // The super call sits between the NBSFragmentSession begin and end calls, and onResume
        // follows the same pattern.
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
