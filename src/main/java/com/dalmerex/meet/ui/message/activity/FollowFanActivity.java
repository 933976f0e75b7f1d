/*
 * Shows the signed-in user's followed accounts or fans as a paged list, where listType 0 picks the
 * followed list and any other value picks the fans. getHeaderConfig reads listType from the
 * intent, initView wires pull-to-refresh and load-more to loadData, initData attaches the adapter,
 * and initListener sends the first request. Every request reports to the shared responseCallback,
 * which uses lastId to choose between replacing and appending rows, then moves lastId to the id of
 * the last row. The loading flag lets only the first request show the full-screen loading
 * indicator.
 */
package com.dalmerex.meet.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.OnItemTapListener;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.FollowFans;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.message.adapter.FollowFanAdapter;
import com.dalmerex.meet.ui.person.activity.PersonStreamActivity;
import com.dalmerex.meet.widget.irecycler.IRecyclerView;
import com.dalmerex.meet.widget.irecycler.listener.OnLoadMoreListener;
import com.dalmerex.meet.widget.irecycler.listener.OnRefreshListener;

import java.util.List;

public class FollowFanActivity extends BaseActivity implements OnItemTapListener<FollowFans> {

    private IRecyclerView recyclerView;

    private FollowFanAdapter adapter;

    /**
     * Assigned only in getHeaderConfig, so requests use the default 0 until that method has run.
     */
    private int listType = 0;

    /**
     * Paging cursor sent with each request; -1 means the first page, and any negative value makes
     * the reply replace the list rather than extend it.
     */
    private long lastId = -1;

    /**
     * False for the initial request, so onStart and onFinish show and hide the loading indicator;
     * loadData sets it true, so refresh and load-more rely on the list's own indicators.
     */
    private boolean loading = false;

    /**
     * listType 0 requests the followed list; any other value requests the fans.
     */
    public static void start(Context context, int listType) {
        Intent intent = new Intent(context, FollowFanActivity.class);
        // Read back with default 0 in getHeaderConfig, so starting this activity without the extra
        // shows the followed list.
        intent.putExtra("key_type", listType);
        context.startActivity(intent);
    }

    /**
     * Fetches the page after lastId for the current listType; when the user is not logged in, no
     * request is sent and no callback runs.
     */
    private void loadData() {
        loading = true;
        if (isLoggedIn()) {
            if (listType == 0) {
                MeetApi.getFollowing(lastId, responseCallback);
            } else {
                MeetApi.getFollowers(lastId, responseCallback);
            }
        }
    }

    @Override
    public void onItemTapped(int position, FollowFans data, View view) {
        try {
            // The tap position is not used; the target user comes only from the tapped item, and
            // any failure is printed rather than thrown.
            PersonStreamActivity.start(this, data.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_fan;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        // Sets listType as a side effect, besides choosing one of two title texts with the back
        // icon.
        listType = getIntent().getIntExtra("key_type", 0);
        return new HeaderConfig(R.drawable.icon_back, listType == 0 ? "我的关注" : "我的粉丝");
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.activity_follow_fan_recycler_view);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to -1 makes the reply replace the list, and re-enabling load-more
                // undoes a short earlier page that turned it off.
                lastId = -1;
                recyclerView.setLoadMoreEnabled(true);
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FollowFanAdapter();
        recyclerView.setIAdapter(adapter);
        adapter.setClickListener(this);
        // The title bar's left button closes the activity.
        findViewById(R.id.layout_common_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initListener() {
        // Keeps the loading indicator for this first request, in case loadData already ran.
        loading = false;
        if (isLoggedIn()) {
            // The list stays hidden until onSuccess finds at least one row and makes it visible.
            recyclerView.setVisibility(View.GONE);
            if (listType == 0) {
                MeetApi.getFollowing(lastId, responseCallback);
            } else {
                MeetApi.getFollowers(lastId, responseCallback);
            }
        }
    }

    /**
     * Shared by every request in this activity, so the paging state in lastId decides how each
     * reply is applied.
     */
    private RequestCallback<NetResponse<List<FollowFans>>> responseCallback = new RequestCallback<NetResponse<List<FollowFans>>>() {
        @Override
        public void onStart() {
            if (!loading) {
                showLoading();
            }
        }

        @Override
        public void onSuccess(NetResponse<List<FollowFans>> response) {
            try {
                if (response != null && response.getCode() == 200) {
                    // A negative lastId means this reply answers the first load or a refresh.
                    if (lastId < 0) {
                        adapter.setData(response.getData());
                    } else {
                        adapter.addAll(response.getData());
                    }
                    recyclerView.setRefreshing(false);
                    // fewer than a full page of 10 means nothing more to load
                    if (response.getData().size() < 10) {
                        // For example, a page of 7 rows turns load-more off and shows the end
                        // status with empty text, while a page of exactly 10 keeps it on.
                        recyclerView.setLoadMoreEnabled(false);
                        recyclerView.setLoadMoreStatus(true, "");
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                    // Counted after merging, so an empty later page still leaves earlier rows on
                    // screen.
                    if (adapter.getItemCount() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        showEmpty();
                    } else {
                        // Adapter items are plain Objects, hence the cast; if the last row has id
                        // 57, the next loadData asks for the page after 57.
                        FollowFans lastFans = (FollowFans) adapter.getItem(adapter.getItemCount() - 1);
                        lastId = lastFans.getId();
                        recyclerView.setVisibility(View.VISIBLE);
                        hideEmpty();
                    }
                } else {
                    // A null reply or a non-200 code takes the error path.
                    onError(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // A failed first page or refresh stops the refresh spinner and shows a toast, while a
            // failed load-more shows the failure text in the list footer; onSuccess also routes
            // here with null for a bad reply.
            if (lastId < 0) {
                recyclerView.setRefreshing(false);
                showToast("加载失败");
            } else {
                recyclerView.setLoadMoreStatus(true, "加载失败");
            }
        }

        @Override
        public void onFinish() {
            // Pairs with onStart, so only the initial request hides the indicator.
            if (!loading) {
                hideLoading();
            }
        }
    };
}
