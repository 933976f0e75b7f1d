/*
 * Tests the main screen's tab bar, the upgrade check at startup and the two-press back exit, with
 * the stub server started and an account logged in before each test. tab() digs a tab's button out
 * of HomeTabLayout, and shown() finds the pager's current fragment by the tag FragmentPagerAdapter
 * gives it. The upgrade tests set the server's upgrade answer relative to the app's own version
 * code. They then check the dialog, the flags kept in PreferenceStore and the DownloadManager
 * request count.
 */
package com.dalmerex.meet.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.common.PreferenceStore;
import com.dalmerex.meet.common.StatusBarUtils;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.discover.activity.PublishMomentActivity;
import com.dalmerex.meet.ui.discover.fragment.DiscoverFragment;
import com.dalmerex.meet.ui.message.fragment.MessageFragment;
import com.dalmerex.meet.ui.person.profile.PersonProfileFragment;
import com.dalmerex.meet.ui.search.recommend.RecommendFragment;
import com.dalmerex.meet.widget.HomeTabLayout;
import com.dalmerex.meet.widget.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MeetServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.login("mainuser", "secret1", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tab button at index i of the five (the "+" is 2; the Messages icon sits in a frame at 3). */
    static View tab(MainActivity activity, int i) {
        View child = ((HomeTabLayout) activity.findViewById(R.id.main_tab_layout)).getChildAt(i);
        // A child that is a ViewGroup is a frame around the real button, so its first child is
        // returned, as for the Messages tab.
        return child instanceof ViewGroup ? ((ViewGroup) child).getChildAt(0) : child;
    }

    private static Fragment shown(MainActivity activity) {
        NoScrollViewPager pager = activity.findViewById(R.id.main_view_pager);
        // FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>,
        // so the current page is found without holding the adapter.
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.main_view_pager + ":" + pager.getCurrentItem());
    }

    @Test
    public void opensOnDiscoverAndEachTabShowsItsPageWhilePlusOpensPublishing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof DiscoverFragment);
        // Indexed by tab position; position 2 has no page because plus opens publishing instead.
        Class<?>[] pages = {DiscoverFragment.class, RecommendFragment.class, null, MessageFragment.class, PersonProfileFragment.class};
        // Ending on 0 checks switching back to Discover after the other pages.
        for (int i : new int[]{1, 3, 4, 0}) {
            tab(activity, i).performClick();
            assertEquals(pages[i], shown(activity).getClass());
            assertTrue(tab(activity, i).isSelected());
        }
        // Plus leaves Discover shown and starts PublishMomentActivity for a result.
        tab(activity, 2).performClick();
        assertTrue(shown(activity) instanceof DiscoverFragment);
        assertEquals(PublishMomentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void upgradeAboveTheVersionCodeOffersTheDownload() {
        int versionCode = StatusBarUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // A version code one above the installed one counts as newer. The server offers version
        // 2.0 with a download URL on the stub server.
        server.setUpgrade(versionCode + 1, "2.0", server.baseUrl() + "/meet-2.0.apk", "新版本 2.0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本 2.0", ((TextView) dialog.findViewById(R.id.dialog_message_tv)).getText().toString());
        // The offer is also stored in PreferenceStore: the upgrade flag and the new version name.
        assertTrue(PreferenceStore.isUpgrade());
        assertEquals("2.0", PreferenceStore.getUpgradeNew());
        dialog.findViewById(R.id.dialog_message_ok_btn).performClick();
        // Confirming enqueues exactly one request with the system DownloadManager.
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void noNewerVersionShowsNoDialogAndClearsTheFlag() {
        int versionCode = StatusBarUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // An equal version code is not newer. The flag set to true beforehand is cleared once the
        // check answers, and no dialog is shown.
        server.setUpgrade(versionCode, "1.0", server.baseUrl() + "/meet-1.0.apk", "same");
        PreferenceStore.setUpgrade(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.await(() -> !PreferenceStore.isUpgrade());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceQuicklyExits() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only warns with the exit toast and leaves the activity open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertEquals("再按一次，退出Meet", ShadowToast.getTextOfLatestToast());
        // the second press comes half a second later, at a person's pace (wall-clock time)
        Thread.sleep(500);
        // The second press, within the allowed interval, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
