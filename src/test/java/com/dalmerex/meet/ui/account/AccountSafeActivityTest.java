/*
 * Tests AccountSafeActivity against a local MeetServer, with a user logged in through
 * TestServer.login. Each test clicks a row, captures the activity it starts for a result, builds
 * or fakes that screen, and returns its result with receiveResult, as the system would when the
 * child screen closes. Outcomes are checked in three places: the account screen's views,
 * UserSession's user, and the server's own record as read by serverUser.
 */
package com.dalmerex.meet.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.photo.activity.PhotoSelectActivity;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.account.activity.AccountSafeActivity;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.dalmerex.meet.ui.base.CommonFixActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivityTest {
    private MeetServer server;
    private User me;
    private AccountSafeActivity account;
    /**
     * Kept by openNicknameEditor so receiveResult can hand the editor's result back against the
     * same intent.
     */
    private Intent editorIntent;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The returned user's token is what serverUser sends to read the stored record.
        me = TestServer.login("safe", "secret1", 1);
        account = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Posts the token to the userInfo endpoint and returns the data object of the JSON reply,
     * which is the server's current copy of the user.
     */
    private JsonObject serverUser() {
        return new Gson().fromJson(TestServer.post("/app/user/userInfo", me.getToken()), JsonObject.class).getAsJsonObject("data");
    }

    /** Clicks the nickname row and builds the editor it starts. */
    private CommonFixActivity openNicknameEditor() {
        account.findViewById(R.id.account_safe_nick_name_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        // The nickname row starts its editor with request code 1.
        assertEquals(1, started.requestCode);
        editorIntent = started.intent;
        return Robolectric.buildActivity(CommonFixActivity.class, editorIntent).setup().get();
    }

    @Test
    public void newNicknameSavedInTheEditorReachesTheServerAndTheAccountScreen() {
        account.findViewById(R.id.account_safe_user_name_layout).performClick();
        // The user name row only shows a toast and starts nothing.
        assertEquals("用户名作为登录名，不可以修改~", ShadowToast.getTextOfLatestToast());
        CommonFixActivity editor = openNicknameEditor();
        ((EditText) editor.findViewById(R.id.common_fix_et)).setText("Sunny");
        editor.getRightTextView().performClick();
        // The editor finishes only once saving is done, so this waits for the server round trip.
        TestServer.await(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Feeds the editor's own result intent back to the account screen, as the system would on
        // return.
        shadowOf(account).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("Sunny", ((TextView) account.findViewById(R.id.account_safe_nick_name_tv)).getText().toString());
        assertEquals("Sunny", UserSession.getInstance().getUser().getNickName());
        assertEquals("Sunny", serverUser().get("nickName").getAsString());
    }

    @Test
    public void nameLongerThanTheEditorsMaximumIsRefusedWithItsTip() {
        CommonFixActivity editor = openNicknameEditor();
        // The tip shows the limit. "ABCDEFGHIJKLMNOP" is 16 characters, one over 15.
        assertEquals("最多15个字", ((TextView) editor.findViewById(R.id.common_fix_tip_tv)).getText().toString());
        ((EditText) editor.findViewById(R.id.common_fix_et)).setText("ABCDEFGHIJKLMNOP");
        editor.getRightTextView().performClick();
        // Runs posted main-looper work so the refusal toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("最多15个字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // An empty form means no modify request reached the server.
        assertTrue(server.lastForm("/meet/user/modify").isEmpty());
    }

    @Test
    public void changedAvatarUploadsAndItsUrlIsSaved() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // A small real PNG for the avatar upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        // Storage permission is granted so the dialog's first entry goes straight to
        // PhotoSelectActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        account.findViewById(R.id.account_safe_head_portrait_layout).performClick();
        // Lets the dialog appear. Its first list row is then clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_recycler_view)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The avatar is still null until an upload completes.
        assertNull(UserSession.getInstance().getUser().getAvatar());

        ArrayList<PhotoItem> chosen = new ArrayList<>();
        // A one-item list in the shape PhotoSelectActivity returns under key_default_list.
        chosen.add(new PhotoItem(image.getAbsolutePath(), true, 0, false));
        shadowOf(account).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_default_list", chosen));
        TestServer.await(() -> UserSession.getInstance().getUser().getAvatar() != null);

        String url = UserSession.getInstance().getUser().getAvatar();
        // The URL is passed as the assertion message. It must sit under the server's /files/ path
        // and match what the server stored.
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/"));
        assertEquals(url, serverUser().get("avatar").getAsString());
    }
}
