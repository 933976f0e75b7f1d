/*
 * Hosts the home screen: a four-page pager driven by a bottom tab layout, plus an upgrade check.
 * initView finds the views, initData builds MainPagerAdapter, links tab clicks to page changes and
 * registers the page listener, and initListener calls MeetApi.checkUpgrade when the network is up.
 * getCurrentFragment needs both the pager from initView and the adapter from initData. Key events
 * and activity results go first to the page on screen, found by the tag the pager adapter gives
 * its fragments. A back press that no page handles finishes the activity only when it is repeated
 * within two seconds.
 */
package com.dalmerex.meet.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.dialog.DialogUtils;
import com.dalmerex.meet.listener.DialogActionListener;
import com.dalmerex.meet.listener.ImageCallback;
import com.dalmerex.meet.listener.Marker;
import com.dalmerex.meet.common.AppInfo;
import com.dalmerex.meet.common.PreferenceStore;
import com.dalmerex.meet.common.StatusBarUtils;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.Upgrade;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.base.CommonFragment;
import com.dalmerex.meet.ui.discover.activity.PublishMomentActivity;
import com.dalmerex.meet.ui.message.fragment.MessageFragment;
import com.dalmerex.meet.widget.HomeTabLayout;
import com.dalmerex.meet.widget.NoScrollViewPager;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {

    private NoScrollViewPager viewPager;

    private HomeTabLayout tabLayout;

    private View contentShadowView;

    private MainPagerAdapter adapter;

    /**
     * 上次按返回键的时间
     */
    private long lastBackPressTime = 0;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                // When a page is selected the current item already equals position, so this
                // reloads the message page each time it is shown; instanceof is false for null, so
                // a page not yet added is skipped.
                if (position == 2 && getCurrentFragment() instanceof MessageFragment) {
                    getCurrentFragment().initData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Marker tabClickListener = new Marker() {
    };

    private RequestCallback<NetResponse<Upgrade>> upgradeCallback = new RequestCallback<NetResponse<Upgrade>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(NetResponse<Upgrade> response) {
            try {
                // On code 200 the upgrade flag and the new version name are stored before the
                // dialog appears; any other code, or a null response, clears both.
                if (response != null && response.getCode() == 200) {
                    PreferenceStore.setUpgrade(true);
                    Upgrade upgrade = response.getData();
                    PreferenceStore.setUpgradeNew(upgrade.getVersionName());
                    DialogUtils.showConfirmDialog(MainActivity.this, upgrade.getContent(), new DialogActionListener() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(Dialog dialog) {
                            dialog.dismiss();
                            // The downloaded-package check and both actions are keyed by the
                            // upgrade's version name.
                            if (AppInfo.isApkDownloaded(upgrade.getVersionName())) {
                                AppInfo.installApk(MainActivity.this, upgrade.getVersionName());
                            } else {
                                AppInfo.downloadApk(MainActivity.this, upgrade.getApkUrl(), upgrade.getVersionName());
                            }
                        }
                    });
                } else {
                    PreferenceStore.setUpgrade(false);
                    PreferenceStore.setUpgradeNew("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onFinish() {

        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return null;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.main_view_pager);
        tabLayout = findViewById(R.id.main_tab_layout);
        contentShadowView = findViewById(R.id.main_content_shadow_view);
    }

    @Override
    public void initData() {
        adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setScroll(false);
        // With four pages and a limit of 4, every page lies within the limit of any other, so
        // pages stay attached once created instead of being torn down when far away.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setOnHomeTabClickListener(new ImageCallback() {
            @Override
            public void onPublishTabClick() {
                PublishMomentActivity.start(MainActivity.this, 1);
            }

            @Override
            public void onTabClick(ImageView imageView, int position) {
                viewPager.setCurrentItem(position, false);
            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void initListener() {
        if (checkNetwork()) {
            // Skipped entirely when checkNetwork() is false, so the stored upgrade state is not
            // touched while offline.
            MeetApi.checkUpgrade(StatusBarUtils.getVersionCode(this), upgradeCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page on screen gets the result; the other pages never see it.
        CommonFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            // Unregisters the listener added in initData; the null check covers a destroy that
            // happens before initView ran.
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CommonFragment fragment = getCurrentFragment();
        boolean isHandled = false;
        if (fragment != null) {
            // The page on screen gets the key first; if it returns true, the method returns true
            // without any back handling.
            isHandled = fragment.onKeyEvent(event.getKeyCode(), event);
        }
        if (!isHandled) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                // A second back press within 2 s finishes the activity. Resetting the time to 0
                // stops a third press from counting as a second one.
                if (System.currentTimeMillis() - lastBackPressTime < 2000L) {
                    lastBackPressTime = 0;
                    finish();
                } else {
                    // The field starts at 0, so the first press always shows the toast. Example: a
                    // press at 10,000 ms stores that time and toasts; a press at 11,500 gives
                    // 1,500 < 2,000 and finishes; a press at 12,500 instead gives 2,500 and
                    // restarts the wait.
                    lastBackPressTime = System.currentTimeMillis();
                    showToast("再按一次，退出Meet");
                }

            } else {
                // Key-up events and keys other than back that the page did not handle go to the
                // default handling; an unhandled back key-down is always consumed by returning
                // true.
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void preInit() {
        overridePendingTransition(R.anim.activity_alpha_action_in, R.anim.activity_alpha_action_out);
    }

    public View getTabLayout() {
        return tabLayout;
    }

    public View getContentShadowView() {
        return contentShadowView;
    }

    /**
     * 设置底部导航图标红点是否显示
     */
    public void setTabDotVisible(boolean isVisible) {
        // Calls made before initView has found the tab layout are ignored.
        if (tabLayout != null) {
            tabLayout.setDotVisible(isVisible);
        }
    }

    /**
     * 获取当前显示Fragment
     */
    private CommonFragment getCurrentFragment() {
        int currentItemId = viewPager.getCurrentItem();
        // For page 2 this builds the tag android:switcher:<pager id>:2. It returns null if that
        // fragment has not been added yet, and the cast holds because every page from getItem is a
        // CommonFragment.
        String fragmentName = adapter.makeFragmentName(R.id.main_view_pager, currentItemId);
        return (CommonFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
    }

}
