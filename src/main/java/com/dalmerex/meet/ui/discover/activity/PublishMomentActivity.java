/*
 * Lets the user compose a post from text, up to nine photos and a located address, then sends it.
 * The photo grid shows the current selection. When fewer than nine photos are chosen, it also
 * shows a trailing add tile (position 3) that opens the picker, and the picker's result replaces
 * the selection. If photos are chosen and none have been uploaded yet, publishing uploads them
 * first; the upload callback stores the joined URLs and calls publish again, and that second call
 * sends the text, URLs and location. The publish button's enabled state means both "there is
 * content" and "no send is running", and finish() reads it to decide whether to ask before
 * closing.
 */
package com.dalmerex.meet.ui.discover.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.LocationHelper;
import com.dalmerex.meet.common.NoOpUtil;
import com.dalmerex.meet.dialog.DialogUtils;
import com.dalmerex.meet.listener.AddressCallback;
import com.dalmerex.meet.listener.DialogActionListener;
import com.dalmerex.meet.listener.OnItemActionListener;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.BDAddress;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.net.callback.ResultCallback;
import com.dalmerex.meet.photo.activity.PhotoSelectActivity;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.photo.widget.GridSpacingDecoration;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.dalmerex.meet.ui.account.input.EditTextWatcher;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.discover.adapter.PublishPhotoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 */

public class PublishMomentActivity extends BaseActivity implements OnItemActionListener<PhotoItem> {

    /**
     * The caller gets RESULT_OK only after a successful publish, which publishCallback sets just
     * before closing.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PublishMomentActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The selection itself: the adapter gets a copy with the add tile appended, or, at nine items,
     * this same list.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<>();            //默认选中的图片
    private RecyclerView photoRecyclerView;                             //图片区域
    private EditText contentEditText;                                   //说点什么
    private PublishPhotoAdapter photoAdapter;
    private ProgressBar progressBar;                                    //用于定位的滚动条
    private ImageView locationIcon;
    private TextView locationText;                                      //定位区域
    private TextView moduleText;                                        //选择模块区域
    private TextView publishButton;                                     //发布按钮

    private EditTextWatcher textWatcher;                                //文本监听器 
    /**
     * Kept equal to photos.size() > 0 after each picker result and long-press removal;
     * uploadPhotosThenPublish sets it to false when no file survives its filter.
     */
    private boolean hasPhotos = false;                                  //是否选择了图片，如果图片列表中有内容表示选择了
    /**
     * Stays null until a location callback succeeds; publish then sends an empty name and 0,0.
     */
    private BDAddress location;                                         //百度地图的定位信息
    /**
     * Comma-joined URLs from the upload. Once set, a later publish skips uploading and sends
     * these; a change of photos clears them.
     */
    private String picUrls;                                             //图片的下载url

