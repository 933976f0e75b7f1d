/*
 * Shows a list of photos full-screen in a swipeable pager, opened at a chosen index. start()
 * passes the list and index through Intent extras. The base activity's hooks do the setup:
 * getLayoutId also sets the fade-in transition, initView finds the pager and reads the screen
 * size, and initData copies the list into photos and attaches the adapter. The inner adapter
 * builds one ImageView per page, sized to the screen, and loads the photo's file path into it.
 */
package com.dalmerex.meet.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片预览
 */
public class PhotoPreviewActivity extends BaseActivity {

    /**
     * Backing list for the pager; getCount reads its size, so it is filled before the adapter is
     * set.
     */
    protected List<PhotoItem> photos = new ArrayList<>();
    /**
     * Starting page from the "key_index" extra, or 0 if the extra is absent.
     */
    protected int position;
    private int imageWidth;
    private int imageHeight;
    private ViewPager pager;

    /**
     * The "key_list" and "key_index" keys must match the ones read in initData.
     */
    public static void start(Context context, ArrayList<PhotoItem> list, int index) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("key_list", list);
        intent.putExtra("key_index", index);
        context.startActivity(intent);
    }




    @Override
    public void finish() {
        super.finish();
        // Fade-out on exit, the counterpart of the fade-in applied in getLayoutId.
        overridePendingTransition(0,R.anim.activity_alpha_action_out);
    }

    @Override
    public int getLayoutId() {
        overridePendingTransition(R.anim.activity_alpha_action_in,0);
       return R.layout.activity_photo_preview;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        // Header with a back icon, the fixed title "1/1" and a right-side action labelled 删除
        // (delete).
        return new HeaderConfig(R.drawable.icon_back,"1/1","删除");
    }

    @Override
    public void initView() {
        pager = findViewById(R.id.photo_pre_view_pager);
        // Screen size is read once here and reused for the layout params of every page in
        // instantiateItem.
        imageWidth = DisplayUtils.getScreenWidth(this);
        imageHeight = DisplayUtils.getScreenHeight(this);
    }

    @Override
    public void initData() {
        List<PhotoItem> list = getIntent().getParcelableArrayListExtra("key_list");
        position = getIntent().getIntExtra("key_index", 0);

        // A missing extra leaves photos empty, which gives a pager with no pages.
        if (list != null) {
            photos.clear();
            photos.addAll(list);
        }
        PreviewPagerAdapter adapter = new PreviewPagerAdapter();
        pager.setAdapter(adapter);
        // Passing false jumps straight to the start page without a scroll animation.
        pager.setCurrentItem(position,false);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the header's left button is handled here; it closes the screen with the fade-out.
        if (v.getId() == R.id.layout_common_title_left_btn) {
            finish();
        }
    }

    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built in code rather than inflated; each one fills the screen and is
            // center-cropped.
            ImageView imageView = new ImageView(PhotoPreviewActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(imageWidth,imageHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().loadFile(PhotoPreviewActivity.this,imageView,new File(photos.get(position).getPath()));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view returned by instantiateItem, which also serves as the page's key
            // object.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return photos.size();
        }
    }
}
