/*
 * Lays out the publish photo grid in a RecyclerView. Each cell's height comes from the screen
 * width, and the cell shows either a dashed add slot or a loaded image file with a delete button,
 * depending on the item's isEdited flag. The base adapter inflates item_publish_photo and calls
 * newHolder and then bindItem, which casts to PhotoItem and hands off to bindPhoto. Item taps and
 * delete taps go to different callbacks of the one OnItemActionListener set through setListener.
 */
package com.dalmerex.meet.ui.discover.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.OnItemActionListener;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.DashedView;

import java.io.File;

public class PublishPhotoAdapter extends BaseRecyclerAdapter {
    /**
     * Receives taps from every holder; while it is null, clicks are ignored.
     */
    private OnItemActionListener<PhotoItem> listener;

    @Override
    public PhotoViewHolder newHolder(View view) {
        return new PhotoViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object bean) {
        bindPhoto((PhotoViewHolder) holder, (PhotoItem) bean);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_publish_photo;
    }

    public void setListener(OnItemActionListener<PhotoItem> listener) {
        this.listener = listener;
    }

    /**
     * When isEdited is true, only the dashed add view shows; otherwise the photo and its delete
     * button show, and the image is loaded from the local file at getPath(). Any exception while
     * binding is only printed, and the remaining steps of that bind are skipped.
     */
    public void bindPhoto(PhotoViewHolder holder, PhotoItem bean) {
        try {
            if(bean.isEdited()) {
                holder.photoView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
                holder.addView.setVisibility(View.VISIBLE);
            } else {
                holder.photoView.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.addView.setVisibility(View.GONE);
                // CENTER_CROP fills the whole cell and crops the image edges instead of
                // letterboxing it.
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().loadFile(context, holder.photoView, new File(bean.getPath()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class PhotoViewHolder extends ItemHolder {
        private RelativeLayout containerLayout;
        private ImageView photoView;
        private ImageView deleteView;
        private DashedView addView;

        private PhotoViewHolder(View view) {
            super(view);
            containerLayout = view.findViewById(R.id.item_publish_photo_container_layout);
            photoView = view.findViewById(R.id.item_publish_photo_iv);
            deleteView = view.findViewById(R.id.item_publish_photo_delete_iv);
            addView = view.findViewById(R.id.item_publish_photo_add_view);

            // The cell height is a third of the screen width minus 30 pixels, e.g. width 1080
            // gives (1080 - 30) / 3 = 350. It is set once when the holder is created, not on each
            // bind.
            int width = DisplayUtils.getScreenWidth(context);
            ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
            params.height = (int) ((width - 30) / 3f);
            containerLayout.setLayoutParams(params);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Unlike the stream adapter, getAdapterPosition() is used unshifted here as the item
                        // position.
                        listener.onItemShortClick(getAdapterPosition(), (PhotoItem) getItem(getAdapterPosition()), v);
                    }
                }
            });
            // Delete taps are reported through onItemLongClick, so the listener tells a delete
            // from a plain item tap by which callback fires.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(getAdapterPosition(), (PhotoItem) getItem(getAdapterPosition()), v);
                    }
                }
            });
        }
    }
}
