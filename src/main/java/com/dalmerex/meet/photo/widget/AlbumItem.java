/*
 * Compound list row that inflates layout_photo_album into itself and shows one Album: its cover
 * image, its name, its count in parentheses, a highlighted background when selected and an
 * optional tag badge. Callers construct it once and call bind with the Album to display.
 */
package com.dalmerex.meet.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.photo.model.Album;

import java.io.File;

public class AlbumItem extends LinearLayout {
    private RelativeLayout container;
    private ImageView cover;
    private TextView tagView;
    private TextView nameView;
    private TextView countView;
    private Context context;

    public AlbumItem(Context context) {
        this(context, null);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot is true, so the inflated children become this LinearLayout's own children
        // and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_photo_album, this, true);
        this.container = this.findViewById(R.id.item_container);
        this.cover = this.findViewById(R.id.iv_album_la);
        this.tagView = this.findViewById(R.id.album_tag_img);
        this.nameView = this.findViewById(R.id.tv_name_la);
        this.countView = this.findViewById(R.id.tv_count_la);
    }

    public void bind(Album album) {
        // Every bind call sets all five parts, so nothing from a previously bound album is left
        // showing.
        this.setAlbumImage(album.getCoverPath());
        this.setName(album.getName());
        this.setCount(album.getCount());
        this.setHighlighted(album.isSelected());
        this.setTagIcon(album.getTagCount());
    }

    public void setHighlighted(boolean highlighted) {
        if(highlighted) {
            this.container.setBackgroundColor(this.getResources().getColor(R.color.white24));
        } else {
            this.container.setBackgroundColor(this.getResources().getColor(R.color.white25));
        }
    }

    public void setAlbumImage(String url) {
        // new File throws NullPointerException for a null path, so the album must have a cover
        // path.
        ImageLoader.getInstance().loadFile(this.context, this.cover, new File(url));
    }

    public void setCount(int count) {
        // A count of 12 is shown as "(12)".
        this.countView.setText("(" + count + ")");
    }

    public void setName(CharSequence name) {
        this.nameView.setText(name);
    }

    public void setTagIcon(int count) {
        // The badge shows only for a positive count; GONE also frees its space in the layout.
        if(count > 0) {
            this.tagView.setVisibility(View.VISIBLE);
            this.tagView.setText(String.valueOf(count));
        } else {
            this.tagView.setVisibility(View.GONE);
        }

    }
}
