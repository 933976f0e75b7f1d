/*
 * Shows one of two bundled texts read from the app's assets, chosen by the "key_type" extra that
 * start() puts in the intent. A value of 0 selects the privacy text and title, and any other value
 * selects the legal text and title.
 */
package com.dalmerex.meet.ui.person.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.StorageUtil;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.ui.base.BaseActivity;

/**
 * 用户隐私与法律协议
 */



public class LongTextActivity extends BaseActivity {

    private TextView contentView;

    public static void start(Context context, int type) {

        Intent intent = new Intent(context, LongTextActivity.class);
        // This extra key must match the one read in getHeaderConfig and initListener.
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_long_text;
    }

    @Override
    public HeaderConfig getHeaderConfig() {

        // A missing extra reads as 0, so an intent without it shows the privacy title.
        String title = getIntent().getIntExtra("key_type", 0) == 0 ? "用户隐私" : "法律协议";
        return new HeaderConfig(R.drawable.icon_back, title);
    }

    @Override
    public void initView() {

        contentView = findViewById(R.id.activity_long_text_tv);
    }

    @Override
    public void initData() {

        findViewById(R.id.layout_common_title_left_btn).setOnClickListener(this);
    }

    @Override
    public void initListener() {

        // The title and the asset name are decided by the same test on the same extra, so the
        // header and the body always match.
        String content = "";
        if (getIntent().getIntExtra("key_type", 0) == 0) {

            content = StorageUtil.readAssetText(this, "privacy");

        } else {

            content = StorageUtil.readAssetText(this, "legal");
        }

        contentView.setText(content);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.layout_common_title_left_btn) {

            finish();
        }
    }
}
