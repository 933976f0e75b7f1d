/*
 * Registration screen: the user picks a sex, may pick an avatar from the photo picker, and enters
 * a name and a password; AccountPresenter then uploads the avatar and registers. The sex starts at
 * -1, and submission is refused until one of the two sex labels sets it to 0 or 1. The picked file
 * is kept in avatarFile until submit. The same fade animation pair is applied on entry in preInit
 * and on exit in finish.
 */
package com.dalmerex.meet.ui.account.activity;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.common.ViewBlur;
import com.dalmerex.meet.photo.activity.PhotoSelectActivity;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.ui.account.auth.AccountPresenter;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.widget.CircleImageView;

import java.io.File;
import java.util.List;

public class RegisterActivity extends BaseActivity {
    private TextView maleTv, femaleTv;
    private ImageView backIv;
    private Button submitBtn;
    private EditText userNameEt, passwordEt;
    private CircleImageView headPortraitView;
    private AccountPresenter authPresenter;
    // 默认为未知性别
    private int sex = -1;
    /**
     * Stays null until a photo is picked, and submit passes it to the presenter even when it is
     * null.
     */
    private File avatarFile;


    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        //在调用finish或startActivity后执行，两个参数分别是进入动画和退出动画
        overridePendingTransition(R.anim.activity_alpha_action_in, R.anim.activity_alpha_action_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        // Blurs the login background image into the root layout, passing the same 2f factor as the
        // login screen.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_login_bg);
        ViewBlur.applyBlurBackground(bitmap, findViewById(R.id.register_bg_layout), 2f);

        maleTv = findViewById(R.id.register_sex_male_tv);
        femaleTv = findViewById(R.id.register_sex_female_tv);
        backIv = findViewById(R.id.register_back_iv);
        submitBtn = findViewById(R.id.register_submit_btn);
        headPortraitView = findViewById(R.id.register_head_portrait_civ);
        userNameEt = findViewById(R.id.register_user_name_et);
        passwordEt = findViewById(R.id.register_password_et);


        maleTv.setSelected(false);
        femaleTv.setSelected(false);

        authPresenter = new AccountPresenter(this);
        // No top view is given here, only the register layout, and 380 is passed to the presenter
        // unchanged.
        authPresenter.watchKeyboard(this, null, findViewById(R.id.register_layout), 380);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(this, R.drawable.state_list_animator_z);
            submitBtn.setStateListAnimator(stateListAnimator);
        }
    }


    @Override
    public void initData() {
        maleTv.setOnClickListener(this);
        femaleTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        headPortraitView.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Pushes the back button below the status bar by setting its top margin to the status bar
        // height; the cast requires its parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backIv.getLayoutParams();
        lp.topMargin = DisplayUtils.getStatusBarHeight(this);
        backIv.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the picker started from the avatar view, and only the first
        // picked item is used. Its local path is both kept as the file and shown in the avatar
        // view, and a null or empty list throws inside the try, leaving the previous avatar in
        // place.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            List<PhotoItem> photoItems = data.getParcelableArrayListExtra("key_default_list");
            try {
                PhotoItem photo = photoItems.get(0);
                avatarFile = new File(photo.getPath());
                ImageLoader.getInstance().loadDrawable(this, photo.getPath(), headPortraitView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_sex_female_tv:
                maleTv.setSelected(false);
                femaleTv.setSelected(true);
                sex = 0;
                break;
            case R.id.register_sex_male_tv:
                maleTv.setSelected(true);
                femaleTv.setSelected(false);
                sex = 1;
                break;
            case R.id.register_submit_btn:
                // A value of -1 (no sex chosen) shows a toast instead of submitting. Otherwise
                // validation and then the network check must both pass before loading is shown and
                // the presenter starts.
                if (sex == 0 || sex == 1) {
                    String userName = userNameEt.getText().toString().trim();
                    String password = passwordEt.getText().toString().trim();
                    if (authPresenter != null && authPresenter.validateCredentials(userName, password) && checkNetwork()) {
                        showLoading();
                        authPresenter.uploadAvatarAndRegister(this, avatarFile, sex, userName, password);
                    }
                }
                else {
                    showToast("请选择性别");
                }
                break;
            case R.id.register_head_portrait_civ:
                PhotoSelectActivity.startForResult(this, 1, null, 100);
                break;
            case R.id.register_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the keyboard watching that initView set up.
        if (authPresenter != null) {
            authPresenter.stopWatching();
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void preInit() {
        //在调用finish或startActivity后执行，两个参数分别是进入动画和退出动画
        overridePendingTransition(R.anim.activity_alpha_action_in, R.anim.activity_alpha_action_out);
    }
}
