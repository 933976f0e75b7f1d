/*
 * Sets the stored upgrade flags, then opens the about screen and checks its version lines. It then
 * follows the privacy entry into the long-text screen and compares that screen's text and title
 * with the bundled privacy asset.
 */
package com.dalmerex.meet.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.PreferenceStore;
import com.dalmerex.meet.ui.person.activity.AboutActivity;
import com.dalmerex.meet.ui.person.activity.LongTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheWaitingUpgradeAndThePrivacyPageTheAssetsText() throws Exception {
        // Both preferences are written before the activity is built, because the update line is
        // read during setup.
        PreferenceStore.setUpgrade(true);
        PreferenceStore.setUpgradeNew("2.0");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.activity_about_version_tv)).getText().toString().startsWith("当前版本"));
        assertEquals("最新版本2.0", ((TextView) about.findViewById(R.id.activity_about_version_update_tv)).getText().toString());

        about.findViewById(R.id.activity_about_privacy_layout).performClick();
        // The intent that the click would start is captured and used to build LongTextActivity, so
        // the page receives whatever extras the about screen put in.
        Intent started = shadowOf(about).getNextStartedActivity();
        LongTextActivity page = Robolectric.buildActivity(LongTextActivity.class, started).setup().get();

        // The path is relative to the test's working directory. Both texts are trimmed, so leading
        // or trailing whitespace differences do not fail the check.
        String asset = new String(Files.readAllBytes(Paths.get("src/main/assets/privacy.txt")), StandardCharsets.UTF_8);
        assertEquals(asset.trim(), ((TextView) page.findViewById(R.id.activity_long_text_tv)).getText().toString().trim());
        assertEquals("用户隐私", page.getTitleTextView().getText().toString());
    }
}
