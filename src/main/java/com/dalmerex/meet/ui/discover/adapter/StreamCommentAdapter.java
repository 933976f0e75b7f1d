/*
 * Binds the comments under a stream post into item_stream_comment rows. Each row shows the
 * commenter's avatar, name, relative time and text, plus an optional quoted block for the comment
 * being replied to. Avatar borders use the girl colour for sex 0 and the boy colour otherwise, for
 * both the commenter and the quoted author. Row taps go to clickListener through onItemTapped, and
 * avatar taps go to the OnItemClickListener set here. Both subtract 2 from the adapter position
 * before looking up the comment.
 */
package com.dalmerex.meet.ui.discover.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.OnItemClickListener;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.common.TimeUtil;
import com.dalmerex.meet.net.bean.StreamComment;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.CircleImageView;

public class StreamCommentAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener<StreamComment> listener;
    /**
     * Resolved in newHolder before any bind, and shared by the main and quoted avatars.
     */
    private int boyColor, girlColor;

    @Override
    public CommentViewHolder newHolder(View view) {
        boyColor = ContextCompat.getColor(context, R.color.base_boy_color);
        girlColor = ContextCompat.getColor(context, R.color.base_girl_color);
        return new CommentViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object bean) {
        bindComment((CommentViewHolder) holder, (StreamComment) bean);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_stream_comment;
    }

    public void setListener(OnItemClickListener<StreamComment> listener) {
        this.listener = listener;
    }

    public void bindComment(CommentViewHolder holder, StreamComment bean) {
        try {
            ImageLoader.getInstance().loadDrawable(context, bean.getAvatar(), holder.avatarView);
            if(bean.getSex() == 0) {
                holder.avatarView.setBorderColor(girlColor);
            } else {
                holder.avatarView.setBorderColor(boyColor);
            }

            // Only null falls back to the user name; an empty nickname is shown as an empty name,
            // unlike the isEmpty check in StreamAdapter.
            holder.nameView.setText(bean.getNickName() == null ? bean.getUserName() : bean.getNickName());
            holder.timeView.setText(TimeUtil.timeAgo(bean.getDate()));
            holder.contentView.setText(bean.getContent());

            // A positive refCommentId means this comment quotes another: e.g. 17 shows the quoted
            // block, while 0 or a negative id hides it. The ref fields are read only in this
            // branch, and null quoted text is shown as an empty string.
            if(bean.getRefCommentId() > 0) {
                holder.refLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDrawable(context, bean.getRefAvatar(), holder.refAvatarView);
                if(bean.getRefSex() == 0) {
                    holder.refAvatarView.setBorderColor(girlColor);
                } else {
                    holder.refAvatarView.setBorderColor(boyColor);
                }

                String refNickName = bean.getRefNickName() == null ? bean.getRefUserName() : bean.getRefNickName();
                holder.refContentView.setText(bean.getRefContent() == null ? "" : bean.getRefContent());
                holder.refNameView.setText(refNickName);
                holder.refTimeView.setText(TimeUtil.timeAgo(bean.getRefDate()));
            } else {
                // Holders are recycled, so the block must be hidden on every bind without a quote.
                // Otherwise a row could still show the quote left by a previous comment.
                holder.refLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Exceptions are only printed; views not reached in this bind keep their previous
            // values.
            ex.printStackTrace();
        }
    }

    class CommentViewHolder extends ItemHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private ConstraintLayout refLayout;
        private TextView refContentView;
        private CircleImageView refAvatarView;
        private TextView refTimeView;
        private TextView refNameView;

        CommentViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.item_stream_comment_avatar_civ);
            nameView = view.findViewById(R.id.item_stream_comment_name_tv);
            timeView = view.findViewById(R.id.item_stream_comment_time_tv);
            contentView = view.findViewById(R.id.item_stream_comment_content_tv);

            refLayout = view.findViewById(R.id.item_stream_comment_ref_layout);
            refContentView = view.findViewById(R.id.item_stream_comment_ref_content_tv);
            refAvatarView = view.findViewById(R.id.item_stream_comment_ref_avatar_civ);
            refTimeView = view.findViewById(R.id.item_stream_comment_ref_date_tv);
            refNameView = view.findViewById(R.id.item_stream_comment_ref_name_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is computed before the listener check, e.g.
                    // getAdapterPosition() 4 maps to comment 2. The item from getItem is passed
                    // uncast to onItemTapped.
                    int position = getAdapterPosition() - 2;
                    if(clickListener != null) {
                        clickListener.onItemTapped(position, getItem(position), v);
                    }
                }
            });
            // Avatar taps use this adapter's typed listener instead of the row listener, so the
            // receiver gets a StreamComment at the same shifted position.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition() - 2;
                    if (listener != null) {
                        listener.onItemClick(position, (StreamComment) getItem(position), v);
                    }
                }
            });
        }
    }
}
