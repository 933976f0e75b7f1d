/*
 * Robolectric tests for ImageLoader. One writes a PNG into the cache folder, loads it into a sized
 * ImageView through the app's Glide request manager, and waits until a bitmap arrives with its
 * shape kept. The other checks that a placeholder given to one load is not used by a later
 * list-image load.
 */
package com.dalmerex.meet.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalmerex.meet.R;
import com.dalmerex.meet.ui.helper.glide.GlideRequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** Writes a 40x30 PNG into the app's cache folder. */
    public static File writePicture(AppCompatActivity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the 40x30 size matters, giving the 4:3 ratio the first test checks; the pixels
            // are left as created.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Idles the main looper until Glide's background threads have delivered the picture. */
    public static void waitFor(ImageView view) throws InterruptedException {
        // Polls at most 200 rounds of 25 ms, about 5 s. On timeout it returns quietly, and the
        // caller's own assertion reports the failure.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            // Runs main-thread work that is due, which is where Glide's finished results are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void loadFilePutsThePictureIntoTheViewThroughTheAppsRequestManager() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        FrameLayout frame = new FrameLayout(activity);
        // A fixed 80x60 target gives the load a definite size to fit the picture into.
        frame.addView(imageView, new FrameLayout.LayoutParams(80, 60));
        activity.setContentView(frame);
        File picture = writePicture(activity, "picture.png");

        // Confirms that Glide.with hands back the app's own request manager, so loadFile goes
        // through it.
        assertTrue(Glide.with(activity) instanceof GlideRequestManager);
        ImageLoader.getInstance().loadFile(activity, imageView, picture);
        waitFor(imageView);

        assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // fit-centre into 80x60 keeps the picture's 4:3 shape
        assertEquals(4f / 3f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.01f);
    }

    @Test
    public void aPlaceholderGivenForOneLoadStaysOutOfTheListLoadsAfterIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageView head = new ImageView(activity);
        ImageView listImage = new ImageView(activity);

        // Both loads pass a null URL. Only the head load names its own placeholder; the list load
        // after it must still get the list default, so the earlier option must not carry over.
        ImageLoader.getInstance().loadUrlWithPlaceholder(activity, head, null, R.drawable.default_user_head_photo);
        ImageLoader.getInstance().loadUrl(activity, null, listImage);
        shadowOf(Looper.getMainLooper()).idle();

        // getCreatedFromResId shows which drawable resource each view ended up displaying.
        assertEquals(R.drawable.default_user_head_photo, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pic_list_default, shadowOf(listImage.getDrawable()).getCreatedFromResId());
    }
}
