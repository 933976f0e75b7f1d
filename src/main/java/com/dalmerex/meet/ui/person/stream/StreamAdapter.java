/*
 * Binds one user's posts to list rows built from item_stream_list and forwards row, like and image
 * taps to an ItemActionListener as data positions. Likes are changed in place through
 * updatePraise, which marks the next bind as caused by a like change and redraws that row.
 * bindStream passes that mark to the like view and then clears it.
 */
package com.dalmerex.meet.ui.person.stream;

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
import com.dalmerex.meet.common.TimeUtil;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.DiscoverImageView;
import com.dalmerex.meet.widget.PraiseView;

import java.util.List;

/**
 * 个人中心
 */

public class StreamAdapter extends BaseRecyclerAdapter {

    /**
     * A one-shot mark set by updatePraise and cleared by the next bindStream, which passes it to
     * PraiseView. It is not tied to a row: the first bind after updatePraise receives true,
     * whichever row that is.
     */
    private boolean praiseChanged = false;

    private ItemActionListener<Stream> itemListener;

    public void setItemListener(ItemActionListener<Stream> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemLayoutId() {

        return R.layout.item_stream_list;
    }

    @Override
    public RecyclerView.ViewHolder newHolder(View v) {

        return createStreamHolder(v);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object model) {

        bindStream((StreamViewHolder) holder, (Stream) model);
    }

    public StreamViewHolder createStreamHolder(View v) {

        return new StreamViewHolder(v);
    }

    class StreamViewHolder extends ItemHolder {

        private TextView timeView;
        private TextView contentView;
        private TextView locationView;
        private DiscoverImageView photoView;
        private TextView commentView;
        private TextView praiseCountView;

        private LinearLayout praiseLayout;
        private PraiseView praiseView;

        private StreamViewHolder(View v) {

            super(v);

            timeView = v.findViewById(R.id.item_stream_list_time_tv);
            contentView = v.findViewById(R.id.item_stream_list_content_tv);
            locationView = v.findViewById(R.id.item_stream_list_location_tv);
            photoView = v.findViewById(R.id.item_stream_list_photo_div);
            commentView = v.findViewById(R.id.item_stream_list_comment_tv);
            praiseCountView = v.findViewById(R.id.item_stream_list_praise_num_tv);

            praiseLayout = v.findViewById(R.id.item_stream_list_praise_layout);
            praiseView = v.findViewById(R.id.item_stream_list_praise_view);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemListener != null) {

                        // 减去列表的两个头部位置
                        int position = getAdapterPosition() - 2;
                        // Adapter positions count two header rows before the data, so the row at
                        // adapter position 5 is data item 3. The like and image taps below use the
                        // same offset.
                        itemListener.onItemClick(position, (Stream) getItem(position), v);
                    }
                }
            });

            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemListener != null) {

                        int position = getAdapterPosition() - 2;
                        itemListener.onPraiseClick(position, (Stream) getItem(position), v);
                    }
                }
            });

            photoView.setOnDiscoverImageClickListener(new ImageSelectListener() {
                @Override
                public void onImageClick(int index, List<ImageView> views, List<String> urls) {

                    if (itemListener != null) {

                        int position = getAdapterPosition() - 2;
                        itemListener.onItemImageClick(index, (Stream) getItem(position), views, urls);
                    }

                }
            });

        }
    }

    /**
     * Fills a row from a post. Empty content or an empty location hides that view, the photo field
     * goes through CsvUtil.splitToList into the image grid, and the counts are shown as plain
     * numbers. An exception is logged, and the rest of the row is left as it was.
     */
    public void bindStream(StreamViewHolder holder, Stream model) {

        try {

            holder.timeView.setText(TimeUtil.timeAgo(model.getDate()));

            if (TextUtils.isEmpty(model.getContent())) {

                holder.contentView.setVisibility(View.GONE);

            } else {

                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(model.getContent());
            }

            holder.photoView.setDataSource(CsvUtil.splitToList(model.getPhoto()));

            if (TextUtils.isEmpty(model.getLocation())) {

                holder.locationView.setVisibility(View.GONE);

            } else {

                holder.locationView.setVisibility(View.VISIBLE);
                holder.locationView.setText(model.getLocation());
            }

            holder.commentView.setText(String.valueOf(model.getComment()));
            holder.praiseCountView.setText(String.valueOf(model.getPraise()));

            if (model.isPraise()) {

                // The post's liked state picks the PraiseView method, and praiseChanged tells it
                // whether this bind follows a like change.
                holder.praiseView.showPraised(praiseChanged);

            } else {

                holder.praiseView.showUnpraised(praiseChanged);
            }

            if (praiseChanged) {

                praiseChanged = false;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * position is a data index, as passed from the row listeners after the header offset is
     * removed. A null item is ignored.
     */
    public void updatePraise(boolean isPraise, int position) {

        Stream stream = (Stream) getItem(position);
        if (stream != null) {

            if (isPraise) {

                stream.toPraise();
                // Liking adds one to the count. Unliking subtracts one but never goes below zero,
                // so 3 becomes 2 and 0 stays 0.
                stream.setPraise(stream.getPraise() + 1);

            } else {

                stream.cancelPraise();
                stream.setPraise(stream.getPraise() > 0 ? stream.getPraise() - 1 : 0);
            }

            praiseChanged = true;
            // Sets the one-shot mark, then asks the RecyclerView to redraw that position with 1 as
            // the payload.
            notifyItemChanged(position, 1);
        }
    }
}
