/*
 * Shows one user's profile header and a paged list of their posts, and lets the viewer follow that
 * user and like posts. initListener resolves the user id and asks MeetApi for the first page.
 * streamCallback then fills the header and the StreamAdapter, and the list's load-more listener
 * asks for later pages with lastDate as the cursor. Likes change the adapter at once, while follow
 * changes wait for the server's answer. Tapped images open a zoomable preview added on top of the
 * content view, and the back key closes that preview first.
 */
package com.dalmerex.meet.ui.person.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.ItemActionListener;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.net.bean.StreamPerson;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.photoview.PhotoPreviewView;
import com.dalmerex.meet.photoview.PreviewHelper;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.discover.activity.DiscoverDetailActivity;
import com.dalmerex.meet.ui.helper.TopSpaceItemDecoration;
import com.dalmerex.meet.ui.person.stream.StreamAdapter;
import com.dalmerex.meet.widget.BorderTextView;
import com.dalmerex.meet.widget.CircleImageView;
import com.dalmerex.meet.widget.irecycler.IRecyclerView;
import com.dalmerex.meet.widget.irecycler.listener.OnLoadMoreListener;

import java.util.List;

/**
 * 个人空间
 */

public class PersonStreamActivity extends BaseActivity {

    private FrameLayout container;
    private IRecyclerView recyclerView;
    private View emptyView;

    private PhotoPreviewView photoBrowser;

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private BorderTextView followButton;

    private StreamAdapter adapter;
    /**
     * Set on the first load-more and not cleared afterwards, so from then on streamCallback skips
     * the full-screen loading indicator.
     */
    private boolean loadingMore = false;
    private long userId;
    /**
     * Holds the date of the last post shown and is sent as the paging cursor. While it is empty,
     * the next reply replaces the list instead of appending to it.
     */
    private String lastDate;
    private int screenWidth;

    /**
     * Decides whether a tap on the follow button unfollows or follows. It is set from each profile
     * reply and flipped only by a successful follow reply.
     */
    private boolean following = false;

    /**
     * Updates the adapter first, so the like state and count change at once, then sends the
     * request with no callback; a failed request leaves the local change in place.
     */
    private void togglePraise(int position, Stream stream) {

        if (adapter != null) {

            if (stream.isPraise()) {

                // 取消喜欢
                adapter.updatePraise(false, position);
                MeetApi.cancelPraise(stream.getId(), null);

            } else {

                // 更新喜欢
                adapter.updatePraise(true, position);
                MeetApi.praiseStream(stream.getId(), null);
            }
        }
    }

    public static void start(Context context, long userId) {

        Intent intent = new Intent(context, PersonStreamActivity.class);
        intent.putExtra("KEY_USER_ID", userId);
        context.startActivity(intent);
    }

