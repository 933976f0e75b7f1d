/*
 * Shows one stream post with its author, photos, praise count, paged comment list, follow button
 * and a bottom comment box that can also reply to a chosen comment. The two start methods put the
 * stream id into the Intent, along with either a photo count or a Parcelable Stream; initView
 * binds any passed Stream, and initListener reads the id and fires the detail request and the
 * first comment-page request. The request callbacks write the results back into the views. Shared
 * fields carry state between those callbacks, the scroll listener, the keyboard callback and the
 * click handlers: the paging cursor lastCommentDate, the reply target replyCommentId and
 * replyScrollOffset, and the follow state.
 */
package com.dalmerex.meet.ui.discover.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.OnItemClickListener;
import com.dalmerex.meet.listener.OnItemTapListener;
import com.dalmerex.meet.common.CsvUtil;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.common.TimeUtil;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.net.bean.StreamComment;
import com.dalmerex.meet.net.bean.StreamDetail;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.dalmerex.meet.ui.account.input.EditTextWatcher;
import com.dalmerex.meet.ui.account.input.KeyboardListener;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.discover.adapter.StreamCommentAdapter;
import com.dalmerex.meet.ui.person.activity.PersonStreamActivity;
import com.dalmerex.meet.widget.BorderTextView;
import com.dalmerex.meet.widget.CircleImageView;
import com.dalmerex.meet.widget.DiscoverImageView;
import com.dalmerex.meet.widget.PraiseView;
import com.dalmerex.meet.widget.irecycler.IRecyclerView;

import java.util.List;

/**
 * 动态详情
 */
