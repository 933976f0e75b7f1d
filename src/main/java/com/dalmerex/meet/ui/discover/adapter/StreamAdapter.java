/*
 * Binds discover feed posts (Stream beans) into item_discover rows. Each row shows the author
 * avatar with a sex-coloured border, name, relative time, optional text and location, a photo
 * strip, and the comment and praise counts. togglePraise changes the cached bean, raises the
 * shared animatePraise flag and notifies the row, and the next bindStream plays the praise
 * animation and clears the flag. Every click handler in the holder subtracts 2 from the adapter
 * position before looking up the bean, then forwards to the single ItemActionListener.
 */
package com.dalmerex.meet.ui.discover.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.ImageSelectListener;
import com.dalmerex.meet.listener.ItemActionListener;
import com.dalmerex.meet.common.CsvUtil;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.common.TimeUtil;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.CircleImageView;
import com.dalmerex.meet.widget.DiscoverImageView;
import com.dalmerex.meet.widget.PraiseView;

import java.util.List;

public class StreamAdapter extends BaseRecyclerAdapter {
    private static final String TAG = StreamAdapter.class.getSimpleName();
    /**
     * Set through setListener; while it is null, every click in the holder is ignored.
     */
    private ItemActionListener<Stream> listener;
    /**
     * One flag serves the whole adapter rather than each item, so whichever row binds first after
     * a toggle plays the animation and consumes it.
     */
    private boolean animatePraise = false;
    /**
     * Resolved from resources in newHolder, so they are set before any holder can be bound.
     */
    private int boyColor, girlColor;

    @Override
    public StreamViewHolder newHolder(View view) {
        boyColor = ContextCompat.getColor(context, R.color.base_boy_color);
        girlColor = ContextCompat.getColor(context, R.color.base_girl_color);
        return new StreamViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object bean) {
        bindStream((StreamViewHolder) holder, (Stream) bean);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_discover;
    }

    public void setListener(ItemActionListener<Stream> listener) {
        this.listener = listener;
    }

    public void bindStream(StreamViewHolder holder, Stream bean) {
        try {
            ImageLoader.getInstance().loadDrawable(context, bean.getAvatar(), holder.avatarView);
            // Sex 0 gets the girl colour; any other value, including unexpected ones, gets the boy
            // colour.
            if (bean.getSex() == 0) {
                holder.avatarView.setBorderColor(girlColor);
            } else {
                holder.avatarView.setBorderColor(boyColor);
            }
            // TextUtils.isEmpty covers both a null and an empty nickname, so either falls back to
            // the user name.
            holder.nickNameView.setText(TextUtils.isEmpty(bean.getNickName()) ? bean.getUserName() : bean.getNickName());
            holder.timeView.setText(TimeUtil.timeAgo(bean.getDate()));
            if(TextUtils.isEmpty(bean.getContent())) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(bean.getContent());
            }
            // The photo field is split by CsvUtil into a list, which is handed to the
            // DiscoverImageView as its data source.
            holder.photoView.setDataSource(CsvUtil.splitToList(bean.getPhoto()));
            if(TextUtils.isEmpty(bean.getLocation())) {
                holder.locationView.setVisibility(View.GONE);
            } else {
                holder.locationView.setVisibility(View.VISIBLE);
                holder.locationView.setText(bean.getLocation());
            }
            holder.commentView.setText(String.valueOf(bean.getComment()));
            holder.praiseNumView.setText(String.valueOf(bean.getPraise()));
            // The animate flag decides whether the state change is animated or shown at once; a
            // row bound for scrolling sees false.
            if (bean.isPraise()) {
                holder.praiseView.showPraised(animatePraise);
            } else {
                holder.praiseView.showUnpraised(animatePraise);
            }
            // the praise animation only plays on the bind that follows a toggle
            if (animatePraise) {
                animatePraise = false;
            }
        } catch (Exception ex) {
            // An exception is only printed; views not reached in this bind keep the values from
            // their previous bind, and the flag reset above may not run.
            ex.printStackTrace();
        }
    }

    /**
     * Updates only the in-memory bean. Praising adds one to the count, and cancelling subtracts
     * one but clamps at zero, so a count of 0 stays 0 and 3 becomes 2. The position is used as-is
     * for both getItem and notifyItemChanged. A null item is ignored, with no flag change and no
     * rebind.
     */
    public void togglePraise(boolean isPraise, int position) {
        Stream bean = (Stream) getItem(position);
        if (bean != null) {
            if (isPraise) {
                bean.toPraise();
                bean.setPraise(bean.getPraise() + 1);
            } else {
                bean.cancelPraise();
                bean.setPraise(bean.getPraise() > 0 ? bean.getPraise() - 1 : 0);
            }
            animatePraise = true;
            // Setting animatePraise before the notify ensures the rebind this triggers sees it;
            // the payload 1 marks the change as partial for that one row.
            notifyItemChanged(position, 1);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the Stream id as the row id when an item exists at that position, and otherwise
        // defers to the base adapter's id.
        return getItem(position) != null ? ((Stream) getItem(position)).getId() : super.getItemId(position);
    }

    class StreamViewHolder extends ItemHolder {
        private CircleImageView avatarView;
        private TextView nickNameView;
        private TextView timeView;
        private TextView contentView;
        private TextView locationView;
        private DiscoverImageView photoView;
        private TextView commentView;
        private TextView praiseNumView;
        private LinearLayout praiseLayout;
        private PraiseView praiseView;
        private ImageView moreView;

        /**
         * Each child view is looked up once here. The click handlers read getAdapterPosition() at
         * tap time, so they follow the row if items shift.
         */
        private StreamViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_discover_head_civ);
            nickNameView = itemView.findViewById(R.id.item_discover_nick_name_tv);
            timeView = itemView.findViewById(R.id.item_discover_time_tv);
            contentView = itemView.findViewById(R.id.item_discover_content_tv);
            locationView = itemView.findViewById(R.id.item_discover_location_tv);
            photoView = itemView.findViewById(R.id.item_discover_photo_div);
            commentView = itemView.findViewById(R.id.item_discover_comment_tv);
            praiseNumView = itemView.findViewById(R.id.item_discover_praise_num_tv);
            praiseLayout = itemView.findViewById(R.id.item_discover_praise_layout);
            praiseView = itemView.findViewById(R.id.item_discover_praise_view);
            moreView = itemView.findViewById(R.id.item_discover_more_iv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The holder position is offset by 2 before looking up the item, e.g.
                        // getAdapterPosition() = 5 maps to item 3; the same offset is used by every handler below.
                        int position = getAdapterPosition() - 2;
                        listener.onItemClick(position, (Stream) getItem(position), v);
                    }
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition() - 2;
                        listener.onMoreClick(position, (Stream) getItem(position), v);
                    }
                }
            });
            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition() - 2;
                        listener.onPraiseClick(position, (Stream) getItem(position), v);
                    }
                }
            });
            // index is the tapped image within the post, not the row; the shifted row position is
            // used only to fetch the bean.
            photoView.setOnDiscoverImageClickListener(new ImageSelectListener() {
                @Override
                public void onImageClick(int index, List<ImageView> views, List<String> loaded) {
                    if (listener != null) {
                        int position = getAdapterPosition() - 2;
                        listener.onItemImageClick(index, (Stream) getItem(position), views, loaded);
                    }
                }
            });
            // The avatar callback receives the whole itemView, not the tapped avatar view.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition() - 2;
                        listener.onAvatarClick(position, (Stream) getItem(position), itemView);
                    }
                }
            });
        }
    }
}
