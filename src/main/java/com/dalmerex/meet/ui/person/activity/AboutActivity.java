/*
 * Builds the About screen: it shows the installed version name and, from values kept in
 * PreferenceStore, whether a newer version is flagged, and it opens the privacy or legal text
 * screen through LongTextActivity. The views looked up in initView are filled in initListener, so
 * that method depends on initView having run first.
 */
package com.dalmerex.meet.ui.person.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.AppInfo;
import com.dalmerex.meet.common.PreferenceStore;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.ui.base.BaseActivity;

/**
 * 关于
 */

public class AboutActivity extends BaseActivity {

    private TextView versionView;
    private TextView versionUpdateView;
    private ImageView versionUpdateIcon;

    /**
     * Launches the screen from any Context with a plain intent that carries no extras.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public HeaderConfig getHeaderConfig() {

        return new HeaderConfig(R.drawable.icon_back, "关于");
    }

    @Override
    public void initView() {

        versionView = findViewById(R.id.activity_about_version_tv);
        versionUpdateView = findViewById(R.id.activity_about_version_update_tv);
        versionUpdateIcon = findViewById(R.id.activity_about_version_update_iv);
    }

    @Override
    public void initData() {

        findViewById(R.id.layout_common_title_left_btn).setOnClickListener(this);
        findViewById(R.id.activity_about_version_layout).setOnClickListener(this);
        findViewById(R.id.activity_about_privacy_layout).setOnClickListener(this);
        findViewById(R.id.activity_about_legal_layout).setOnClickListener(this);
    }

    @Override
    public void initListener() {

        // The upgrade flag and the newest version text both come from PreferenceStore. When an
        // upgrade is flagged, the hint names the newer version and the update icon is shown.
        // Otherwise a fixed string replaces the hint and the icon is removed from the layout.
        if (PreferenceStore.isUpgrade()) {

            String versionUpdate = "最新版本" + PreferenceStore.getUpgradeNew();

            versionUpdateView.setText(versionUpdate);
            versionUpdateIcon.setVisibility(View.VISIBLE);

        } else {

            versionUpdateView.setText(getString(R.string.about_version_no_update));
            versionUpdateIcon.setVisibility(View.GONE);
        }

        // The current version name is read from the installed app through AppInfo, not from
        // preferences, so it can differ from the flagged newer version above.
        String version = "当前版本" + AppInfo.getVersionName(this);
        versionView.setText(version);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_common_title_left_btn:

                finish();
                break;

            case R.id.activity_about_privacy_layout:

                // The integer passed to LongTextActivity picks the text: 0 shows the privacy text,
                // and 1 (or any non-zero value) shows the legal agreement.
                LongTextActivity.start(this, 0);
                break;

            case R.id.activity_about_legal_layout:

                LongTextActivity.start(this, 1);
                break;
        }
    }
}
