/*
 * Edits one text value described by a CommonFixConfig, which sets the title, hint, default text,
 * length limits and the URL that receives the value. The config is read in getHeaderConfig, and
 * initView and initData both dereference it, so they rely on that method running first. Saving
 * trims the input, checks its length and posts it as a single form field. On a 200 answer it
 * returns the trimmed text to the caller and closes.
 */
package com.dalmerex.meet.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.CommonFixConfig;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.callback.RequestCallback;

/**
 * 通用的单项编辑界面：保存时把输入内容以 config 的 key 提交到 config 的地址，成功后在
 * key_common_input 下返回内容
 */
public class CommonFixActivity extends BaseActivity {

    private CommonFixConfig config;
    private EditText inputEt;
    private TextView tipTv;

    /**
     * The result reaches the caller's onActivityResult under requestCode, with RESULT_OK set only
     * after a successful save.
     */
    public static void start(Activity activity, CommonFixConfig config, int requestCode) {
        Intent intent = new Intent(activity, CommonFixActivity.class);
        intent.putExtra("key_config", config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_fix;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        // A missing extra falls back to an empty config, so later reads of config never meet null.
        config = getIntent().getParcelableExtra("key_config");
        if (config == null) {
            config = new CommonFixConfig();
        }
        return new HeaderConfig(R.drawable.icon_back, config.getTitle(), "保存");
    }

    @Override
    public void initView() {
        inputEt = findViewById(R.id.common_fix_et);
        tipTv = findViewById(R.id.common_fix_tip_tv);
        ((TextView) findViewById(R.id.common_fix_edit_title_tv)).setText(config.getEditTitle());
    }

    @Override
    public void initData() {
        inputEt.setHint(config.getEditHintText());
        inputEt.setSingleLine(config.isSingleLine());
        inputEt.setText(config.getDefaultValue());
        tipTv.setText(getLengthTip());
        tipTv.setVisibility(config.isShowMinMaxTip() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        findViewById(R.id.layout_common_title_left_btn).setOnClickListener(this);
        getRightTextView().setOnClickListener(this);
    }

    private String getLengthTip() {
        // Treats 0 or less as no limit: min 2 with max 20 gives the range tip, max 20 alone the
        // at-most tip, min 2 alone the at-least tip, and no limits an empty string.
        if (config.getMinLength() > 0 && config.getMaxLength() > 0) {
            return "长度为" + config.getMinLength() + "-" + config.getMaxLength() + "个字";
        } else if (config.getMaxLength() > 0) {
            return "最多" + config.getMaxLength() + "个字";
        } else if (config.getMinLength() > 0) {
            return "最少" + config.getMinLength() + "个字";
        }
        return "";
    }

    private void save() {
        final String value = inputEt.getText().toString().trim();
        // Length is taken on the trimmed text in UTF-16 units, so a character outside the Basic
        // Multilingual Plane counts as two; on failure the same tip is shown as a toast.
        if ((config.getMinLength() > 0 && value.length() < config.getMinLength())
                || (config.getMaxLength() > 0 && value.length() > config.getMaxLength())) {
            showToast(getLengthTip());
            return;
        }
        // With no URL there is nowhere to post, so the save stops here.
        if (TextUtils.isEmpty(config.getNetUrl()) || !checkNetwork()) {
            return;
        }
        MeetApi.postFormField(config.getKey(), value, config.getNetUrl(), new RequestCallback<NetResponse<String>>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                // A null response shows nothing; a non-200 one shows the server's msg, or an empty
                // toast when msg is null.
                if (response != null && response.getCode() == 200) {
                    showToast("修改成功");
                    // The caller receives the trimmed value, not the raw input.
                    setResult(RESULT_OK, new Intent().putExtra("key_common_input", value));
                    finish();
                } else if (response != null) {
                    showToast(response.getMsg() != null ? response.getMsg() : "");
                }
            }

            @Override
            public void onError(Throwable t) {
                showToast("修改失败，系统异常");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the title's right text saves; any other click, including the back button registered
        // in initListener, goes to the base handler.
        if (v.getId() == R.id.layout_common_title_right_tv) {
            save();
        } else {
            super.onClick(v);
        }
    }
}
