/*
 * Binds recommended streams into two-column cards whose height follows the image shape. The
 * constructor fixes the card width from the screen width and the spacing. bindStream sets the card
 * root's height to that width for square images, to a precomputed 16:9 portrait height for any
 * other image type, and to wrap-content when there is no image.
 */
package com.dalmerex.meet.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.net.bean.RecStream;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.CircleImageView;

public class RecStreamAdapter extends BaseRecyclerAdapter {

    private int itemWidth;
    private int itemHeight;

    public RecStreamAdapter(Context context, int spacing) {
        // Three gaps (left, middle and right) come off the screen width and the rest is split in
        // two. For a 1080 px screen and spacing 20 this is (1080 - 60) / 2 = 510.
        itemWidth = (DisplayUtils.getScreenWidth(context) - spacing * 3) / 2;
        // itemWidth * 16 is integer arithmetic done before the float division. For example 510 *
        // 16 = 8160, 8160 / 9f ≈ 906.7, and the cast gives 906.
        itemHeight = (int)(itemWidth * 16 / 9f);
    }

    @Override
    public RecStreamHolder newHolder(View view) {
        return new RecStreamHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_rec1;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item) {
        bindStream((RecStreamHolder) holder, (RecStream) item);
    }

    public void bindStream(RecStreamHolder holder, RecStream item) {
        // An error while binding one card is printed and swallowed, leaving that card partly
        // bound.
        try {
            Stream stream = item.getStream();
            ImageLoader.getInstance().
                    loadDrawable(context, stream.getAvatar(), holder.avatarView);

            // Only a null nickname falls back to the user name; an empty nickname is shown empty.
            holder.nameView.setText(
                    stream.getNickName() == null ? stream.getUserName() : stream.getNickName());

            if (TextUtils.isEmpty(stream.getContent())) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(stream.getContent());
            }
            holder.commentView.setText(String.valueOf(stream.getComment()));
            holder.praiseView.setText(String.valueOf(stream.getPraise()));

            // The cast throws if the root's params are not RecyclerView.LayoutParams, and the
            // catch block below absorbs that.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();

            // Stays 0 only for TYPE_NONE; every other type gets a fixed height.
            int height = 0;
            if (item.getType() == RecStream.TYPE_NONE) { //no image
                holder.photoView.setVisibility(View.GONE);
            } else {
                holder.photoView.setVisibility(View.VISIBLE);

                if (item.getType() == RecStream.TYPE_SQUARE) { //1:1
                    height = itemWidth;
                } else { //portrait 9:16
                    height = itemHeight;
                }

                ImageLoader.getInstance().loadRounded(context, holder.photoView, item.getPhotoUrl());
            }

            layoutParams.height = height;

            // Zero means no image, so the card wraps its text. This reset matters because a
            // recycled card keeps the height set for its previous item.
            if (height == 0)
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            holder.rootView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class RecStreamHolder extends ItemHolder {
        private View rootView;

        private CircleImageView avatarView;
        private TextView nameView;
        private TextView commentView;
        private TextView praiseView;
        private TextView contentView;
        private ImageView photoView;

        private RecStreamHolder(View view) {
            super(view);
            rootView = view;

            avatarView = view.findViewById(R.id.item_rec_avatar_iv);
            nameView = view.findViewById(R.id.item_rec_name_tv);
            commentView = view.findViewById(R.id.item_rec_comment_tv);
            praiseView = view.findViewById(R.id.item_rec_praise_tv);
            contentView = view.findViewById(R.id.item_rec_content_tv);
            photoView = view.findViewById(R.id.item_rec_iv);

            //click stream
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index passed to the listener and to getItem is the adapter position
                    // minus two, so position 2 gives index 0.
                    int pos = getAdapterPosition() - 2;
                    if (clickListener != null)
                        clickListener.onItemTapped(pos, getItem(pos), v);
                }
            });
        }
    }
}
