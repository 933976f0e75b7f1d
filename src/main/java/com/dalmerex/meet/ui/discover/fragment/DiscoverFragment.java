/*
 * Shows the post feed in a list with pull-to-refresh and automatic load-more. On start the list is
 * hidden and the cached first page is read on an io thread. That page is rendered through the same
 * success callback the network uses, and then a refresh is triggered. Paging keys on lastDate:
 * empty means first page (replace the list and cache it), otherwise append, and after each
 * non-empty result it becomes the last item's date. Item taps open details, the author's page or a
 * photo overlay on the activity's content view, toggle a like right away, or show a menu, and the
 * back key closes the overlay first.
 */
package com.dalmerex.meet.ui.discover.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.StatusBarUtils;
import com.dalmerex.meet.common.StorageUtil;
import com.dalmerex.meet.common.TimeUtil;
import com.dalmerex.meet.dialog.DialogUtils;
import com.dalmerex.meet.listener.DialogListener;
import com.dalmerex.meet.listener.ItemActionListener;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.photoview.PhotoPreviewView;
import com.dalmerex.meet.photoview.PreviewHelper;
import com.dalmerex.meet.ui.base.CommonFragment;
import com.dalmerex.meet.ui.discover.activity.DiscoverDetailActivity;
import com.dalmerex.meet.ui.discover.adapter.StreamAdapter;
import com.dalmerex.meet.ui.helper.TopSpaceItemDecoration;
import com.dalmerex.meet.ui.person.activity.PersonStreamActivity;
import com.dalmerex.meet.widget.irecycler.IRecyclerView;
import com.dalmerex.meet.widget.irecycler.listener.OnLoadMoreListener;
import com.dalmerex.meet.widget.irecycler.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends CommonFragment {

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    private IRecyclerView recyclerView;
    private View emptyView;                                 //没有数据提示语
    private StreamAdapter adapter;
    private FrameLayout contentFrame;
    private PhotoPreviewView photoViewOverlay;              //图片预览，添加到content-frame上
    private int screenWidth;                                //屏幕宽度
    private Disposable disposable;                          //响应式异步

    /**
     * Empty means the next request fetches the first page; it is sent to getStreamList as the
     * paging cursor.
     */
    private String lastDate;                                //记录最下面的一条的时间，用于上拉加载
    /**
     * netCallback shows the full-screen loading only while this is false and the list is empty;
     * both list listeners set it to true.
     */
    private boolean isRefreshing = false;                   //标志是否在刷新，用于区分整屏的loading
    /**
     * Filled in onLayoutCreated; choosing an entry only dismisses the dialog.
     */
    private List<String> menuItems = new ArrayList<>();

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(-1, "发现");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void initView() {
        adapter = new StreamAdapter();
        // recyclerView is assigned in onLayoutCreated, so that must run before this.
        recyclerView.setIAdapter(adapter);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setAutoLoadMore(true);
        recyclerView.setOnRefreshListener(refreshListener);
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        adapter.setListener(streamListener);
        StatusBarUtils.setStatusBarDark(((Activity) context).getWindow(), true);
    }

    @Override
    public void initData() {
        screenWidth = DisplayUtils.getScreenWidth(context);
        // Shown again only when a page yields at least one item.
        recyclerView.setVisibility(View.GONE);
        loadCache();
    }

    @Override
    public void onLayoutCreated(View view) {
        recyclerView = view.findViewById(R.id.fragment_discover_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds 10dp of space above each item.
        recyclerView.addItemDecoration(new TopSpaceItemDecoration(DisplayUtils.dpToPx(context, 10f)));
        emptyView = view.findViewById(R.id.fragment_discover_empty_view);
        menuItems.add("收藏");
        menuItems.add("投诉");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private ItemActionListener<Stream> streamListener = new ItemActionListener<Stream>() {

        @Override
        public void onItemClick(int position, Stream data, View view) {
            // 跳转到详情页
            if (data != null) {
                DiscoverDetailActivity.startWithStream(context, data, data.getId());
            }
        }

        @Override
        public void onItemImageClick(int position, Stream data, List<ImageView> images, List<String> urls) {
            // A new overlay is added only when the topmost child of the content frame is not
            // already a preview. The frame is looked up once from the activity's
            // android.R.id.content.
            if (!isPhotoViewShowing()) {
                photoViewOverlay = PreviewHelper.buildPreview(context, position, images, urls, 0);
                if (contentFrame == null && getActivity() != null) {
                    contentFrame = getActivity().findViewById(android.R.id.content);
                }
                contentFrame.addView(photoViewOverlay);
            }
        }

        @Override
        public void onMoreClick(int position, Stream data, View view) {
            DialogUtils.showListDialog(context, menuItems, dialogListener);
        }

        @Override
        public void onPraiseClick(int position, Stream data, View view) {
            //点赞，取消赞不需要回调的
            if (data != null) {
                togglePraise(position, data);
            }
        }

        @Override
        public void onAvatarClick(int position, Stream data, View view) {
            //跳转到他的朋友圈界面
            if (data != null) {
                PersonStreamActivity.start(context, data.getUserId());
            }
        }
    };

    //点赞，取消赞
    private void togglePraise(int position, Stream data) {
        // The adapter state flips at once and the request goes out with a null callback, so a
        // failed request is not reflected back in the list.
        if (adapter != null) {
            if (data.isPraise()) {
                adapter.togglePraise(false, position);
                MeetApi.cancelPraise(data.getId(), null);
            } else {
                adapter.togglePraise(true, position);
                MeetApi.praiseStream(data.getId(), null);
            }
        }
    }

    private DialogListener dialogListener = new DialogListener() {
        @Override
        public void onDialogCancel(Dialog dialog) {
            // Both handlers only dismiss; neither menu entry triggers an action here.
            dialog.dismiss();
        }

        @Override
        public void onDialogButtonClick(Dialog dialog, int position) {
            dialog.dismiss();
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clearing the cursor makes loadData fetch the first page. Load-more is re-enabled
            // because a short earlier page may have turned it off.
            isRefreshing = true;
            lastDate = "";
            loadData(true);
            recyclerView.setLoadMoreEnabled(true);
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // lastDate is kept, so the request continues after the last shown item.
            isRefreshing = true;
            loadData(false);
        }
    };

    private boolean isPhotoViewShowing() {
        // Counts as showing only when a preview is the topmost child, the same test onKeyEvent
        // uses.
        return contentFrame != null && (contentFrame.getChildAt(contentFrame.getChildCount() - 1) instanceof PhotoPreviewView);
    }

    private RequestCallback<NetResponse<List<Stream>>> netCallback = new RequestCallback<NetResponse<List<Stream>>>() {
        @Override
        public void onStart() {
            // Only the first load into an empty list, outside refresh or load-more, gets the
            // full-screen spinner.
            if (isRefreshing || adapter == null || adapter.getItems().size() != 0) {
                return;
            }
            showLoading();
        }

        @Override
        public void onSuccess(NetResponse<List<Stream>> data) {
            // A first-page response ends the pull-to-refresh indicator.
            if (recyclerView != null && TextUtils.isEmpty(lastDate)) {
                recyclerView.setRefreshing(false);
            }
            if (data != null && data.getCode() == 200 && data.getData() != null) {
                // A first page replaces the list and is cached; later pages are appended.
                List<Stream> streams = data.getData();
                //有数据加载出来
                if (TextUtils.isEmpty(lastDate)) {
                    adapter.setData(streams);
                    cacheResponse(data);
                } else {
                    adapter.addAll(streams);
                }
                if (adapter.getItemCount() == 0 && recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (emptyView.getVisibility() != View.GONE) {
                        emptyView.setVisibility(View.GONE);
                    }
                    // The cursor becomes the date of the last item after merging, passed through
                    // TimeUtil.stripFractionalSeconds.
                    Stream lastStream = (Stream) adapter.getItem(adapter.getItemCount() - 1);
                    // The cursor becomes the merged list's last item's date after
                    // stripFractionalSeconds. A page of 10 or more means more may follow. Example:
                    // 7 items show the end footer and turn load-more off until the next refresh.
                    if (lastStream != null) {
                        lastDate = TimeUtil.stripFractionalSeconds(lastStream.getDate());
                        if (streams.size() >= 10) {
                            recyclerView.loadMoreComplete();
                        } else {
                            recyclerView.setLoadMoreStatus(true, "");
                            recyclerView.setLoadMoreEnabled(false);
                        }
                    }
                }
            } else {
                // A null body, a non-200 code or missing data takes the same path as a thrown
                // error.
                onError(null);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (recyclerView != null) {
                // An empty cursor means the first page failed, so only the refresh indicator
                // stops; otherwise the footer shows "加载失败".
                if (TextUtils.isEmpty(lastDate)) {
                    //第一页刷新失败
                    recyclerView.setRefreshing(false);
                } else {
                    //非第一页加载失败
                    recyclerView.setLoadMoreStatus(true, "加载失败");
                }
            }
        }

        @Override
        public void onFinish() {
            // Mirrors onStart: loading is hidden only in the case where it could have been shown.
            if (!isRefreshing) {
                hideLoading();
            }
        }
    };

    /**
     * @param init true:刷新， false：加载更多
     */
    private void loadData(boolean init) {
        // Offline, a refresh just stops its indicator, while load-more shows a network error
        // footer.
        if (checkNetwork()) {
            MeetApi.getStreamList(lastDate, netCallback);
        } else if (recyclerView != null && init) {
            recyclerView.setRefreshing(false);
        } else if (recyclerView != null) {
            recyclerView.setLoadMoreStatus(true, "网络连接异常");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1 and RESULT_OK reloads the feed from the top.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && recyclerView != null) {
            //通知更新
            recyclerView.autoRefresh();
        }
    }

    //保存json到本地
    private void cacheResponse(NetResponse<List<Stream>> data) {
        // Only first pages reach here; serialization or storage errors are printed and otherwise
        // ignored.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(data);
            StorageUtil.saveDiscover(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //读取缓存，在子线程里面执行
    private void loadCache() {
        try {
            // just(0) only triggers the chain: reading and parsing run on an io thread, and the
            // result is delivered on the main thread. An empty or unreadable cache yields a fresh
            // NetResponse instead of failing.
            disposable = Observable.just(0).subscribeOn(Schedulers.io())
                    .map(new Function<Integer, NetResponse<List<Stream>>>() {
                        @Override
                        public NetResponse<List<Stream>> apply(Integer integer) {
                            NetResponse<List<Stream>> response = new NetResponse();
                            try {
                                String json = StorageUtil.readDiscover();
                                if (!TextUtils.isEmpty(json)) {
                                    Type type = new TypeToken<NetResponse<List<Stream>>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    response = gson.fromJson(json, type);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return response;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<NetResponse<List<Stream>>>() {
                        @Override
                        public void accept(NetResponse<List<Stream>> data) {
                            if (data != null && data.getCode() == 200) {
                                // Cached data is rendered only when its code is 200, and
                                // autoRefresh runs either way so the network load always follows.
                                netCallback.onSuccess(data);
                            }
                            // 告诉界面，进行下一步加载
                            if (recyclerView != null) {
                                recyclerView.autoRefresh();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending cache read from delivering to a paused fragment; the autoRefresh that
        // would follow it is skipped as well.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean handled;
        // While a preview is on top, a key event closes it and is consumed; otherwise it goes to
        // the base class.
        if (contentFrame != null && (contentFrame.getChildAt(contentFrame.getChildCount() - 1) instanceof PhotoPreviewView)) {
            photoViewOverlay.dismiss();
            handled = true;
        } else {
            handled = super.onKeyEvent(keyCode, event);
        }
        return handled;
    }
}
