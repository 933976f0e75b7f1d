/*
 * Binds MessageComment items into rows showing the commenter's avatar, name, comment text and
 * relative time. When the comment points at a stream, it also shows a reference block with the
 * stream text and its first photo. createHolder hands each item view to newHolder, and each holder
 * sends taps to the shared click listener with an item index shifted by two.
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
import com.dalmerex.meet.net.bean.MessageComment;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.CircleImageView;

public class MessageCommentAdapter extends BaseRecyclerAdapter {

    public CommentHolder newHolder(View v) {
        return new CommentHolder(v);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data) {
        bindComment((CommentHolder) holder, (MessageComment) data);
    }

    public void bindComment(CommentHolder commentHolder, MessageComment comment) {
        try {
            ImageLoader.getInstance().loadUrl(context, comment.getAvatar(), commentHolder.avatarView);
            // TextUtils.isEmpty covers both null and "", so either one shows the user name
            // instead.
            String name = TextUtils.isEmpty(comment.getNickName()) ? comment.getUserName() : comment.getNickName();
            commentHolder.nameView.setText(name);
            commentHolder.contentView.setText(comment.getContent());
            // A stream id of 0 or below hides the whole reference block; both branches set
            // visibility because recycled holders keep the state from their previous item.
            if (comment.getStreamId() > 0) {
                commentHolder.refLayout.setVisibility(View.VISIBLE);
                commentHolder.refContentView.setText(comment.getStreamContent());
                if (TextUtils.isEmpty(comment.getStreamPhoto())) {
                    commentHolder.refPicView.setVisibility(View.GONE);
                } else {
                    commentHolder.refPicView.setVisibility(View.VISIBLE);
                    // only the first of the comma-separated photos is shown
                    int comma = comment.getStreamPhoto().indexOf(',');
                    String url;
                    if (comma > 0) {
                        url = comment.getStreamPhoto().substring(0, comma);
                    } else {
                        url = comment.getStreamPhoto();
                    }
                    ImageLoader.getInstance().loadImage(context, commentHolder.refPicView, url);
                }
            } else {
                commentHolder.refLayout.setVisibility(View.GONE);
            }
            // Set after the reference block, so an exception in an earlier step leaves the
            // previous item's time text on a recycled row.
            commentHolder.timeView.setText(TimeUtil.timeAgo(comment.getCreateTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(View v, int viewType) {
        return newHolder(v);
    }

    class CommentHolder extends ItemHolder {

        private CircleImageView avatarView;

        private TextView nameView;

        private TextView contentView;

        private TextView timeView;

        /**
         * Container for the referenced stream's text and picture, shown or hidden as a unit.
         */
        private ConstraintLayout refLayout;

        private ImageView refPicView;

        private TextView refContentView;

        private CommentHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.item_message_comment_avatar);
            nameView = v.findViewById(R.id.item_message_comment_name_tv);
            contentView = v.findViewById(R.id.item_message_comment_content_tv);
            timeView = v.findViewById(R.id.item_message_comment_time_tv);
            refLayout = v.findViewById(R.id.item_message_comment_layout);
            refContentView = v.findViewById(R.id.item_message_comment_ref_content_tv);
            refPicView = v.findViewById(R.id.item_message_comment_ref_pic_iv);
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
        return R.layout.item_message_comment;
    }
}
