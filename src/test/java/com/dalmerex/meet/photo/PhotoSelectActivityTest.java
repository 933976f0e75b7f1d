/*
 * Checks PhotoSelectActivity against the TestMedia store. Covered are grid order, the selection
 * counter, the preview, the album drop-down, and a camera shot taken before the screen is rebuilt
 * from saved state. Each test adds images with chosen date_added values, opens the screen with a
 * maximum in the key_max extra, and reads the grid through its PhotoSelectAdapter items. Taps go
 * through tap, which lays the list out first. The picked photos are read back from the RESULT_OK
 * intent under key_default_list.
 */
package com.dalmerex.meet.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.common.StorageUtil;
import com.dalmerex.meet.photo.activity.PhotoPreviewActivity;
import com.dalmerex.meet.photo.activity.PhotoSelectActivity;
import com.dalmerex.meet.photo.adapter.AlbumAdapter;
import com.dalmerex.meet.photo.adapter.PhotoSelectAdapter;
import com.dalmerex.meet.photo.model.Album;
import com.dalmerex.meet.photo.model.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {

    @Before
    public void setUp() {
        // Registers the media provider before every test, so each test starts from an empty images
        // table.
        TestMedia.install();
    }

    /**
     * max is the selection limit shown in the complete button. The empty key_default_list means
     * nothing starts out selected.
     */
    private static PhotoSelectActivity open(int max) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class)
                .putExtra("key_max", max).putParcelableArrayListExtra("key_default_list", new ArrayList<PhotoItem>());
        return Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(Activity screen) {
        return screen.findViewById(R.id.photo_select_recycler_view);
    }

    private static List<PhotoItem> photos(Activity screen) {
        return ((PhotoSelectAdapter) grid(screen).getAdapter()).getItems();
    }

    /**
     * A RecyclerView binds view holders only after it has been measured and laid out. The
     * 1080x4000 size leaves room for the positions these tests tap. Without layout,
     * findViewHolderForAdapterPosition returns null and the click throws.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Fails unless the screen finished with RESULT_OK, then returns the chosen photos from the
     * result.
     */
    private static ArrayList<PhotoItem> result(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getParcelableArrayListExtra("key_default_list");
    }

    @Test
    public void listsNewestFirstAndHandsBackTwoSelected() {
        // Dates are 100, 300 and 200. Newest first gives 300, 200, 100 at positions 1 to 3, after
        // the camera tile at 0. That is why the grid size is 4.
        String old = TestMedia.add("Camera", "old.png", 100);
        String newest = TestMedia.add("Camera", "newest.png", 300);
        String middle = TestMedia.add("Screenshots", "middle.png", 200);
        PhotoSelectActivity screen = open(9);
        TestServer.await(() -> photos(screen).size() == 4);
        // the camera tile first, then newest first
        assertTrue(photos(screen).get(0).isOriginal());
        assertEquals(newest, photos(screen).get(1).getPath());
        assertEquals(middle, photos(screen).get(2).getPath());
        assertEquals(old, photos(screen).get(3).getPath());

        // Position 1 is newest and position 3 is old. Two picks against the maximum of 9 make the
        // button read 2/9.
        tap(grid(screen), 1);
        tap(grid(screen), 3);
        assertEquals("确定(2/9)", ((TextView) screen.findViewById(R.id.photo_select_complete_btn)).getText().toString());

        // the preview pages through the two chosen photos
        screen.findViewById(R.id.photo_select_preview_tv).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        PhotoPreviewActivity previewScreen = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        assertEquals(2, ((ViewPager) previewScreen.findViewById(R.id.photo_pre_view_pager)).getAdapter().getCount());

        screen.findViewById(R.id.photo_select_complete_btn).performClick();
        ArrayList<PhotoItem> chosen = result(screen);
        assertEquals(2, chosen.size());
        // Tap order and grid order both give newest before old here, so either ordering passes.
        assertEquals(newest, chosen.get(0).getPath());
        assertEquals(old, chosen.get(1).getPath());
    }

    @Test
    public void albumDropDownShowsOnlyThatAlbumsPhotos() {
        // Four photos in two buckets make the grid 5 long with the tile, and the album list 3
        // long: the all-photos entry, Camera and Screenshots.
        TestMedia.add("Camera", "a.png", 100);
        String shot1 = TestMedia.add("Screenshots", "s1.png", 200);
        TestMedia.add("Camera", "b.png", 300);
        String shot2 = TestMedia.add("Screenshots", "s2.png", 400);
        PhotoSelectActivity screen = open(9);
        RecyclerView albums = screen.findViewById(R.id.photo_select_album_recycler_view);
        AlbumAdapter albumAdapter = (AlbumAdapter) albums.getAdapter();
        TestServer.await(() -> photos(screen).size() == 5 && albumAdapter.getItemCount() == 3);
        // The test does not fix where Screenshots sits in the album list, so it is looked up by
        // name. If it is missing, -1 stays and getPhotoAlbum(-1) fails.
        int screenshots = -1;
        for (int i = 0; i < albumAdapter.getItemCount(); i++) {
            if (albumAdapter.getPhotoAlbum(i).getName().equals("Screenshots")) screenshots = i;
        }
        // Entry 0 is the all-photos album, and it counts all 4 images.
        assertEquals("最新照片", albumAdapter.getPhotoAlbum(0).getName());
        assertEquals(4, albumAdapter.getPhotoAlbum(0).getCount());
        assertEquals(2, albumAdapter.getPhotoAlbum(screenshots).getCount());

        // Clicking the title opens the album drop-down.
        screen.getTitleTextView().performClick();
        assertEquals(View.VISIBLE, albums.getVisibility());
        tap(albums, screenshots);
        Album chosen = albumAdapter.getPhotoAlbum(screenshots);
        assertTrue(chosen.isSelected());
        // After the album is chosen, the grid reloads to the tile plus 2 shots: shot2 (date 400)
        // before shot1 (date 200).
        TestServer.await(() -> photos(screen).size() == 3);
        assertEquals("Screenshots", screen.getTitleTextView().getText().toString());
        assertEquals(shot2, photos(screen).get(1).getPath());
        assertEquals(shot1, photos(screen).get(2).getPath());

        // a selection counts on the album's badge, its size stays
        tap(grid(screen), 1);
        // The badge counts selections in the album (1), while getCount keeps the album size (2).
        assertEquals(1, chosen.getTagCount());
        assertEquals(2, chosen.getCount());
    }

    @Test
    public void cameraShotComesBackSelected() throws Exception {
        // CAMERA is granted so that tapping the tile yields the capture intent asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Unlike open, no key_default_list extra is given. The controller is kept so the activity
        // can be saved and destroyed later.
        ActivityController<PhotoSelectActivity> controller = Robolectric.buildActivity(PhotoSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class).putExtra("key_max", 9)).setup();
        PhotoSelectActivity first = controller.get();
        // With an empty store, only the camera tile is listed.
        TestServer.await(() -> photos(first).size() == 1);
        tap(grid(first), 0);
        ShadowActivity.IntentForResult camera = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The write-URI flag lets the camera app write into the FileProvider uri it is handed.
        assertTrue((camera.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // the camera writes the shot to the file named in the FileProvider uri it was given
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalmerex.meet.fileprovider", out.getAuthority());
        // Writes an 80x60 JPEG into the camera image directory, named by the uri's last path
        // segment, as a camera app would.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(StorageUtil.getCameraImageDir(), out.getLastPathSegment()));
        // the process is killed while the camera is open and the screen comes back from its saved state
        Bundle saved = new Bundle();
        // State is saved before the teardown, and that bundle seeds the new activity. Whatever the
        // screen needs to find the shot must survive this round trip.
        controller.saveInstanceState(saved).pause().stop().destroy();
        PhotoSelectActivity screen = Robolectric.buildActivity(PhotoSelectActivity.class, first.getIntent()).setup(saved).get();
        TestServer.await(() -> photos(screen).size() == 1);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Runs the work the result posted to the main looper before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Two items: the tile, then the shot. The shot must come back already selected and point
        // at a non-empty file.
        assertEquals(2, photos(screen).size());
        PhotoItem shot = photos(screen).get(1);
        assertTrue(shot.isSelected());
        assertTrue(new File(shot.getPath()).length() > 0);
        screen.findViewById(R.id.photo_select_complete_btn).performClick();
        assertEquals(shot.getPath(), result(screen).get(0).getPath());
    }
}