    /**
     * Both handlers return early once the screen is finishing, so a late fix does not touch
     * closing views. Success needs status 0 and a non-null result; anything else goes through
     * onAddressFailed with the default text.
     */
    private AddressCallback locationCallback = new AddressCallback() {

        @Override
        public void onAddressFound(BDAddress address) {
            if (isFinishing()) {
                return;
            }
            if (address != null && address.getStatus() == 0 && address.getResult() != null) {
                //定位成功
                BDAddress.Result res = address.getResult();
                progressBar.setVisibility(View.GONE);
                locationIcon.setVisibility(View.VISIBLE);
                locationText.setText(res.getFormatted_address());
                location = address;
                NoOpUtil.onActivityError(PublishMomentActivity.this, "onLocationSucceed," + address.toString());
            } else {
                //定位失败
                onAddressFailed("获取位置失败");
            }

        }

        @Override
        public void onAddressFailed(String content) {
            if (isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            locationIcon.setVisibility(View.VISIBLE);
            locationText.setText(content == null ? "获取位置失败" : content);
        }
    };


    /**
     * Returns early before initView assigns publishButton. Text is trimmed, so whitespace alone
     * does not enable publishing.
     */
    private void updatePublishButton() {
        if (publishButton == null) {
            return;
        }
        String text = contentEditText.getText().toString().trim();
        if (hasPhotos || !TextUtils.isEmpty(text)) {
            publishButton.setEnabled(true);
        } else {
            publishButton.setEnabled(false);
        }
    }

    @Override
    public void preInit() {
        super.preInit();
        // The slide-up entry set here pairs with the slide-down exit played in finish().
        overridePendingTransition(R.anim.slide_up_anim, R.anim.anim_window_hold_300);
    }

    /**
     * The enabled button stands in for "has unsent content", so this asks before discarding.
     * publishCallback disables the button before calling finish() after a successful post, so that
     * close skips the prompt.
     */
    @Override
    public void finish() {
        if (publishButton != null && publishButton.isEnabled()) {
            //说明有内容，弹出对话框
            DialogUtils.showConfirmDialog(this, "是否要放弃当前编辑的内容？", new DialogActionListener() {
                @Override
                public void onCancelClick(Dialog dialog) {
                    //取消
                    dialog.dismiss();
                }

                @Override
                public void onConfirmClick(Dialog dialog) {
                    //确定
                    dialog.dismiss();
                    // Goes through the outer class's super to skip this override; calling finish()
                    // here would show the dialog again.
                    PublishMomentActivity.super.finish();
                    overridePendingTransition(R.anim.anim_window_hold_300, R.anim.slide_down_anim);
                }
            });
        } else {
            //说明没有内容
            super.finish();
            overridePendingTransition(R.anim.anim_window_hold_300, R.anim.slide_down_anim);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_moment;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(R.drawable.icon_back_close, "新动态", "发布");
    }

    @Override
    public void initView() {
        photoRecyclerView = findViewById(R.id.publish_moment_photo_recycler_view);
        contentEditText = findViewById(R.id.publish_moment_et);
        progressBar = findViewById(R.id.publish_moment_pb);
        locationIcon = findViewById(R.id.publish_moment_positioned_iv);
        locationText = findViewById(R.id.publish_moment_location_tv);
        moduleText = findViewById(R.id.publish_moment_module_tv);
        // The header's right text, "发布", becomes the publish button; its clicks arrive in onClick
        // as layout_common_title_right_tv.
        publishButton = getRightTextView();
    }

    @Override
    public void initData() {
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecyclerView.addItemDecoration(new GridSpacingDecoration(3, 15, false));
        photoAdapter = new PublishPhotoAdapter();
        photoRecyclerView.setAdapter(photoAdapter);
        // Item taps reach onItemShortClick and onItemLongClick on this activity.
        photoAdapter.setListener(this);
        moduleText.setOnClickListener(this);

        // Every edit re-evaluates whether publishing is allowed.
        textWatcher = new EditTextWatcher(contentEditText, new EditTextWatcher.TextChangeCallback() {

            @Override
            public void onTextChanged(final EditText editText, String newText) {
                updatePublishButton();
            }
        });
        contentEditText.addTextChangedListener(textWatcher);

    }

    @Override
    public void initListener() {
        // With nothing selected, the grid holds only the add tile. Location results arrive later
        // through locationCallback.
        photoAdapter.setData(buildPhotoList());
        LocationHelper.startLocation(this, locationCallback);
        // Sex 1 picks the boy hint; any other value, or no login, picks the girl hint.
        if (isLoggedIn() && UserSession.getInstance().getUser().getSex() == 1) {
            contentEditText.setHint(getString(R.string.publish_moment_et_boy));
        } else {
            contentEditText.setHint(getString(R.string.publish_moment_et_girl));
        }
        updatePublishButton();
    }

    /**
     * 创建图片列表
     *
     * @return
     */
    private List<PhotoItem> buildPhotoList() {
        // Example: with 4 photos this returns a new 5-item list whose last entry is the add tile.
        // The tile is marked edited, which onItemShortClick checks, and given position 3, which
        // the upload filter skips. At 9 photos no tile is added and photos itself is returned.
        List<PhotoItem> datas;
        if (photos.size() == 9) {
            datas = photos;
        } else {
            PhotoItem addItem = new PhotoItem();
            addItem.setEdited(true);
            addItem.setOriginal(false);
            addItem.setPath("");
            addItem.setPosition(3);
            datas = new ArrayList<>(photos);
            datas.add(addItem);
        }
        return datas;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startForResult call in onItemShortClick. The returned list
        // replaces the whole selection rather than adding to it.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // A null list leaves the old selection, but the grid is still rebuilt and picUrls
            // cleared.
            ArrayList<PhotoItem> newPhotos = data.getParcelableArrayListExtra("key_default_list");
            if (photos != null && newPhotos != null) {
                photos.clear();
                photos.addAll(newPhotos);
            }
            if (photoAdapter != null) {
                photoAdapter.setData(buildPhotoList());
                hasPhotos = photos.size() > 0;
                // Clearing the cached URLs makes the next publish upload the new selection.
                picUrls = null;
            }
            updatePublishButton();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_common_title_left_btn:
                this.finish();
                break;
            case R.id.layout_common_title_right_tv:
                //发表
                publishButton.setEnabled(false);
                // Disabled first to block repeat taps; each failure path in publish and in both
                // callbacks enables it again.
                publish();
                break;
        }
    }

    @Override
    public void onItemShortClick(int position, PhotoItem data, View view) {
        // Only the add tile opens the picker, with a limit of 9, the current selection preselected
        // and request code 1.
        if (data != null && data.isEdited()) {
            PhotoSelectActivity.startForResult(this, 9, photos, 1);
        }
    }

    @Override
    public void onItemLongClick(int position, PhotoItem data, View view) {
        // Removing a photo rebuilds the grid, so at nine photos the add tile returns once one is
        // removed.
        if (data == null || photos == null) return;
        if (photoAdapter != null) {
            if (photos.size() == 9) {
                if (photos.remove(data)) {
                    photoAdapter.setData(buildPhotoList());
                }
            } else {
                if (photos.remove(data)) {
                    photoAdapter.setData(buildPhotoList());
                }
            }
        }
        // Recomputed after removal so the button turns off when the last photo goes; the
        // uploaded URLs no longer match the photos.
        hasPhotos = photos.size() > 0;
        picUrls = null;
        updatePublishButton();
    }

    /**
     * 发布动态，有图片且未上传时先上传图片
     */
    private void publish() {
        // Example: with two photos and no URLs, the first call uploads and returns. The upload
        // callback sets picUrls to "a,b" and calls again, and this time the call falls through to
        // sending. With no photos and blank text, it shows a toast and re-enables the button.
        String text = contentEditText.getText().toString().trim();
        //判断是否选择了图片，没有就直接上传，
        if (hasPhotos) {
            if (TextUtils.isEmpty(picUrls)) {
                uploadPhotosThenPublish();
                return;
            }
        } else if (TextUtils.isEmpty(text)) {
            showToast("内容不能为空");
            publishButton.setEnabled(true);
            return;
        }
        String locationName = "";
        // These defaults are sent when no location fix arrived.
        double lat = 0D, lon = 0D;
        if (location != null) {
            // location is only assigned when getResult() was non-null.
            locationName = location.getResult().getFormatted_address();
            lat = location.getResult().getLocation().getLat();
            lon = location.getResult().getLocation().getLng();
        }
        //发布到服务器
        if (checkNetwork()) {
            // The loading indicator for the send itself is shown by publishCallback.onStart.
            hideKeyboard(contentEditText);
            MeetApi.publishStream(text, picUrls, locationName, lat, lon, publishCallback);
        } else {
            // Also hides the loading shown by uploadPhotosThenPublish when a send after an upload
            // finds no network.
            hideLoading();
            publishButton.setEnabled(true);
        }
    }

    //发布动态的结果回调
    private RequestCallback<NetResponse<Stream>> publishCallback = new RequestCallback<NetResponse<Stream>>() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onSuccess(NetResponse<Stream> data) {
            // Only code 200 counts as success. The button is disabled before finish() so the
            // discard prompt is skipped, and RESULT_OK reaches the caller.
            if (data != null && data.getCode() == 200) {
                showToast("发布成功");
                setResult(RESULT_OK);
                publishButton.setEnabled(false);
                finish();
            } else if (data != null) {
                publishButton.setEnabled(true);
                // Shows the server's message, or an empty toast when it has none.
                showToast(data.getMsg() != null ? data.getMsg() : "");
            } else {
                publishButton.setEnabled(true);
                showToast("发布失败");
            }

        }

        @Override
        public void onError(Throwable throwable) {
            showToast("发布失败");
            publishButton.setEnabled(true);
        }

        @Override
        public void onFinish() {
            // Runs for every outcome, closing the indicator opened in onStart.
            hideLoading();
        }
    };