    /**
     * 设置用户信息
     *
     * @param user
     * @param isFollow
     */
    private void updateUserInfo(User user, boolean isFollow) {

        // A null user leaves the header untouched. Any exception while filling the header is
        // logged and dropped.
        if (user != null) {

            try {

                ImageLoader.getInstance().loadUrl(this, user.getAvatar(), avatarView);

                nameView.setText(TextUtils.isEmpty(user.getNickName()) ? "未设置昵称" : user.getNickName());
                descView.setText(TextUtils.isEmpty(user.getDescription()) ? "暂无简介" : user.getDescription());

                // The follow button is set up and revealed only when the profile is not the
                // signed-in user's own; on one's own profile it stays hidden from initView.
                if (userId != getCurrentUser().getUserId()) {

                    following = isFollow;
                    followButton.setText(following ? "已关注" : "关注");
                    followButton.setIsBorderMode(!following);

                    playFollowAnimation();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 关注用户动画
     */
    private void playFollowAnimation() {

        // Both axes grow from 0 to full size over 300 ms after a 200 ms delay. The button is made
        // visible by a post after the same 200 ms, so it appears just as the scale starts from
        // zero.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(followButton, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(followButton, "scaleY", 0.0f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setStartDelay(200);
        animatorSet.start();

        followButton.postDelayed(new Runnable() {
            @Override
            public void run() {

                followButton.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {

            if (checkNetwork()) {

                if (userId <= 0) {

                    return;
                }

                // The flag is raised before the request so that onStart sees it and keeps the
                // full-screen loading indicator hidden during paging.
                loadingMore = true;
                MeetApi.getPersonStreams(lastDate, userId, streamCallback);
            }
        }
    };

    private RequestCallback<NetResponse<StreamPerson>> streamCallback = new RequestCallback<NetResponse<StreamPerson>>() {
        @Override
        public void onStart() {

            if (!loadingMore) {

                showLoading();
            }
        }

        @Override
        public void onSuccess(NetResponse<StreamPerson> response) {

            try {

                // Only a non-null reply with code 200 and data counts as success. Anything else
                // goes to onError, which reports by toast or by the list footer.
                if (response != null && response.getCode() == 200 && response.getData() != null) {

                    List<Stream> data = response.getData().getStreamList();

                    // Every page carries the profile and the follow state, so the header is
                    // refreshed on each page, and on another user's profile the follow animation
                    // replays each time.
                    updateUserInfo(response.getData().getUser(), response.getData().isFollow());

                    if (TextUtils.isEmpty(lastDate)) {

                        adapter.setData(data);

                    } else {

                        adapter.addAll(data);
                    }


                    // If the list is empty after merging, the empty view replaces it. Otherwise
                    // the cursor moves to the date of the last item in the adapter.
                    if (adapter.getItemCount() == 0) {

                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);

                    } else {

                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        lastDate = ((Stream) adapter.getItem(adapter.getItemCount() - 1)).getDate();
                    }

                    // A page of fewer than 10 posts is taken as the last one: load-more is turned
                    // off and the footer shows its end state. A page of 10 or more only ends the
                    // current loading footer, so another page can be requested.
                    if (data.size() < 10) {

                        recyclerView.setLoadMoreEnabled(false);
                        recyclerView.setLoadMoreStatus(true, "");

                    } else {

                        recyclerView.loadMoreComplete();
                    }

                } else {

                    onError(null);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // A failed first page leaves the list hidden, so a toast tells of it; a later page ends
        // its footer with the failure.
        @Override
        public void onError(Throwable e) {
            if (TextUtils.isEmpty(lastDate)) {
                showToast("加载失败");
            } else {
                recyclerView.setLoadMoreStatus(true, "加载失败");
            }
        }

        @Override
        public void onFinish() {

            if (!loadingMore) {

                hideLoading();
            }
        }
    };

    private RequestCallback<NetResponse<String>> followCallback = new RequestCallback<NetResponse<String>>() {
        @Override
        public void onStart() {

            showLoading();
        }

        @Override
        public void onSuccess(NetResponse<String> response) {

            try {

                // A 200 reply flips the local follow state and restyles the button from it. A
                // failed reply that has a message shows that message and leaves the state
                // unchanged.
                if (response != null && response.getCode() == 200) {

                    following = !following;
                    showToast(response.getMsg());

                    followButton.setIsBorderMode(!following);
                    followButton.setText(following ? "已关注" : "关注");

                } else if (response != null && response.getMsg() != null) {

                    showToast(response.getMsg());

                } else {

                    onError(null);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {

            // Reached for transport errors and also for a reply that has neither code 200 nor a
            // message.
            try {

                showToast(getString(R.string.net_error));

            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }

        @Override
        public void onFinish() {

            hideLoading();
        }
    };

    private ItemActionListener<Stream> itemListener = new ItemActionListener<Stream>() {
        @Override
        public void onAvatarClick(int position, Stream model, View view) {
        }

        @Override
        public void onMoreClick(int position, Stream model, View view) {
        }

        @Override
        public void onItemClick(int position, Stream model, View view) {

            try {

                // 帖子详情
                DiscoverDetailActivity.startWithStream(PersonStreamActivity.this, null, model.getId());

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public void onItemImageClick(int index, Stream model, List<ImageView> views, List<String> urls) {

            // 缩放图片预览
            photoBrowser = PreviewHelper.buildPreview(PersonStreamActivity.this, index,
                    views, urls, 0);

            // The preview is laid over the whole screen by adding it to the window's content view.
            // photoBrowser keeps the latest preview so that onKeyDown can dismiss it.
            container.addView(photoBrowser);
        }

        @Override
        public void onPraiseClick(int position, Stream model, View view) {

            if (model != null) {

                togglePraise(position, model);
            }
        }
    };

    @Override
    public int getLayoutId() {

        return R.layout.activity_person_stream;
    }

    @Override
    public void initView() {

        container = findViewById(android.R.id.content);
        avatarView = findViewById(R.id.activity_person_stream_avatar_civ);
        recyclerView = findViewById(R.id.activity_person_stream_recycler_view);
        emptyView = findViewById(R.id.activity_person_stream_empty_view);

        nameView = findViewById(R.id.activity_person_stream_name_tv);
        descView = findViewById(R.id.activity_person_stream_desc_tv);
        followButton = findViewById(R.id.activity_person_stream_follow_btv);
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

        adapter = new StreamAdapter();
        recyclerView.setIAdapter(adapter);
        recyclerView.addItemDecoration(new TopSpaceItemDecoration(DisplayUtils.dpToPx(this, 10f)));
        recyclerView.setOnLoadMoreListener(loadMoreListener);

        findViewById(R.id.activity_person_stream_back_btn).setOnClickListener(this);
        findViewById(R.id.activity_person_stream_follow_btv).setOnClickListener(this);

        adapter.setItemListener(itemListener);
    }

    @Override
    public void initListener() {

        screenWidth = DisplayUtils.getScreenWidth(this);
        // A missing or non-positive id falls back to the signed-in user's id, or to -1 when nobody
        // is signed in. No request is made unless the result is positive.
        userId = getIntent().getLongExtra("KEY_USER_ID", -1);

        if (userId <= 0) {

            userId = isLoggedIn() ? getCurrentUser().getUserId() : -1;
        }

        if (checkNetwork() && userId > 0) {

            // The list stays hidden until the first reply decides between the list and the empty
            // view.
            recyclerView.setVisibility(View.GONE);

            // lastDate is still null here, so this asks for the first page.
            MeetApi.getPersonStreams(lastDate, userId, streamCallback);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.activity_person_stream_back_btn:

                finish();
                break;

            case R.id.activity_person_stream_follow_btv:

                // The current follow state picks which call to make. The button is changed only in
                // followCallback, once the server answers.
                if (following) {

                    // 取消关注用户
                    if (checkNetwork()) {

                        MeetApi.unfollowUser(userId, followCallback);
                    }

                } else {

                    // 关注用户
                    if (checkNetwork()) {

                        MeetApi.followUser(userId, followCallback);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the topmost child of the content view is checked, so the back key closes an open
        // preview instead of leaving the screen.
        View lastView = container.getChildAt(container.getChildCount() - 1);

        if (keyCode == KeyEvent.KEYCODE_BACK && lastView instanceof PhotoPreviewView) {

            photoBrowser.dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }
}
