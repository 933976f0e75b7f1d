/*
 * Shows the device's photos in a three-column grid with a drop-down album filter under the title,
 * lets the user tick up to maxCount photos or shoot a new one, and returns the ticked list to the
 * caller. initListener reads the limit and any preselected photos from the intent, then asks
 * PhotoPresenter for photos and albums; the two callbacks fill the adapters and re-mark the
 * preselected items. Taps on grid cells update selectedPhotos, selectedCount and the album
 * counters together, and the first cell opens the camera, whose result comes back through
 * onActivityResult. Picking an album slides the list away and reloads the grid for that bucket.
 */
package com.dalmerex.meet.photo.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.OnItemTapListener;
import com.dalmerex.meet.common.BitmapUtils;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.StorageUtil;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.permission.PermissionManager;
import com.dalmerex.meet.photo.adapter.AlbumAdapter;
import com.dalmerex.meet.photo.adapter.PhotoSelectAdapter;
import com.dalmerex.meet.photo.loader.PhotoPresenter;
import com.dalmerex.meet.photo.model.Album;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.photo.widget.GridSpacingDecoration;
import com.dalmerex.meet.ui.application.MeetApplication;
import com.dalmerex.meet.ui.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Photo selector for user to select multiple photos.
 */

public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives the photo list from PhotoPresenter's load calls; photoCallback is the only
     * implementation here.
     */
    public interface PhotoListCallback {
        void onPhotosLoaded(List<PhotoItem> result);
    }

    public interface AlbumListCallback {
        void onAlbumsLoaded(List<Album> result);
    }

    /**
     * Doubles as the title text and as the album name that means no bucket filter; loadPhotos and
     * openCamera compare the current album's name against it.
     */
    public static String ALL_PHOTOS_LABEL = "最新照片";
    /**
     * Defaults to 9 and is replaced by the "key_max" extra when the intent has extras.
     */
    public int maxCount = 9;

    private RecyclerView photoRecyclerView, albumRecyclerView;
    private View darkView;
    private TextView previewTextView, completeTextView;

    private PhotoSelectAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private Album currentAlbum;
    private PhotoPresenter photoLoader;
    /**
     * The list that is returned to the caller; contains and remove rely on PhotoItem.equals, so a
     * reloaded item matches a preselected one only if equals says so.
     */
    private ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();
    /**
     * Kept in step with selectedPhotos: onPhotoItemClick adjusts it by one per tap and
     * updateCompleteButton resets it to the list size.
     */
    public int selectedCount = 0;

    /**
     * Target file of the latest camera shot; it is kept in the saved state so onActivityResult can
     * still reach it if the activity was recreated meanwhile.
     */
    private File cameraImageFile;

    /**
     * Read by toggleAlbumList, onBackPressed and the fade animator's end listener, so it must be
     * set before a fade ends.
     */
    private boolean albumListShown = false;
    /**
     * Stays 0 until initListener sets it to 350dp, and serves as the slide distance for both the
     * list and the overlay.
     */
    private int albumListHeight = 0;

    private AlbumListCallback albumCallback = new AlbumListCallback() {
        @Override
        public void onAlbumsLoaded(List<Album> result) {
            albumAdapter.setData(result);
            // Only needed when photos were preselected; with an empty selection the freshly loaded
            // album counts are left as they are.
            if (selectedPhotos.size() > 0) {
                //Update the album counters from the selectedPhotos.
                albumAdapter.setTotalCount(selectedCount);
                for (PhotoItem p : selectedPhotos)
                    albumAdapter.updateCount(p, true);
            }
        }
    };

    private PhotoListCallback photoCallback = new PhotoListCallback() {
        @Override
        public void onPhotosLoaded(List<PhotoItem> result) {
            // Puts a placeholder at index 0 for the camera tile, so five loaded photos become six
            // cells with the real photos at positions 1 to 5; onPhotoItemClick treats position 0
            // as the camera.
            result.add(0, new PhotoItem("getPhoto", false, 0, true));
            for (PhotoItem p: result) {
                // Re-marks photos that are already chosen, so switching albums keeps their ticks.
                if (selectedPhotos.contains(p))
                    p.setSelected(true);
            }
            photoAdapter.setData(result);
            // The whole list was replaced, so the grid jumps back to the top.
            photoRecyclerView.scrollToPosition(0);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(R.drawable.icon_back, "选择相册");
    }

    @Override
    public void initView() {
        photoRecyclerView = findViewById(R.id.photo_select_recycler_view);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // A zero change duration makes a cell redraw at once when its tick is toggled, without the
        // default change animation.
        photoRecyclerView.getItemAnimator().setChangeDuration(0L);
        photoRecyclerView.addItemDecoration(new GridSpacingDecoration(3, 15, true));

        albumRecyclerView = findViewById(R.id.photo_select_album_recycler_view);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        albumRecyclerView.getItemAnimator().setChangeDuration(0L);

        darkView = findViewById(R.id.photo_select_dark_view);
        previewTextView = findViewById(R.id.photo_select_preview_tv);
        completeTextView = findViewById(R.id.photo_select_complete_btn);

        // setCompoundDrawables uses the bounds already set on the drawable, so the bounds must be
        // given first or the arrow would not show at its size.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_choose_album_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        getTitleTextView().setCompoundDrawables(null, null, drawable, null);
        getTitleTextView().setCompoundDrawablePadding(DisplayUtils.dpToPx(this, 7.0F));
    }

    @Override
    public void initData() {
        // The title, the confirm button, the preview label and the dark overlay all go through
        // onClick.
        getTitleTextView().setOnClickListener(this);
        completeTextView.setOnClickListener(this);
        previewTextView.setOnClickListener(this);
        darkView.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        photoLoader = new PhotoPresenter(MeetApplication.getAppContext());
        getTitleTextView().setText(ALL_PHOTOS_LABEL);

        photoAdapter = new PhotoSelectAdapter();
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setClickListener(new OnItemTapListener<PhotoItem>() {
            @Override
            public void onItemTapped(int position, PhotoItem data, View parent) {
                onPhotoItemClick(data, position);
            }
        });

        albumAdapter = new AlbumAdapter();
        albumRecyclerView.setAdapter(albumAdapter);
        albumAdapter.setClickListener(new OnItemTapListener<Album>() {
            @Override
            public void onItemTapped(int position, Album data, View parent) {
                selectAlbum(data, position);
            }
        });

        // The limit and preselection are read before the load calls below, so both callbacks see
        // the preselected photos when they run.
        if (getIntent().getExtras() != null) {
            maxCount = getIntent().getIntExtra("key_max", 9);
            ArrayList<PhotoItem> defaultList = getIntent().getParcelableArrayListExtra("key_default_list");
            if (defaultList != null) selectedPhotos.addAll(defaultList);
        }

        photoLoader.loadPhotos(photoCallback);
        photoLoader.loadAlbums(albumCallback);
        // With two preselected photos and a limit of 9, the button reads "确定(2/9)" and preview is
        // enabled.
        updateCompleteButton();

        albumListHeight = DisplayUtils.dpToPx(this, 350.0F);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one openCamera passes to startActivityForResult.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int imgRotation = getImageRotation(cameraImageFile.getAbsolutePath());
            // Only a shot whose EXIF tag reports 90, 180 or 270 degrees is passed to
            // BitmapUtils.rotateAndSave.
            if (imgRotation != 0)
                BitmapUtils.rotateAndSave(this, cameraImageFile.getAbsolutePath());

            // notify the Media Gallery of the new image
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + cameraImageFile.getAbsolutePath())));
            String photoName = Uri.fromFile(cameraImageFile).getPath();
            PhotoItem item = new PhotoItem(photoName, true, 0, false);
            // When the selection is full, the new shot is still added to the grid but left
            // unticked; a shot already in the selection is added to the grid but not counted
            // twice.
            if (selectedPhotos.size() >= maxCount) {
                showToast(String.format(getString(R.string.photo_max_img_limit_reached), maxCount));
                item.setSelected(false);
            } else if (!selectedPhotos.contains(item)) {
                selectedPhotos.add(item);
                albumAdapter.updateCount(item, true);
            }
            updateCompleteButton();
            // The new shot is appended to the grid in every case, after the button text has been
            // updated.
            photoAdapter.addItem(item);

        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album list and leaves the activity only when the list is
        // hidden.
        if (albumListShown) hideAlbumList();
        else super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The title and the dark overlay both toggle the album list; the left title button
        // finishes without setting a result.
        if (view.getId() == R.id.photo_select_complete_btn) {
            submitSelection();
        } else if (view.getId() == R.id.layout_common__title_center_tv) {
            toggleAlbumList();
        } else if (view.getId() == R.id.photo_select_preview_tv) {
            openPreview();
        } else if (view.getId() == R.id.layout_common_title_left_btn) {
            finish();
        } else if (view.getId() == R.id.photo_select_dark_view) {
            toggleAlbumList();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the screen returns to portrait after a camera shot, the file is sent to the media
        // scanner again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && cameraImageFile != null) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + cameraImageFile.getAbsolutePath())));

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is saved but not read back; the camera file is, for a shot that
        // returns after the process was killed.
        outState.putParcelableArrayList("selected", selectedPhotos);
        outState.putSerializable("camera_file", cameraImageFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only the camera file, so a shot taken before recreation can still be handled in
        // onActivityResult.
        cameraImageFile = (File) savedInstanceState.getSerializable("camera_file");
    }

    /**
     * The overlay is made visible for the fade-out and hidden by the fade's end listener, which
     * sees albumListShown already false because the flag is set right after the animators start;
     * the list itself is only moved up out of view, not hidden.
     */
    private void hideAlbumList() {
        setArrowDrawable(R.drawable.icon_choose_album_down);
        darkView.setVisibility(View.VISIBLE);
        createAlphaAnimator(darkView, 1, 0).start();
        createTranslateAnimator(albumRecyclerView, 0, -albumListHeight).start();
        createTranslateAnimator(darkView, albumListHeight, 0).start();
        albumListShown = false;
    }

    /**
     * With no album picked, or the all-photos entry picked, it loads every photo; otherwise it
     * loads only the bucket named by the album.
     */
    private void loadPhotos() {
        if (currentAlbum != null && !currentAlbum.getName().equals(ALL_PHOTOS_LABEL)) {
            photoLoader.loadPhotosInBucket(currentAlbum.getName(), photoCallback);
            return;
        }
        photoLoader.loadPhotos(photoCallback);
    }

    /**
     * Besides the counter text, it enables preview and switches the button to the red style only
     * while at least one photo is chosen.
     */
    private void updateCompleteButton() {
        selectedCount = selectedPhotos.size();
        String completeText = "确定(" + selectedCount + "/" + maxCount + ")";
        completeTextView.setText(completeText);

        if (selectedPhotos.size() > 0) {
            previewTextView.setEnabled(true);
            previewTextView.setTextColor(getResources().getColor(R.color.gray1));
            completeTextView.setBackgroundResource(R.drawable.selector_red_corner_button);
        } else {
            previewTextView.setEnabled(false);
            previewTextView.setTextColor(getResources().getColor(R.color.gray2));
            completeTextView.setBackgroundResource(R.drawable.shape_photo_choose_gray_bg);
        }
    }

    /**
     * The quoted IMG is literal text, followed by the date and the time to the second, so two
     * shots within the same second get the same file name.
     */
    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Maps the EXIF orientation tag to degrees; a missing tag, a mirrored orientation or an
     * IOException all give 0.
     */
    public static int getImageRotation(String imagePath) {
        int rotation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Fades the view's background drawable rather than the view; mutate keeps the alpha change
     * from spreading to other users of the same drawable, and a value of 0.5 becomes alpha 127.
     */
    private Animator createAlphaAnimator(final View view, float fromAlpha, float toAlpha) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getBackground().mutate().setAlpha((int) ((float) animation.getAnimatedValue() * 255));
            }
        });
        alphaAnimator.setDuration(250);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Decides visibility from the flag at the end of the fade, so the overlay is left
                // showing after a show and removed after a hide.
                if (albumListShown)
                    view.setVisibility(View.VISIBLE);
                else view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        return alphaAnimator;
    }

    /**
     * Uses the same 250ms as the fade so the slide and the fade finish together.
     */
    private Animator createTranslateAnimator(View view, int fromY, int toY) {
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimator.setDuration(250);

        return translateAnimator;
    }

    /**
     * Marks only the tapped row as selected, then closes the list, sets the title to the album
     * name and reloads the grid; it stops early, with the list left open, if the adapter has no
     * album at that position.
     */
    private void selectAlbum(Album album, int position) {
        currentAlbum = album;
        int size = albumAdapter.getItemCount();

        for (int i = 0;i < size;i++) {
            if (albumAdapter.getPhotoAlbum(position) == null) {
                return;
            }

            if (i == position) {
                albumAdapter.updateSelection(i, true);
            } else {
                albumAdapter.updateSelection(i, false);
            }
        }

        hideAlbumList();
        getTitleTextView().setText(currentAlbum.getName());
        loadPhotos();
    }

    /**
     * Position 0 is the camera tile. A ticked photo is always unticked, but a new tick is refused
     * with a toast once selectedCount reaches maxCount, so at 9 of 9 a tenth tap does nothing
     * else.
     */
    private void onPhotoItemClick(PhotoItem photoItem, int position) {
        if (position == 0) {
            openCamera();
        } else {
            if (photoItem.isSelected()) {
                PhotoItem item = photoAdapter.toggleSelected(position);
                selectedPhotos.remove(item);
                selectedCount--;
                albumAdapter.updateCount(item, false);
            } else {
                if (selectedCount < maxCount) {
                    PhotoItem item = photoAdapter.toggleSelected(position);
                    selectedPhotos.add(item);
                    selectedCount++;
                    albumAdapter.updateCount(item, true);
                } else {
                    showToast("最多只能选取" + maxCount + "张图片！");
                }
            }

            updateCompleteButton();
            // The album adapter's total is set from the list size after either branch and then
            // redrawn.
            albumAdapter.setTotalCount(selectedPhotos.size());
            albumAdapter.refresh();
        }
    }

    /**
     * The caller gets the chosen list back under "key_default_list" in onActivityResult, with
     * callbackId as the request code.
     */
    public static void startForResult(BaseActivity activity, int maxCount, ArrayList<PhotoItem> selection, int callbackId) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("key_max", maxCount);
        intent.putExtra("key_default_list", selection);
        activity.startActivityForResult(intent, callbackId);
    }

    /**
     * Swaps the arrow beside the title between up and down, setting bounds for the same reason as
     * in initView.
     */
    private void setArrowDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        getTitleTextView().setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Runs only once the CAMERA permission is granted, and a denial does nothing. The shot goes
     * into the picked album's parent directory, or the default camera directory when no real album
     * is picked.
     */
    private void openCamera() {
        PermissionManager.requestPermission(this, Manifest.permission.CAMERA, new PermissionManager.PermissionListener() {
            @Override
            public void onGranted() {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //Save into the selected album's directory, or the default camera directory otherwise.
                if (currentAlbum != null && !currentAlbum.getName().equals(ALL_PHOTOS_LABEL))
                    cameraImageFile = new File(BitmapUtils.getParentDirectory(currentAlbum.getDirectory()), createImageFileName());
                else cameraImageFile = new File(StorageUtil.getCameraImageDir(), createImageFileName());
                Uri cameraImageFileUri = Uri.fromFile(cameraImageFile);
                // From Android N on, a file URI handed to another app throws, so a FileProvider
                // content URI is used, together with grants that let the camera app write to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraImageFileUri = FileProvider.getUriForFile(PhotoSelectActivity.this,
                                    "com.dalmerex.meet.fileprovider",
                                    cameraImageFile);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageFileUri);
                startActivityForResult(cameraIntent, 1);
            }

            @Override
            public void onDenied(String permission) {

            }
        });

    }

    /**
     * An empty selection does nothing. The over-limit branch can be reached when the caller
     * preselected more photos than maxCount.
     */
    private void submitSelection() {
        int count = selectedPhotos.size();
        if (count == 0) return;
        if (count > maxCount) {
            showToast(String.format(getString(R.string.photo_max_img_limit_reached), maxCount));
        } else {
            Intent intent = new Intent();
            intent.putExtra("key_default_list", selectedPhotos);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Opens the preview of the chosen photos at the first one.
     */
    private void openPreview() {
        PhotoPreviewActivity.start(this, selectedPhotos, 0);
    }

    private void toggleAlbumList() {
        if (!albumListShown)
            showAlbumList();
        else hideAlbumList();
    }

    /**
     * The list slides down from one list height above into place, while the overlay is pushed down
     * by the same height so it covers only the grid below the list.
     */
    private void showAlbumList() {
        setArrowDrawable(R.drawable.icon_choose_album_up);
        albumRecyclerView.setVisibility(View.VISIBLE);
        darkView.setVisibility(View.VISIBLE);
        createAlphaAnimator(darkView, 0, 1).start();
        createTranslateAnimator(albumRecyclerView, -albumListHeight, 0).start();
        createTranslateAnimator(darkView, 0, albumListHeight).start();
        albumListShown = true;
    }
}
