/*
 * Shows the signed-in user's profile (avatar, nickname, description, meet value, follow and fan
 * counts) and opens other screens from its rows. onLayoutCreated fills the view fields, initView
 * makes this fragment their click listener, and initData copies the current user into the views;
 * the latter two read fields that only onLayoutCreated assigns, so it has to run first. Each
 * onResume with a network connection asks the server for the current user, and a good reply is
 * stored in UserSession before initData redraws, so the views show the cached user until that
 * reply arrives.
 */
package com.dalmerex.meet.ui.person.profile;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.common.NetworkUtil;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.net.callback.ResultCallback;
import com.dalmerex.meet.ui.account.activity.AccountSafeActivity;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.dalmerex.meet.ui.base.CommonFragment;
import com.dalmerex.meet.ui.message.activity.FollowFanActivity;
import com.dalmerex.meet.ui.person.activity.AboutActivity;
import com.dalmerex.meet.ui.person.activity.PersonStreamActivity;
import com.dalmerex.meet.ui.setting.SettingActivity;
import com.dalmerex.meet.widget.CircleImageView;

/**
 * Person Fragment
 */
public class PersonProfileFragment extends CommonFragment implements View.OnClickListener {

    public static PersonProfileFragment newInstance() {
        return new PersonProfileFragment();
    }

    private CircleImageView avatarView;
    private TextView nickNameView;
    private TextView descriptionView;
    private TextView meetValueView;
    private TextView followCountView;
    private TextView fansCountView;
    private RelativeLayout myStreamLayout;
    private RelativeLayout accountSafeLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout aboutLayout;
    private LinearLayout followLayout;
    private LinearLayout fansLayout;

    /**
     * Receives the refreshed user requested in onResume. Only a non-null response with code 200
     * and non-null data changes anything; any other reply, and any error, leaves the views on the
     * data shown before.
     */
    private ResultCallback<NetResponse<User>> userInfoCallback = new ResultCallback<NetResponse<User>>() {
        @Override
        public void onSuccess(NetResponse<User> response) {
            // The reply can arrive after the fragment has left its host, so drawing is skipped
            // when the context or the activity is missing or the fragment is detached.
            if (context == null || getActivity() == null || isDetached())
                return;

            if (response != null &&
                    response.getCode() == 200 &&
                    response.getData() != null) {
                // Stored in the session before initData redraws, so the redraw works from the new
                // user.
                UserSession.getInstance().updateUser(response.getData());

                initData();

            }
        }

        @Override
        public void onError(Throwable t) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    public void initView() {
        avatarView.setOnClickListener(this);
        myStreamLayout.setOnClickListener(this);
        accountSafeLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // With no signed-in user nothing is written, and the views keep whatever the layout or an
        // earlier draw put there.
        if (isLoggedIn()) {
            User user = getCurrentUser();
            ImageLoader.getInstance().loadDrawable(context, user.getAvatar(), avatarView);

            int boyColor = ContextCompat.getColor(context, R.color.base_boy_color);
            // Sex 0 picks the girl colour and any other value picks the boy colour, so 1 and 2
            // both give base_boy_color.
            int borderColor = user.getSex() == 0 ?
                    ContextCompat.getColor(context, R.color.base_girl_color) : boyColor;
            avatarView.setBorderColor(borderColor);
            // Only a null nickname or description is replaced by the fixed placeholder text; an
            // empty string is shown as it is.
            nickNameView.setText(user.getNickName() != null ? user.getNickName() : "未设置昵称");
            descriptionView.setText(user.getDescription() != null ? user.getDescription() : "暂无简介");
            meetValueView.setText(String.valueOf(user.getMeetValue()));
            followCountView.setText(String.valueOf(user.getFollow()));
            fansCountView.setText(String.valueOf(user.getFans()));

            // The nickname is tappable only while it is null, and a tap opens the account-safety
            // screen through onClick. Once a nickname exists the listener is set back to null,
            // which matters when the same view is redrawn after the nickname changes.
            nickNameView.setOnClickListener(user.getNickName() != null ? null : this);
        }
    }

    @Override
    public void onLayoutCreated(View view) {
        avatarView = view.findViewById(R.id.fragment_profile_head_portrait_civ);
        nickNameView = view.findViewById(R.id.fragment_profile_nick_name_tv);
        descriptionView = view.findViewById(R.id.fragment_profile_description_tv);
        meetValueView = view.findViewById(R.id.fragment_profile_meet_value_tv);
        followCountView = view.findViewById(R.id.fragment_profile_follow_tv);
        fansCountView = view.findViewById(R.id.fragment_profile_fans_tv);
        myStreamLayout = view.findViewById(R.id.fragment_profile_my_stream_layout);
        accountSafeLayout = view.findViewById(R.id.fragment_profile_account_safe_layout);
        aboutLayout = view.findViewById(R.id.fragment_profile_about_layout);
        settingLayout = view.findViewById(R.id.fragment_profile_setting_layout);
        followLayout = view.findViewById(R.id.fragment_profile_follow_layout);
        fansLayout = view.findViewById(R.id.fragment_profile_fans_layout);
    }

    @Override
    public void onClick(View v) {
        // One listener serves several views, so the target screen is chosen by view id, and the
        // nickname view shares the account-safety case. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.fragment_profile_about_layout:
                AboutActivity.start(context);
                break;

            case R.id.fragment_profile_account_safe_layout:
            case R.id.fragment_profile_nick_name_tv:
                AccountSafeActivity.start(context);
                break;

            case R.id.fragment_profile_fans_layout:
                // FollowFanActivity gets 1 for the fans row and 0 for the follow row.
                FollowFanActivity.start(context, 1);
                break;

            case R.id.fragment_profile_follow_layout:
                FollowFanActivity.start(context, 0);
                break;

            case R.id.fragment_profile_my_stream_layout:
                PersonStreamActivity.start(context, -1L);
                break;

            case R.id.fragment_profile_setting_layout:
                SettingActivity.start(context);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //refresh user info
        if (NetworkUtil.isNetworkConnected(context))
            MeetApi.getCurrentUser(userInfoCallback);
    }
}
