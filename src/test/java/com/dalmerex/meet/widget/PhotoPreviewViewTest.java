/*
 * Lays out three 100 by 100 thumbnails in a row, each backed by a picture file written to disk. It
 * builds a preview opened on the second thumbnail and adds it over the activity's content frame,
 * then checks the pager is on page 1 and waits for that page's picture. Finally it taps the page's
 * centre; once the tap is confirmed and the closing animation has run, the preview must be
 * detached.
 */
package com.dalmerex.meet.widget;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ImageLoaderTest;
import com.dalmerex.meet.photoview.PhotoPreviewView;
import com.dalmerex.meet.photoview.PreviewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewViewTest {

    /**
     * Advances the main looper's clock by millis and runs every task due by then; this is how
     * delayed touch handling and animations are made to finish.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void previewOpensOnTheTappedPictureAndATapOnThePhotoClosesIt() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout grid = new LinearLayout(activity);
        List<ImageView> thumbnails = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = new ImageView(activity);
            grid.addView(thumbnail, new LinearLayout.LayoutParams(100, 100));
            thumbnails.add(thumbnail);
            urls.add(ImageLoaderTest.writePicture(activity, "p" + i + ".png").getAbsolutePath());
        }
        activity.setContentView(grid);
        // Lets the first layout pass run so the thumbnails are laid out before they are handed to
        // buildPreview.
        idleFor(0);

        // as the stream screens do: the preview goes on top of the content frame
        PhotoPreviewView preview = PreviewHelper.buildPreview(activity, 1, thumbnails, urls, 0);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idleFor(400);

        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        PhotoView page = null;
        // The pager also keeps neighbouring pages as children; the shown one is the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = (PhotoView) pager.getChildAt(i);
            }
        }
        ImageLoaderTest.waitFor(page);
        idleFor(400);
        // Once the picture has loaded, the preview must still be the topmost child of the content
        // frame.
        assertSame(preview, content.getChildAt(content.getChildCount() - 1));

        long now = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f;
        float y = page.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart make one tap; both events carry the same
        // down time, as one gesture's events must.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the single tap is confirmed after the double-tap timeout, then the closing animation runs
        idleFor(1000);

        assertNull(preview.getParent());
    }
}
