/*
 * Hosts a login form and a register form on one screen and flips between them. It implements
 * AccountView so that LoginFlow can read the inputs and show or hide errors, while LoginFlow
 * handles validation, animation and keyboard watching. initView binds the views, initData wires
 * the clicks, styles the submit buttons and creates LoginFlow, and initListener sets a blurred
 * background. Form index 0 means login and 1 means register, both in showErrorText/hideErrorText
 * and in shrinkAndReveal. LoginFlow's isFrontShowing decides which form's fields the getters read,
 * and the helper is released in onDestroy.
 */
package com.dalmerex.meet.ui.account.activity;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ViewBlur;
import com.dalmerex.meet.ui.account.auth.LoginFlow;
import com.dalmerex.meet.ui.account.input.AccountView;
import com.dalmerex.meet.ui.base.BaseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener, AccountView {


    /**
     * Created in initData; until then, the user name and password getters return an empty string.
     */
    private LoginFlow loginFormHelper;
    private Button loginSubmitBtn, registerSubmitBtn, registerLoginBtn, loginRegisterBtn;
    private EditText loginUserEt, loginPwdEt, registerUserEt, registerPwdEt;
    private TextView loginErrorTv, registerErrorTv, sexResultTv;
    private ImageButton femaleIb, maleIb;
    private LinearLayout registerRootLayout, loginTopLayout;
    private RelativeLayout loginBottomLayout;
    private View progressView, loginContent, registerContent;
    private ImageView loginBgIv;
    /**
     * -1 means no sex has been chosen yet; 0 is female and 1 is male. It is passed to
     * validateRegistration through getSelectedSex.
     */
    private int selectedSex = -1;


    /**
     * The error line is shown and updated only when the text is non-null. Null text leaves the
     * current state as it is, and any form index other than 0 or 1 is ignored.
     */
    @Override
    public void showErrorText(int form, String text) {
        // 0: login form, 1: register form
        if (form == 0 && loginErrorTv != null && text !=null) {
            if (loginErrorTv.getVisibility() != View.VISIBLE) {
                loginErrorTv.setVisibility(View.VISIBLE);
            }
            loginErrorTv.setText(text);
        }
        else if (form == 1 && registerErrorTv != null && text !=null) {
            if (registerErrorTv.getVisibility() != View.VISIBLE) {
                registerErrorTv.setVisibility(View.VISIBLE);
            }
            registerErrorTv.setText(text);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so hiding the error does not shift the form layout. Unlike
     * showErrorText, this assumes the views are already bound.
     */
    @Override
    public void hideErrorText(int form) {
        if (form == 0) {
            if (loginErrorTv.getVisibility() != View.INVISIBLE) {
                loginErrorTv.setVisibility(View.INVISIBLE);
            }
        }
        else if (form == 1) {
            if (registerErrorTv.getVisibility() != View.INVISIBLE) {
                registerErrorTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads the field of whichever form LoginFlow reports as in front: the login form when
     * isFrontShowing is true, the register form otherwise. Returns an empty string if the helper
     * or the matching field is missing.
     */
    @Override
    public String getUserNameText() {
        if (loginFormHelper == null) return "";
        if (loginFormHelper.isFrontShowing() && loginUserEt != null) {
            return loginUserEt.getText().toString().trim();
        }
        else if (!loginFormHelper.isFrontShowing() && registerUserEt != null){
            return registerUserEt.getText().toString().trim();
        }
        return "";
    }

    /**
     * Returns the trimmed password of the visible form.
     */
    @Override
    public String getPasswordText() {
        if (loginFormHelper == null) return "";
        if (loginFormHelper.isFrontShowing() && loginPwdEt != null) {
            return loginPwdEt.getText().toString().trim();
        }
        else if (!loginFormHelper.isFrontShowing() && registerPwdEt != null){
            return registerPwdEt.getText().toString().trim();
        }

        return "";
    }

    /**
     * Boxes selectedSex, so -1 reaches validateRegistration when no sex has been chosen.
     */
    @Override
    public Integer getSelectedSex() {
        return selectedSex;
    }

    @Override
    public View getLoginForm() {
        return loginContent;
    }

    @Override
    public View getRegisterForm() {
        return registerContent;
    }

    @Override
    public View getProgressView() {
        return progressView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }




    @Override
    public void initView() {
        loginSubmitBtn = findViewById(R.id.layout_login_submit_btn);
        registerSubmitBtn = findViewById(R.id.layout_register_submit_btn);
        registerLoginBtn = findViewById(R.id.register_login_btn);
        loginRegisterBtn = findViewById(R.id.login_register_btn);

        loginUserEt = findViewById(R.id.layout_login_user_et);
        loginPwdEt = findViewById(R.id.layout_login_pwd_et);
        loginErrorTv = findViewById(R.id.layout_login_error_tv);

        femaleIb = findViewById(R.id.register_sex_female_ib);
        maleIb = findViewById(R.id.register_sex_male_ib);
        sexResultTv = findViewById(R.id.register_sex_result_tv);

        registerUserEt = findViewById(R.id.layout_register_user_et);
        registerPwdEt = findViewById(R.id.layout_register_pwd_et);
        registerErrorTv = findViewById(R.id.layout_register_error_tv);
        registerRootLayout = findViewById(R.id.register_root_layout);

        progressView = findViewById(R.id.layout_login_progress);
        loginContent = findViewById(R.id.layout_login_content);
        registerContent = findViewById(R.id.layout_register_content);
        loginTopLayout = findViewById(R.id.login_top_layout);
        loginBottomLayout = findViewById(R.id.login_bottom_layout);
        loginBgIv = findViewById(R.id.login_bg_iv);



    }

    @Override
    public void initData() {
        loginSubmitBtn.setOnClickListener(this);
        registerSubmitBtn.setOnClickListener(this);
        registerLoginBtn.setOnClickListener(this);
        loginRegisterBtn.setOnClickListener(this);
        femaleIb.setOnClickListener(this);
        maleIb.setOnClickListener(this);

        // StateListAnimator only exists from API 21, so older devices keep the default button
        // elevation. An animator drives one view, so each button gets its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(this, R.drawable.state_list_animator_z);
            loginSubmitBtn.setStateListAnimator(stateListAnimator);
            registerSubmitBtn.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.drawable.state_list_animator_z));
        }

        // LoginFlow runs the entry animations on the top and bottom layouts, registers keyboard
        // watching for both, prepares the flip animators for the two forms, and attaches a watcher
        // to each of the four input fields.
        loginFormHelper = new LoginFlow(this);
        loginFormHelper.slideInWithFade(loginTopLayout);
        loginFormHelper.fadeInSlowly(loginBottomLayout);
        loginFormHelper.watchKeyboard(this, loginTopLayout, loginBottomLayout);
        loginFormHelper.initFlipAnimators(loginContent, registerContent, loginBottomLayout);
        loginFormHelper.bindTextWatcher(loginUserEt);
        loginFormHelper.bindTextWatcher(loginPwdEt);
        loginFormHelper.bindTextWatcher(registerUserEt);
        loginFormHelper.bindTextWatcher(registerPwdEt);

    }

    @Override
    public void initListener() {
        // The splash image is decoded from resources and blurred into the background ImageView
        // with a factor of 2f.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
        ViewBlur.applyBlurBackground(bitmap, loginBgIv, 2f);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_login_submit_btn:
                //验证用户输入数据
                if (loginFormHelper.validateCredentials(getUserNameText(), getPasswordText())) {
                    hideKeyboard(loginSubmitBtn);

                    float targetSize = loginSubmitBtn.getMeasuredWidth();
                    loginFormHelper.shrinkAndReveal(0, loginContent, progressView, targetSize);

                }
                break;
            case R.id.layout_register_submit_btn:
                //验证用户输入数据
                if (loginFormHelper.validateRegistration(getUserNameText(), getPasswordText(), getSelectedSex())) {
                    hideKeyboard(loginSubmitBtn);

                    float targetSize = registerSubmitBtn.getMeasuredWidth();
                    loginFormHelper.shrinkAndReveal(1, registerContent, progressView, targetSize);

                }
                break;

            case R.id.login_register_btn:
            case R.id.register_login_btn:
                // Both switch buttons call the same toggle with both form views.
                loginFormHelper.toggleFlip(loginContent, registerContent);
                break;

            // Choosing a sex records its code, updates the result label, marks only the chosen
            // button as selected, and gives the register background a red shape for female and a
            // blue one for male.
            case R.id.register_sex_female_ib:
                selectedSex = 0 ;
                sexResultTv.setText("已选：女");
                femaleIb.setSelected(true);
                maleIb.setSelected(false);
                registerRootLayout.setBackgroundResource(R.drawable.shape_radius_red_bg);
                break;

            case R.id.register_sex_male_ib:
                selectedSex = 1 ;
                sexResultTv.setText("已选：男");
                femaleIb.setSelected(false);
                maleIb.setSelected(true);
                registerRootLayout.setBackgroundResource(R.drawable.shape_radius_blue_bg);
                break;

            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released only if initData created it.
        if (loginFormHelper != null) {
            loginFormHelper.release();
        }
    }
}