public class DiscoverDetailActivity extends BaseActivity implements OnItemClickListener<StreamComment>,
        OnItemTapListener<StreamComment> {

    private CircleImageView mAvatarView;
    private TextView mNickNameView;
    private TextView mTimeView;
    private TextView mContentView;
    private BorderTextView mFollowButton;
    private DiscoverImageView mPhotoImage;
    private ImageView mShareWxButton;
    private ImageView mShareWxMomentButton;
    private ImageView mShareQqButton;
    private ImageView mShareQqMomentButton;
    private ImageView mShareSinaButton;

    private TextView mCommentView;
    private IRecyclerView mCommentRecyclerView;
    private TextView mNoCommentView;

    private LinearLayout mPraiseLayout;
    private TextView mPraiseCountView;
    private PraiseView mPraiseView;

    private NestedScrollView mScrollView;
    private LinearLayout mBottomEditLayout;
    private EditText mCommentEdit;
    private TextView mSendView;

    private KeyboardListener mKeyboardHelper;
    private EditTextWatcher mCommentTextWatcher;
    /**
     * Records whether the box held text at the last change, so the send button is restyled only
     * when the text goes from empty to non-empty or back.
     */
    private boolean hasCommentText = false;
    /**
     * Stays 0 until initListener reads the extra; every request path checks streamId > 0 first.
     */
    private long streamId;
    /**
     * -1 means a plain comment. onItemTapped sets it to the tapped comment's id, and a successful
     * send or the keyboard closing puts it back to -1.
     */
    private long replyCommentId = -1;
    /**
     * Paging cursor. Empty asks for the first page and makes commentListCallback replace the
     * adapter data; otherwise it holds the date of the last loaded comment and the new page is
     * appended.
     */
    private String lastCommentDate = "";
    private StreamCommentAdapter mCommentAdapter;
    /**
     * Set in the comment callback's onStart and cleared in its onFinish; the scroll listener asks
     * for no page while it is true, which avoids duplicate page requests.
     */
    private boolean commentLoading = false;
    /**
     * Screen y of the bottom edge of the tapped comment; 0 means no reply scroll is pending.
     */
    private int replyScrollOffset;
    /**
     * False when no Stream came with the Intent, so the detail response must bind the views.
     */
    private boolean streamAvailable = true;
    private boolean following = false;
    /**
     * -1 until bindStream runs; the follow click does nothing while it is negative.
     */
    private long streamUserId = -1;

    /**
     * Passes no Stream, so the page is bound from the detail response; the photo count lets
     * initView call setImageCount before that data arrives.
     */
    public static void start(Context context, long streamId, int imageCount) {
        Intent intent = new Intent(context, DiscoverDetailActivity.class);
        intent.putExtra("key_stream_id", streamId);
        intent.putExtra("key_stream_photo", imageCount);
        context.startActivity(intent);
    }

    /**
     * Passes a Parcelable Stream so the page renders at once; the photo-count extra is absent and
     * reads back as -1.
     */
    public static void startWithStream(Context context, Stream stream, long streamId) {
        Intent intent = new Intent(context, DiscoverDetailActivity.class);
        intent.putExtra("key_stream_id", streamId);
        intent.putExtra("key_stream", stream);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discover_detail;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(R.drawable.icon_back, "动态详情");
    }

    @Override
    public void initView() {
        mAvatarView = findViewById(R.id.discover_detail_head_civ);
        mNickNameView = findViewById(R.id.discover_detail_nick_name_tv);
        mTimeView = findViewById(R.id.discover_detail_time_tv);
        mContentView = findViewById(R.id.discover_detail_content_tv);
        mFollowButton = findViewById(R.id.discover_detail_follow_iv);
        mPhotoImage = findViewById(R.id.discover_detail_image_iv);
        mShareWxButton = findViewById(R.id.discover_detail_share_wx_iv);
        mShareWxMomentButton = findViewById(R.id.discover_detail_share_wx_moment_iv);
        mShareQqButton = findViewById(R.id.discover_detail_share_qq_iv);
        mShareQqMomentButton = findViewById(R.id.discover_detail_share_qq_moment_iv);
        mShareSinaButton = findViewById(R.id.discover_detail_share_sina_iv);
        mCommentView = findViewById(R.id.discover_detail_comment_tv);
        mNoCommentView = findViewById(R.id.discover_detail_no_comment);
        mCommentRecyclerView = findViewById(R.id.discover_detail_comment_recycler_view);
        mPraiseLayout = findViewById(R.id.discover_detail_praise_layout);
        mPraiseCountView = findViewById(R.id.discover_detail_praise_count_tv);
        mPraiseView = findViewById(R.id.discover_detail_praise_view);
        mScrollView = findViewById(R.id.discover_detail_nested_scroll_view);
        mBottomEditLayout = findViewById(R.id.discover_detail_bottom_edit_layout);
        mCommentEdit = findViewById(R.id.discover_detail_comment_et);
        mSendView = findViewById(R.id.discover_detail_send_tv);

        mKeyboardHelper = new KeyboardListener(this);
        mKeyboardHelper.setListener(mKeyboardListener);

        //绑定传入的动态数据
        Stream stream = getIntent().getParcelableExtra("key_stream");
        bindStream(stream);
        //设置图片
        int imageCount = getIntent().getIntExtra("key_stream_photo", -1);
        // With start(ctx, id, 3) this calls setImageCount(3). With startWithStream the count is -1
        // and the stream is non-null, so bindStream has already set the data source. With neither,
        // the data source is set to null.
        if (imageCount > 0) {
            mPhotoImage.setImageCount(imageCount);
        } else if (stream == null) {
            mPhotoImage.setDataSource(null);
        }
    }

    @Override
    public void initData() {
        mShareWxButton.setOnClickListener(this);
        mShareWxMomentButton.setOnClickListener(this);
        mShareQqButton.setOnClickListener(this);
        mShareQqMomentButton.setOnClickListener(this);
        mShareSinaButton.setOnClickListener(this);
        // The list scrolls inside the NestedScrollView, so loading more pages is driven by the
        // outer scroll listener below rather than by the list itself.
        mCommentRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mCommentRecyclerView.setLayoutManager(linearLayoutManager);
        mCommentAdapter = new StreamCommentAdapter();
        mCommentRecyclerView.setIAdapter(mCommentAdapter);
        // This activity receives both comment item events: onItemClick opens the commenter's page
        // and onItemTapped starts a reply.
        mCommentAdapter.setClickListener(this);
        mCommentAdapter.setListener(this);

        mPraiseLayout.setOnClickListener(this);
        mSendView.setOnClickListener(this);
        //评论输入事件
        mCommentTextWatcher = new EditTextWatcher(mCommentEdit, mCommentTextListener);
        mCommentEdit.addTextChangedListener(mCommentTextWatcher);

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Skips while a comment page is in flight, so repeated scroll events at the bottom
                // send only one request.
                if (!commentLoading) {
                    int lastPos = mCommentRecyclerView.getLayoutManager().getItemCount();
                    //滚动到底部时加载更多评论
                    if (mCommentRecyclerView.isLoadMoreEnabled() && lastPos > 1 && scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            checkNetwork() && streamId > 0 && mCommentAdapter.getItemCount() > 0) {
                        // The last loaded comment's date becomes the cursor, which also makes the
                        // callback append the page rather than replace the list.
                        lastCommentDate = ((StreamComment) mCommentAdapter.getItem(mCommentAdapter.getItemCount() - 1)).getDate();
                        MeetApi.getStreamComments(streamId, lastCommentDate, commentListCallback);
                    }
                }
            }
        });
        //关注
        mFollowButton.setOnClickListener(this);
        //点击跳转用户个人页面
        mAvatarView.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // A missing extra gives -1, and then neither request is sent.
        streamId = getIntent().getLongExtra("key_stream_id", -1);
        if (checkNetwork() && streamId > 0) {
            MeetApi.getStreamDetail(streamId, streamDetailCallback);
            // lastCommentDate is still empty here, so this is the first page and it replaces the
            // adapter data.
            MeetApi.getStreamComments(streamId, lastCommentDate, commentListCallback);
        }
    }

    /**
     * 获取动态详情回调
     */
    private RequestCallback<NetResponse<StreamDetail>> streamDetailCallback = new RequestCallback<NetResponse<StreamDetail>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(NetResponse<StreamDetail> response) {
            // Only a 200 code with a non-null body is used; errors and other codes leave the page
            // unchanged.
            if (response != null && response.getCode() == 200 && response.getData() != null) {
                Stream stream = response.getData().getStreamBean();
                //已登录且不是自己的动态时显示关注状态
                if (UserSession.getInstance().isLoggedIn() && stream != null &&
                        UserSession.getInstance().getUser().getUserId() != stream.getUserId()) {
                    following = response.getData().isFollow();
                    mFollowButton.setIsBorderMode(!following);
                    mFollowButton.setText(following ? "已关注" : "关注");
                    mFollowButton.setBorderColor(R.color.black1);
                    showFollowButton();
                }
                //未绑定界面数据情况下
                if (!streamAvailable && stream != null) {
                    bindStream(stream);
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * 绑定动态数据
     */
    private void bindStream(Stream stream) {
        // A null stream leaves the views untouched and flags that the detail response has to fill
        // them.
        if (stream == null) {
            streamAvailable = false;
            return;
        }
        streamUserId = stream.getUserId();
        ImageLoader.getInstance().loadDrawable(this, stream.getAvatar(), mAvatarView);
        // Sex 0 gets the girl border color; any other value gets the boy color.
        if (stream.getSex() == 0) {
            mAvatarView.setBorderColor(ContextCompat.getColor(this, R.color.base_girl_color));
        } else {
            mAvatarView.setBorderColor(ContextCompat.getColor(this, R.color.base_boy_color));
        }
        if (!TextUtils.isEmpty(stream.getContent())) {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setText(stream.getContent());
        } else {
            mContentView.setVisibility(View.GONE);
        }
        // Falls back to the user name when the nickname is null.
        mNickNameView.setText(stream.getNickName() != null ? stream.getNickName() : stream.getUserName());
        mTimeView.setText(TimeUtil.timeAgo(stream.getDate()));
        // The photo field is split into a list by CsvUtil and handed to the image view.
        mPhotoImage.setDataSource(CsvUtil.splitToList(stream.getPhoto()));
        //要登录情况下用户并且是自己的动态隐藏关注按钮
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUser().getUserId() == stream.getUserId()) {
            mFollowButton.setVisibility(View.GONE);
        }
        //评论
        String text = getString(R.string.discover_detail_comment) + " " + stream.getComment();
        mCommentView.setText(text);
        //点赞
        mPraiseCountView.setText(String.valueOf(stream.getPraise()));
        // The praised flag picks which of the two states the praise view shows.
        if (stream.isPraise()) {
            mPraiseView.showPraised(false);
        } else {
            mPraiseView.showUnpraised(false);
        }
    }

    /**
     * 获取评论回调
     */
    private RequestCallback<NetResponse<List<StreamComment>>> commentListCallback = new RequestCallback<NetResponse<List<StreamComment>>>() {
        @Override
        public void onStart() {
            commentLoading = true;
        }

        @Override
        public void onSuccess(NetResponse<List<StreamComment>> response) {
            try {
                if (response != null && response.getCode() == 200) {
                    List<StreamComment> commentList = response.getData();
                    // An empty cursor means first page or a refresh after sending, so the list is
                    // replaced; otherwise the page is appended after the loaded comments.
                    if (TextUtils.isEmpty(lastCommentDate)) {
                        mCommentAdapter.setData(commentList);
                    } else {
                        mCommentAdapter.addAll(commentList);
                    }
                    // A page with fewer than 10 items is treated as the last: load-more is
                    // switched off and the end status is set. With 7 items paging stops; with 10,
                    // the next scroll to the bottom asks for another page.
                    if (commentList != null && commentList.size() < 10) {
                        mCommentRecyclerView.setLoadMoreEnabled(false);
                        mCommentRecyclerView.setLoadMoreStatus(true, "");
                    } else {
                        mCommentRecyclerView.loadMoreComplete();
                    }
                }
                //根据评论数量切换显示
                if (mCommentAdapter.getItemCount() == 0) {
                    mCommentRecyclerView.setVisibility(View.GONE);
                    mNoCommentView.setVisibility(View.VISIBLE);
                } else {
                    mCommentRecyclerView.setVisibility(View.VISIBLE);
                    mNoCommentView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onFinish() {
            // Clears the flag set in onStart so the scroll listener may request again.
            commentLoading = false;
        }
    };

    /**
     * 关注/取消关注回调
     */
    private RequestCallback<NetResponse<String>> followCallback = new RequestCallback<NetResponse<String>>() {
        @Override
        public void onStart() {
            // Shows the loading indicator for the follow or unfollow request; onFinish hides it.
            showLoading();
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            try {
                if (response != null && response.getCode() == 200) {
                    //关注/取消关注
                    following = !following;
                    showToast(response.getMsg());
                    mFollowButton.setIsBorderMode(!following);
                    mFollowButton.setText(following ? "已关注" : "关注");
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
        public void onError(Throwable throwable) {
            try {
                showToast(getString(R.string.net_error));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    /**
     * 发送评论回调
     */
    private RequestCallback<NetResponse<String>> commentSendCallback = new RequestCallback<NetResponse<String>>() {
        @Override
        public void onStart() {
            // Disables send while a comment is in flight so repeated taps do not post it twice;
            // onFinish turns it back on.
            setSendEnabled(false);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            try {
                if (response != null && response.getCode() == 200) {
                    // Uses the server message when present, otherwise the default success text.
                    showToast(response.getMsg() != null ? response.getMsg() : "回复成功");
                    mCommentEdit.setText("");
                    hideKeyboard(mCommentEdit);
                    //获取最新评论
                    lastCommentDate = "";
                    replyCommentId = -1;
                    mCommentRecyclerView.setLoadMoreEnabled(true);
                    MeetApi.getStreamComments(streamId, lastCommentDate, commentListCallback);
                } else if (response != null) {
                    showToast(response.getMsg());
                } else {
                    onError(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            try {
                // Any failure to send shows the base activity's network error.
                showNetworkError();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            setSendEnabled(true);
        }
    };

    /**
     * 键盘事件处理
     */
    private KeyboardListener.KeyboardCallback mKeyboardListener = new KeyboardListener.KeyboardCallback() {
        @Override
        public void onKeyboardChanged(boolean state, final int keyboardHeight) {
            // When the keyboard opens, a bottom margin equal to its height lifts the input bar
            // above it. After 200 ms the scroll view moves so that a tapped comment sits just
            // above the input bar.
            if (state) {
                //状态改变键盘出现
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBottomEditLayout.getLayoutParams();
                lp.bottomMargin = keyboardHeight;
                mBottomEditLayout.setLayoutParams(lp);
                mCommentEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //状态改变键盘出现,滚动响应评论可见
                        if (replyScrollOffset > 0) {
                            // The target line is the screen height minus 6 dp, the input height
                            // and the keyboard height; offset is that line minus the comment's
                            // bottom edge. With a 1920 px screen, 6 dp as 18 px, a 120 px input,
                            // an 800 px keyboard and a bottom edge at 1500, offset is -518, so the
                            // view scrolls down 518 px.
                            int offset = DisplayUtils.getScreenHeight(DiscoverDetailActivity.this)
                                    - DisplayUtils.dpToPx(DiscoverDetailActivity.this, 6.0F)
                                    - mCommentEdit.getMeasuredHeight()
                                    - keyboardHeight
                                    - replyScrollOffset;
                            mScrollView.fling(-offset);
                            mScrollView.smoothScrollBy(0, -offset);
                        }
                    }
                }, 200);

            } else {
                //状态改变键盘隐藏
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBottomEditLayout.getLayoutParams();
                // When the keyboard closes, the margin goes back to 0 so the input bar returns to
                // the bottom.
                lp.bottomMargin = 0;
                mBottomEditLayout.setLayoutParams(lp);
                //重置状态
                String hint = getString(R.string.discover_detail_comment_hint);
                mCommentEdit.setHint(hint);
                // Clearing the offset, the reply id and restoring the plain hint ends reply mode
                // once the keyboard closes.
                replyScrollOffset = 0;
                replyCommentId = -1;
            }
        }
    };

    /**
     * 评论输入事件发送按钮可点击
     */
    private EditTextWatcher.TextChangeCallback mCommentTextListener = new EditTextWatcher.TextChangeCallback() {
        @Override
        public void onTextChanged(EditText v, String text) {
            //发送状态
            if (text != null && text.length() > 0 && !hasCommentText) {
                setSendEnabled(true);
                hasCommentText = true;
            } else if (text != null && text.length() == 0) {
                setSendEnabled(false);
                hasCommentText = false;
            }
        }
    };

    /**
     * 设置发送按钮样式
     */
    private void setSendEnabled(boolean enable) {
        // Enabled shows the blue shape with white text; disabled shows the gray shape with gray
        // text and also blocks clicks.
        if (enable) {
            mSendView.setBackgroundResource(R.drawable.shape_corner_blue);
            mSendView.setTextColor(ContextCompat.getColor(this, R.color.white));
            mSendView.setEnabled(true);
        } else {
            mSendView.setBackgroundResource(R.drawable.shape_corner_gray);
            mSendView.setTextColor(ContextCompat.getColor(this, R.color.main_gray_color));
            mSendView.setEnabled(false);
        }
    }

    /**
     * 关注按钮缩放显示动画
     */
    private void showFollowButton() {
        // Scales the button from 0 to full size on both axes over 300 ms after a 200 ms delay.
        // Visibility is set at the same 200 ms mark, so the button appears at scale 0 and grows.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mFollowButton, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mFollowButton, "scaleY", 0f, 1f);
        AnimatorSet detailAnimSet = new AnimatorSet();
        detailAnimSet.playTogether(scaleX, scaleY);
        detailAnimSet.setDuration(300);
        detailAnimSet.setInterpolator(new LinearInterpolator());
        detailAnimSet.setStartDelay(200);
        detailAnimSet.start();
        mFollowButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFollowButton.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    //评论点击事件
    @Override
    public void onItemTapped(int position, StreamComment item, View view) {
        // Starts a reply: focuses the box, opens the keyboard, shows the target's nickname, or
        // user name when the nickname is null, as the hint, and stores the target id for the send
        // request.
        if (item == null) return;
        try {
            //获取焦点
            mCommentEdit.requestFocus();
            //显示键盘
            showKeyboard(mCommentEdit);
            //显示回复用户名
            String text = "回复：" + (item.getNickName() != null ? item.getNickName() : item.getUserName());
            mCommentEdit.setHint(text);
            //保存回复id
            replyCommentId = item.getId();
            //计算滚动平移值
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Stores the comment's bottom edge on screen for the keyboard callback; a view whose
            // top is at 1300 with height 200 gives 1500.
            replyScrollOffset = location[1] + view.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //评论用户点击跳转用户个人页面
    @Override
    public void onItemClick(int position, StreamComment item, View view) {
        // Opens the commenter's personal page; exceptions are caught and printed.
        if (item != null) {
            try {
                PersonStreamActivity.start(this, item.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button id comes from the shared title layout.
            case R.id.layout_common_title_left_btn: //返回
                finish();
                break;
            case R.id.discover_detail_send_tv: //发送评论
                // Sending needs login and a network. Content is trimmed, so text of only spaces
                // gets the empty-content toast. replyCommentId is sent as -1 for a plain comment
                // or as the target id for a reply.
                if (isLoggedIn() && checkNetwork()) {
                    String content = mCommentEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToast("评论内容不能为空！");
                        break;
                    }
                    hideKeyboard(mCommentEdit);
                    MeetApi.postStreamComment(streamId, content, replyCommentId, commentSendCallback);
                }
                break;
            case R.id.discover_detail_follow_iv://关注
                // Follow needs a bound stream. The request is chosen from the current following
                // flag, and followCallback flips the flag on success.
                if (streamUserId >= 0) {
                    if (following) {
                        if (checkNetwork()) {
                            //已关注
                            MeetApi.unfollowUser(streamUserId, followCallback);
                        }
                    } else {
                        //未关注
                        if (checkNetwork()) {
                            MeetApi.followUser(streamUserId, followCallback);
                        }
                    }
                }
                break;
            case R.id.discover_detail_head_civ: //用户页
                // Opens the stream author's page with the id stored by bindStream.
                PersonStreamActivity.start(this, streamUserId);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener and removes the text watcher added in initData, so
        // neither calls back into this destroyed activity.
        if (mKeyboardHelper != null) {
            mKeyboardHelper.unregister();
        }
        if (mCommentTextWatcher != null) {
            mCommentEdit.removeTextChangedListener(mCommentTextWatcher);
        }
    }
}
