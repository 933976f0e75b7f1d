/*
 * Robolectric tests for DialogUtils and MessageDialog. Each test shows a dialog on a bare
 * activity, takes the latest one after running pending main-thread work, clicks its views, and
 * checks the order in which the listener callbacks were recorded. The last test checks that the
 * follow-up passed to dismissThen runs even for a dialog that was never shown.
 */
package com.dalmerex.meet.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.DialogActionListener;
import com.dalmerex.meet.listener.DialogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * Callback names in the order they fired; JUnit makes a new test instance per method, so each
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Showing may be posted to the main looper, so pending work is run before asking for the most
     * recently shown dialog.
     */
    private Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listDialogHandsTheTappedRowToItsListener() {
        DialogUtils.showListDialog(screen, Arrays.asList("只显示女生动态", "只显示男生动态", "显示全部动态"), new DialogListener() {
            @Override
            public void onDialogCancel(Dialog dialog) {
                calls.add("cancel");
            }

            @Override
            public void onDialogButtonClick(Dialog dialog, int position) {
                calls.add("row " + position);
            }
        });
        Dialog dialog = shownDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_list_recycler_view);
        // All three rows must already be laid out as children for getChildAt to reach them by
        // index.
        assertEquals(3, list.getChildCount());
        assertEquals("只显示男生动态", ((TextView) list.getChildAt(1)).getText().toString());

        // Clicking index 1 must report position 1, matching the row text checked just above.
        list.getChildAt(1).performClick();
        dialog.findViewById(R.id.dialog_list_cancel_tv).performClick();

        assertEquals(Arrays.asList("row 1", "cancel"), calls);
    }

    @Test
    public void messageDialogButtonsReachTheirTwoCallbacks() {
        DialogUtils.showConfirmDialog(screen, "确定要退出此账号？\\n再见", new DialogActionListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                calls.add("cancel");
            }

            @Override
            public void onConfirmClick(Dialog dialog) {
                calls.add("ok");
            }
        });
        Dialog dialog = shownDialog();
        // a written "\n" in the message becomes a line break
        assertEquals("确定要退出此账号？\n再见",
                ((TextView) dialog.findViewById(R.id.dialog_message_tv)).getText().toString());

        // Both buttons are clicked in turn, and both callbacks are expected, in that order.
        dialog.findViewById(R.id.dialog_message_ok_btn).performClick();
        dialog.findViewById(R.id.dialog_message_cancel_btn).performClick();

        assertEquals(Arrays.asList("ok", "cancel"), calls);
    }

    @Test
    public void dismissingADialogThatWasNeverShownStillRunsWhatFollows() {
        // No listener is given, since only the runnable passed to dismissThen is under test.
        new MessageDialog(screen, "never shown", null).dismissThen(() -> calls.add("after"));
        // Moves the paused main-looper clock forward 120 ms, so work posted with a short delay
        // runs too, not only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));

        assertEquals(Arrays.asList("after"), calls);
    }
}
