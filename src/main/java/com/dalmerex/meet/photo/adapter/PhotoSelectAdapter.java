/*
 * Drives a RecyclerView of photos for selection. An item flagged as original is drawn as the
 * camera entry; every other item is drawn as a file thumbnail with a selected or unselected
 * marker. toggleSelected flips one photo's flag and redraws it, and addItem puts a new photo at
 * index 1, just after the camera entry. Each holder sizes its container from the screen width
 * once, when the holder is created.
 */
package com.dalmerex.meet.photo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;

import java.io.File;
import java.util.List;

/**
 * 照片选择列表适配器
 */

public class PhotoSelectAdapter extends BaseRecyclerAdapter {

    /** 对照片进行选择切换，并返回更新后的结果 **/
    public PhotoItem toggleSelected(int position) {
        // Returns null for an out-of-range position, so callers must check the result; toggling
        // position 3 in a list of three items gives null and changes nothing.
        List<PhotoItem> items = getItems();
        PhotoItem selectedPhoto = null;
        if (position >= 0 && position < items.size()) {
            // The flag is flipped before notifyItemChanged, so the redraw reads the new value.
            items.get(position).setSelected(!items.get(position).isSelected());
            notifyItemChanged(position);
            selectedPhoto = items.get(position);
        }
        return selectedPhoto;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data) {
        bindView((PhotoSelectViewHolder) holder, (PhotoItem) data);
    }

    public void addItem(PhotoItem photo){
        // Inserts at position 1, keeping index 0 for the camera entry; the base addItem would drop
        // it when the camera entry is the only item.
        getItems().add(1, photo);
        notifyItemInserted(1);
    }

    public PhotoSelectViewHolder newViewHolder(View itemView) {
        return new PhotoSelectViewHolder(itemView);
    }



    public void bindView(PhotoSelectViewHolder holder, PhotoItem photo) {
        try {
            if (photo.isOriginal()) {
                // The camera entry hides both the overlay and the marker and shows a fixed
                // drawable, centered and not cropped.
                holder.shadowView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                ImageLoader.getInstance().loadResId(context, holder.imageView, R.drawable.pic_photo_select_camera);
            }else {
                // shadowView and the marker image are set in both branches below, because a
                // recycled holder can still show the state of an earlier photo.
                holder.statusView.setVisibility(View.VISIBLE);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().loadFile(context,holder.imageView,new File(photo.getPath()));

                if (photo.isSelected()) {
                    holder.shadowView.setVisibility(View.VISIBLE);
                    holder.statusView.setImageResource(R.drawable.plugin_camera_choosed);
                }else {
                    holder.shadowView.setVisibility(View.GONE);
                    holder.statusView.setImageResource(R.drawable.plugin_camera_unchoosed);
                }
            }
        }catch (Exception e) {
            // Binding errors are printed, and the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder newHolder(View itemView) {
        return newViewHolder(itemView);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_photo_select;
    }

    class PhotoSelectViewHolder extends BaseRecyclerAdapter.ItemHolder {
        private RelativeLayout containerLayout;
        private ImageView imageView;
        private ImageView shadowView;
        private ImageView statusView;
        private PhotoSelectViewHolder(View itemView) {
            super(itemView);

            // The item_photo_select layout must provide all four of these ids.
            containerLayout = itemView.findViewById(R.id.item_photo_select_container_layout);
            imageView = itemView.findViewById(R.id.item_photo_select_iv);
            shadowView = itemView.findViewById(R.id.item_photo_select_shadow_iv);
            statusView = itemView.findViewById(R.id.item_photo_select_status_iv);

            // Example: a 1080 px wide screen gives 1050 px here and a row height of 350 px; only
            // the height is applied, and the width is left to the layout.
            int imageWidth = DisplayUtils.getScreenWidth(context)- 30;
            int imageHeight = (int) (imageWidth/3.0F);
            ViewGroup.LayoutParams containerParams = containerLayout.getLayoutParams();
            containerParams.height = imageHeight;
            containerLayout.setLayoutParams(containerParams);
        }
    }
}
