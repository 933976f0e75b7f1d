/*
 * A single-form login screen. AccountPresenter watches the keyboard for the top view and the
 * middle layout, validates the credentials and performs the login; the activity only reads the
 * fields, shows loading and opens RegisterActivity. The presenter created in initData is stopped
 * in onDestroy.
 */
package com.dalmerex.meet.ui.account.activity;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.ui.account.auth.AccountPresenter;
import com.dalmerex.meet.ui.base.BaseActivity;

public class LoginNewActivity extends BaseActivity {
    private EditText userEt, passwordEt;
    private Button submitBtn, registerBtn;
    private TextView topView;
    private LinearLayout midLayout;
    private AccountPresenter authPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    public void initView() {
        userEt = findViewById(R.id.login_new_user_et);
        passwordEt = findViewById(R.id.login_new_password_et);
        submitBtn = findViewById(R.id.login_new_submit_btn);
        registerBtn = findViewById(R.id.login_new_register_btn);
        topView = findViewById(R.id.login_new_top_view);
        midLayout = findViewById(R.id.login_new_mid_layout);
    }

    @Override
    public void initData() {
        submitBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

        authPresenter = new AccountPresenter(this);
        authPresenter.watchKeyboard(this, topView, midLayout);

        // StateListAnimator exists only from API 21, so older devices keep the default elevation
        // of the submit button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(this, R.drawable.state_list_animator_z);
            submitBtn.setStateListAnimator(stateListAnimator);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_new_submit_btn:
                String userName = userEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();
                // Because of the && order, the network is checked only after the input passes
                // validation. When both pass, the keyboard is hidden and loading is shown before
                // the presenter starts the login with the trimmed values.
                if (authPresenter.validateCredentials(userName, password) && checkNetwork()) {
                    hideKeyboard(userEt);
                    showLoading();
                    authPresenter.login(userName, password);
                }
                break;

            case R.id.login_new_register_btn:
                RegisterActivity.start(this);
                break;

            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Applies the same fade animation pair that RegisterActivity uses.
        overridePendingTransition(R.anim.activity_alpha_action_in, R.anim.activity_alpha_action_out);
    }

}