    //上传图片的结果回调
    private ResultCallback<List<String>> uploadCallback = new ResultCallback<List<String>>() {
        @Override
        public void onError(Throwable throwable) {
            hideLoading();
            publishButton.setEnabled(true);
        }

        @Override
        public void onSuccess(List<String> data) {
            // A null or empty list counts as a failed upload. The URLs are joined with commas and
            // no trailing comma, so ["a","b","c"] gives "a,b,c".
            if (data != null && data.size() > 0) {
                NoOpUtil.onActivityEvent(PublishMomentActivity.this, "图片上传成功, picList.size=" + data.size());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < data.size(); i++) {
                    sb.append(data.get(i));
                    if (i < data.size() - 1) {
                        sb.append(",");
                    }
                }
                picUrls = sb.toString();
                // With picUrls now non-empty, this call skips uploading and sends. The loading
                // shown before the upload stays up until the send finishes.
                publish();
            } else {
                NoOpUtil.onActivityEvent(PublishMomentActivity.this, "图片上传失败, picList.size= 0");
                hideLoading();
                showToast("图片上传失败！");
                publishButton.setEnabled(true);
            }
        }
    };

    /**
     * 上传图片，然后调发表朋友圈方法
     */
    private void uploadPhotosThenPublish() {
        // Items at position 3, the add-tile marker, are skipped; every other item's path becomes a
        // file to upload.
        List<File> files = new ArrayList<>();
        for (PhotoItem item : photos) {
            if (item.getPosition() != 3) {
                files.add(new File(item.getPath()));
            }
        }
        // With nothing to upload, publish is re-entered on the text-only path, so blank text shows
        // the empty-content toast.
        if (files.size() == 0) {
            hasPhotos = false;
            publish();
        } else {
            if (checkNetwork()) {
                // This indicator stays until the upload fails or the later send finishes.
                showLoading();
                MeetApi.uploadPictures(this, files, uploadCallback);
            } else {
                publishButton.setEnabled(true);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so later text changes no longer call updatePublishButton.
        if (textWatcher != null) {
            contentEditText.removeTextChangedListener(textWatcher);
        }
    }
}
