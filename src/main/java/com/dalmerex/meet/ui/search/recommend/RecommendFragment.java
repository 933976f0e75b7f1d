/*
 * Shows recommended streams in a two-column staggered list under a search field, and animates that
 * field into a search bar before opening SearchActivity. initData requests the streams from
 * MeetApi and recStreamCallback keeps only those with a photo; pull-to-refresh runs initData
 * again. A tap on the field runs animateToSearch, which shrinks and lifts the field, fades the
 * list, title, shadow and the tab bar and content shadow of MainActivity, then starts
 * SearchActivity with request code 1. A RESULT_OK for that code runs animateBackFromSearch, which
 * reverses these changes. The context is cast to MainActivity, so the fragment must be hosted
 * there.
 */
package com.dalmerex.meet.ui.search.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.OnItemTapListener;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.RecStream;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.ui.base.CommonFragment;
import com.dalmerex.meet.ui.discover.activity.DiscoverDetailActivity;
import com.dalmerex.meet.ui.main.MainActivity;
import com.dalmerex.meet.ui.search.activity.SearchActivity;
import com.dalmerex.meet.ui.search.adapter.RecStreamAdapter;
import com.dalmerex.meet.widget.SpaceItemDecoration;
import com.dalmerex.meet.widget.irecycler.IRecyclerView;
import com.dalmerex.meet.widget.irecycler.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends CommonFragment implements View.OnClickListener, OnItemTapListener<RecStream> {
    private EditText searchEditText;
    private TextView titleView;
    private IRecyclerView recyclerView;
    private View shadowView;
    private RecStreamAdapter recAdapter;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    /**
     * A pull-to-refresh reloads the whole list through initData.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            initData();
        }
    };

    /**
     * Runs a 200 ms linear animation from 0 to 1 that narrows the field by search_cancel_width and
     * raises it by title_bar_height, interpolating from the width and margin read at the start.
     * Example: a 1000 px width and a 120 px cancel width give 940 px at value 0.5. The other views
     * fade with alpha 1 - value. The click listener is removed at the start so repeated taps
     * cannot restart it, and SearchActivity opens only when the animation ends.
     */
    private void animateToSearch() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchEditText.getLayoutParams();
        final int startSearchWidth = searchEditText.getWidth();
        final int endSearchWidth = startSearchWidth - context.getResources().getDimensionPixelSize(R.dimen.search_cancel_width);
        final int startTopMargin = params.topMargin;
        final int endTopMargin = startTopMargin - context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        final ValueAnimator searchAnimator = ValueAnimator.ofFloat(0f, 1f);
        searchAnimator.setInterpolator(new LinearInterpolator());
        searchAnimator.setDuration(200);
        searchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int targetWidth = (int) (startSearchWidth + (endSearchWidth - startSearchWidth) * value);
                int targetMargin = (int) (startTopMargin + (endTopMargin - startTopMargin) * value);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchEditText.getLayoutParams();
                params.width = targetWidth;
                params.topMargin = targetMargin;
                searchEditText.setLayoutParams(params);
                titleView.setAlpha(1 - value);
                recyclerView.setAlpha(1 - value);
                shadowView.setAlpha(1 - value);
                ((MainActivity) context).getTabLayout().setAlpha(1 - value);
                ((MainActivity) context).getContentShadowView().setAlpha(1 - value);
            }
        });
        searchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                searchEditText.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SearchActivity.start((Activity) context, 1);
            }
        });
        searchAnimator.start();
    }

    /**
     * Mirrors animateToSearch, adding the same two dimensions to the current width and margin and
     * fading the views back in with alpha value. Because it adds to the current size, it restores
     * the original layout only when it follows animateToSearch. The click listener returns only at
     * the end, so no new search animation can start midway.
     */
    private void animateBackFromSearch() {
        final int startSearchWidth = searchEditText.getWidth();
        final int endSearchWidth = startSearchWidth + context.getResources().getDimensionPixelSize(R.dimen.search_cancel_width);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchEditText.getLayoutParams();
        final int startTopMargin = params.topMargin;
        final int endTopMargin = startTopMargin + context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        final ValueAnimator searchAnimator = ValueAnimator.ofFloat(0f, 1f);
        searchAnimator.setInterpolator(new LinearInterpolator());
        searchAnimator.setDuration(200);
        searchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int targetWidth = (int) (startSearchWidth + (endSearchWidth - startSearchWidth) * value);
                int targetMargin = (int) (startTopMargin + (endTopMargin - startTopMargin) * value);
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) searchEditText.getLayoutParams();
                params.width = targetWidth;
                params.topMargin = targetMargin;
                searchEditText.setLayoutParams(params);
                titleView.setAlpha(value);
                recyclerView.setAlpha(value);
                shadowView.setAlpha(value);
                ((MainActivity) context).getTabLayout().setAlpha(value);
                ((MainActivity) context).getContentShadowView().setAlpha(value);
            }
        });
        searchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                searchEditText.setOnClickListener(RecommendFragment.this);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                searchEditText.setOnClickListener(null);
            }
        });
        searchAnimator.start();
    }

    /**
     * Only request code 1, the code animateToSearch passes, together with RESULT_OK starts the
     * reverse animation; SearchActivity always finishes with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            animateBackFromSearch();
        }
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rec;
    }

    /**
     * Uses fields assigned in onLayoutCreated, so that method must have run first.
     * GAP_HANDLING_NONE keeps the manager from moving items between columns on its own; the scroll
     * listener below calls invalidateSpanAssignments instead. The same 5 dp spacing goes to the
     * item decoration and to the adapter.
     */
    @Override
    public void initView() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnRefreshListener(refreshListener);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        int spaceSize = DisplayUtils.dpToPx(context, 5f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceSize));
        recAdapter = new RecStreamAdapter(context, spaceSize);
        recyclerView.setIAdapter(recAdapter);
        //滚动状态改变时检查两列的位置
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int[] firstVisiblePositions = new int[2];
                layoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
                // invalidateSpanAssignments makes the manager recompute which column each item
                // belongs to; it runs only when the first visible item of either column is at the
                // position checked here.
                if (firstVisiblePositions[0] == 2 || firstVisiblePositions[1] == 3) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        recAdapter.setClickListener(this);
        searchEditText.setOnClickListener(this);
    }

    /**
     * onStart does nothing, and the refresh indicator is turned off in both onSuccess and
     * onFinish. A network error shows the shared error view and keeps the old list.
     */
    private RequestCallback<NetResponse<List<Stream>>> recStreamCallback = new RequestCallback<NetResponse<List<Stream>>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(NetResponse<List<Stream>> result) {
            // On a response with a code other than 200 or with null data, the list stays as it
            // is; onFinish ends the refresh.
            if (result != null && result.getCode() == 200 && result.getData() != null) {
                List<Stream> recs = result.getData();
                List<RecStream> uiDataList = new ArrayList<>();
                for (int i = 0; i < recs.size(); i++) {
                    // Streams without a photo are dropped, so the adapter may hold fewer items
                    // than the response; an empty result is still set and clears the list.
                    if (!TextUtils.isEmpty(recs.get(i).getPhoto())) {
                        uiDataList.add(new RecStream(recs.get(i)));
                    }
                }
                recAdapter.setData(uiDataList);
                recyclerView.setRefreshing(false);
                // After a successful load, the load-more footer is set to its done state with an
                // empty message and load more is turned off, since initData always replaces the
                // whole list.
                recyclerView.setLoadMoreStatus(true, "");
                recyclerView.setLoadMoreEnabled(false);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            showNetworkError();
        }

        @Override
        public void onFinish() {
            recyclerView.setRefreshing(false);
        }
    };

    /**
     * Also called by the refresh listener; without network it only stops the refresh indicator and
     * keeps the current items.
     */
    @Override
    public void initData() {
        if (checkNetwork()) {
            MeetApi.getRecommendedStreams(recStreamCallback);
        } else {
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Finds the views that initView and both animations use; the title bar's left button is hidden
     * and its center title is given a fixed label.
     */
    @Override
    public void onLayoutCreated(View layout) {
        recyclerView = layout.findViewById(R.id.fragment_rec_recycler_view);
        searchEditText = layout.findViewById(R.id.fragment_rec_et);
        View titleLayout = layout.findViewById(R.id.fragment_rec_top_layout);
        titleLayout.findViewById(R.id.layout_common_title_left_btn).setVisibility(View.GONE);
        shadowView = layout.findViewById(R.id.fragment_rec_shadow_view);
        titleView = titleLayout.findViewById(R.id.layout_common__title_center_tv);
        titleView.setText("推荐");
    }

    /**
     * The field is made unfocusable so tapping it opens no keyboard here; the animation then leads
     * to SearchActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_rec_et:
                searchEditText.setFocusable(false);
                animateToSearch();
                break;
        }
    }

    /**
     * Opens the detail screen for the wrapped stream; exceptions from the launch, including one
     * from a null wrapped stream, are printed rather than thrown.
     */
    @Override
    public void onItemTapped(int position, RecStream recModel, View childView) {
        if (recModel != null) {
            try {
                DiscoverDetailActivity.startWithStream(context, recModel.getStream(), recModel.getStream().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
