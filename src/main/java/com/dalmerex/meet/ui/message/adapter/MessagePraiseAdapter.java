/*
 * Binds MessagePraise items into rows showing the liker's avatar, name and relative time. When the
 * praise points at a stream, the row also shows a reference block with that stream's text and
 * first photo. createHolder passes each item view to newHolder, and each holder sends taps to the
 * shared click listener with an item index shifted by two, which the listener maps to the matching
 * item.
 */
package com.dalmerex.meet.ui.message.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.common.TimeUtil;
import com.dalmerex.meet.net.bean.MessagePraise;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.CircleImageView;

public class MessagePraiseAdapter extends BaseRecyclerAdapter {

    public PraiseHolder newHolder(View v) {
        return new PraiseHolder(v);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data) {
        bindPraise((PraiseHolder) holder, (MessagePraise) data);
    }

    public void bindPraise(PraiseHolder praiseHolder, MessagePraise praise) {
        try {
            ImageLoader.getInstance().loadUrl(context, praise.getAvatar(), praiseHolder.avatarView);
            // TextUtils.isEmpty treats null and "" the same, so either one shows the user name.
            String name = TextUtils.isEmpty(praise.getNickName()) ? praise.getUserName() : praise.getNickName();
            praiseHolder.nameView.setText(name);
            // Only a positive stream id shows the reference block; both branches set visibility
            // because holders are reused between items.
            if (praise.getStreamId() > 0) {
                praiseHolder.refLayout.setVisibility(View.VISIBLE);
                praiseHolder.refContentView.setText(praise.getStreamContent());
                if (TextUtils.isEmpty(praise.getStreamPhoto())) {
                    praiseHolder.refPicView.setVisibility(View.GONE);
                } else {
                    praiseHolder.refPicView.setVisibility(View.VISIBLE);
                    // only the first of the comma-separated photos is shown
                    int comma = praise.getStreamPhoto().indexOf(',');
                    String url;
                    if (comma > 0) {
                        url = praise.getStreamPhoto().substring(0, comma);
                    } else {
                        url = praise.getStreamPhoto();
                    }
                    ImageLoader.getInstance().loadImage(context, praiseHolder.refPicView, url);
                }
            } else {
                praiseHolder.refLayout.setVisibility(View.GONE);
            }
            // Runs last, so an exception in an earlier step skips it and leaves the time text from
            // the holder's previous item.
            praiseHolder.timeView.setText(TimeUtil.timeAgo(praise.getCreateTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(View v, int viewType) {
        return newHolder(v);
    }

    class PraiseHolder extends ItemHolder {

        private CircleImageView avatarView;

        private TextView nameView;

        private TextView timeView;

        /**
         * Groups the referenced stream's text and picture so they are shown or hidden together.
         */
        private ConstraintLayout refLayout;

        private ImageView refPicView;

        private TextView refContentView;

        private PraiseHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.item_message_praise_avatar);
            nameView = v.findViewById(R.id.item_message_praise_name_tv);
            timeView = v.findViewById(R.id.item_message_praise_time_tv);
            refLayout = v.findViewById(R.id.item_message_praise_layout);
            refContentView = v.findViewById(R.id.item_message_praise_ref_content_tv);
            refPicView = v.findViewById(R.id.item_message_praise_ref_pic_iv);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // the list's two leading rows are not items
                        int position = getAdapterPosition() - 2;
                        clickListener.onItemTapped(position, getItem(position), v);
                    }
                }
            });
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_message_praise;
    }
}
