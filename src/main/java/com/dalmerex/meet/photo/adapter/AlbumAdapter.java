/*
 * Feeds album rows to a RecyclerView through BaseRecyclerAdapter, binding each Album into the
 * AlbumItem view found in its row layout. Index 0 holds the all-photos album: setTotalCount writes
 * its count, while updateCount adjusts the album whose name matches the photo's parent folder and
 * skips index 0. updateSelection marks one album checked or unchecked and redraws that row, and
 * refresh redraws every row after count changes.
 */
package com.dalmerex.meet.photo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.BitmapUtils;
import com.dalmerex.meet.photo.model.Album;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.photo.widget.AlbumItem;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 相册适配器
 */

public class AlbumAdapter extends BaseRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder newHolder(View itemView) {
        return newViewHolder(itemView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data) {
       bindAlbum((AlbumViewHolder) holder, (Album) data);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_photo_album;
    }

    /**
     * 设置指定专辑相册的选中状态
     *
     * @param position 指定专辑相册的位置
     */
    public void updateSelection(int position,boolean isCheck) {
        // Out-of-range positions are ignored with no error.
        if (position >= 0 && position < getItems().size()) {
            ((Album) getItems().get(position)).setChecked(isCheck);
            notifyItemChanged(position);
        }
    }

    /**
     * 获取指定位置的相册专辑
     *
     * @param position 指定的位置
     * @return Album
     */
    public Album getPhotoAlbum(int position) {
        return (Album) getItem(position);
    }

    /**
     * 设置相册专辑的总图片数量，将所有照片归置到“全部照片”一栏
     *
     * @param totalCount 数量
     */
    public void setTotalCount(int totalCount) {
        // The list must hold the all-photos album at index 0; a total of zero or below is stored
        // as 0, so -3 sets 0 and 12 sets 12.
        if (totalCount > 0) {
            ((Album) getItems().get(0)).setTagCount(totalCount);
        } else {
            ((Album) getItems().get(0)).setTagCount(0);
        }
        notifyItemChanged(0);
    }

    /**
     * 提取文件名称
     */
    private String fileName(String dir) {
        // Takes the text after the last slash, so "/sdcard/DCIM/Camera" gives "Camera"; a string
        // with no slash comes back whole, because lastIndexOf returns -1 and substring starts at
        // 0.
        return dir.substring(dir.lastIndexOf("/") + 1, dir.length());
    }

    /**
     * select true adds one to each matching album's count and false subtracts one; the match
     * compares the album name with the last segment of BitmapUtils.getParentDirectory(path).
     */
    public void updateCount(PhotoItem photo, boolean select) {
        List<Album> data = getItems();
        int dataSize = data.size() ;
        // Skips index 0, the all-photos album; only names matching the photo's parent folder
        // change.
        for (int i = 1; i< dataSize; i++) {
            // The folder name is recomputed for each album, and every album whose name matches is
            // updated, not just the first.
            if (data.get(i).getName().equals(fileName(BitmapUtils.getParentDirectory(photo.getPath())))) {
                if (select) {
                    // Counts change without notifyItemChanged; refresh() rebinds the rows.
                    data.get(i).setTagCount((data.get(i).getTagCount()+1));
                } else {
                    data.get(i).setTagCount((data.get(i).getTagCount()-1));
                }
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public AlbumViewHolder newViewHolder(View itemView) {
        return new AlbumViewHolder(itemView);
    }



    public void bindAlbum(AlbumViewHolder holder, Album item) {
        // A failing bind is printed and swallowed, leaving that row as it was instead of throwing
        // into RecyclerView.
        try {
            holder.albumItem.bind(item);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AlbumViewHolder extends BaseRecyclerAdapter.ItemHolder{

        private  AlbumItem albumItem;

        private AlbumViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain an AlbumItem with the id item_photo_album.
            albumItem = itemView.findViewById(R.id.item_photo_album);
        }
    }
}
