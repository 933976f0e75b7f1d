/*
 * Lists discovered streams under one fixed header view, with search matches in each stream's
 * content highlighted. Adapter position 0 is the header and positions from 1 up map to data index
 * position - 1, so getItemCount adds one while getStreamAt and getItem subtract one. createHolder
 * routes to createTypedHolder, which wraps the stored header view for type 0 and otherwise defers
 * to the base class's createHolder. bindStream fills only DiscoverViewHolder rows: it colours the
 * avatar border by sex, hides empty content and location, and passes the photo list to the image
 * view.
 */
package com.dalmerex.meet.ui.search.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.CsvUtil;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.common.TextHighlighter;
import com.dalmerex.meet.common.TimeUtil;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.CircleImageView;
import com.dalmerex.meet.widget.DiscoverImageView;
import com.dalmerex.meet.widget.PraiseView;

public class DiscoverStreamAdapter extends BaseRecyclerAdapter {

    private int boyColor;
    private int girlColor;
    private String keyword;

    private View headerView;

    /**
     * Every header holder wraps this one view; the view inflated for it is not used.
     */
    public DiscoverStreamAdapter(View header) {
        headerView = header;
    }

    @Override
    public int getItemViewType(int position) {
        // A list holding three streams has adapter positions 0 to 3: the header at 0 and the
        // streams at 1, 2 and 3.
        return position == 0 ? TYPE_OF_HEAD : TYPE_OF_ITEM;
    }

    @Override
    public int getItemCount() {
        // One slot is added to the base count for the header, so the header still shows when that
        // count is 0.
        return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(View view, int viewType) {
        return createTypedHolder(view, viewType);
    }

    @Override
    public ItemHolder newHolder(View view) {
        return new DiscoverViewHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_discover;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item) {
       bindStream((ItemHolder) holder, (Stream) item);
    }

    private static final int TYPE_OF_HEAD = 0;
    private static final int TYPE_OF_ITEM = 1;


    public ItemHolder createTypedHolder(View view, int viewType) {

        // The border colours are re-read each time a holder is created. bindStream uses them, and
        // a row can only be bound after its holder has been created.
        boyColor = ContextCompat.getColor(context, R.color.base_boy_color);
        girlColor = ContextCompat.getColor(context, R.color.base_girl_color);

        // Item holders are cast to ItemHolder, so the base createHolder has to return one for this
        // cast to hold.
        return viewType == TYPE_OF_HEAD ? //head
                new HeaderViewHolder(headerView) :
                (ItemHolder) super.createHolder(view, viewType);
    }

    private class HeaderViewHolder extends ItemHolder {

        private HeaderViewHolder(View view) {
            super(view);
            // Removes any click listener from the header view when a header holder is built.
            view.setOnClickListener(null);
        }
    }

    private class DiscoverViewHolder extends ItemHolder {

        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private TextView locationView;
        private DiscoverImageView photoView;

        private TextView commentView;
        private TextView praiseCountView;
        private LinearLayout praiseLayout;
        private PraiseView praiseView;
        private ImageView moreView;

        private DiscoverViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.item_discover_head_civ);
            nameView = view.findViewById(R.id.item_discover_nick_name_tv);
            timeView = view.findViewById(R.id.item_discover_time_tv);
            contentView = view.findViewById(R.id.item_discover_content_tv);
            locationView = view.findViewById(R.id.item_discover_location_tv);
            photoView = view.findViewById(R.id.item_discover_photo_div);

            commentView = view.findViewById(R.id.item_discover_comment_tv);
            praiseCountView = view.findViewById(R.id.item_discover_praise_num_tv);
            praiseLayout = view.findViewById(R.id.item_discover_praise_layout);
            praiseView = view.findViewById(R.id.item_discover_praise_view);
            moreView = view.findViewById(R.id.item_discover_more_iv);

            // Reports the data index (getAdapterPosition() - 1) to the listener, while getStreamAt takes the
            // adapter position and subtracts 1 itself.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemTapped(getAdapterPosition() - 1, getStreamAt(getAdapterPosition()), v);
                }
            });
        }
    }

    public void bindStream(ItemHolder itemHolder, Stream stream) {
        // An exception while binding one stream is printed and swallowed, so that row keeps
        // whatever was set before the failure and the list goes on.
        try {
            // the header holder has nothing to bind
            if (itemHolder instanceof DiscoverViewHolder) {
                DiscoverViewHolder holder = (DiscoverViewHolder) itemHolder;
                ImageLoader.getInstance().
                        loadDrawable(context, stream.getAvatar(), holder.avatarView);
                // Sex 0 gives the girl border and every other value the boy border.
                if (stream.getSex() == 0)
                    holder.avatarView.setBorderColor(girlColor);
                else
                    holder.avatarView.setBorderColor(boyColor);

                // Falls back to the user name when the nickname is null or empty.
                holder.nameView.setText(TextUtils.isEmpty(stream.getNickName()) ?
                        stream.getUserName() : stream.getNickName());
                holder.timeView.setText(TimeUtil.timeAgo(stream.getDate()));
                // Visibility is set in both branches because a recycled holder still carries the
                // state of the stream it showed before.
                if (TextUtils.isEmpty(stream.getContent()))
                    holder.contentView.setVisibility(View.GONE);
                else {
                    holder.contentView.setVisibility(View.VISIBLE);
                    // The keyword is read at bind time, so a value from setKeyword shows only on
                    // rows bound after it was set.
                    holder.contentView.setText(TextHighlighter.highlight(keyword, stream.getContent()));
                }

                // The photo field is a comma-separated string that is split into a list for the
                // image view.
                holder.photoView.setDataSource(CsvUtil.splitToList(stream.getPhoto()));

                if (TextUtils.isEmpty(stream.getLocation()))
                    holder.locationView.setVisibility(View.GONE);
                else {
                    holder.locationView.setVisibility(View.VISIBLE);
                    holder.locationView.setText(stream.getLocation());
                }

                holder.commentView.setText(String.valueOf(stream.getComment()));

                holder.praiseCountView.setText(String.valueOf(stream.getPraise()));
                if (stream.isPraise())
                    holder.praiseView.showPraised(false);
                else
                    holder.praiseView.showUnpraised(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an adapter position into a data index, so position 1 gives index 0. Position 0, the
     * header, gives -1, which is passed to the base getItem unchanged.
     */
    public Stream getStreamAt(int position) {
        int pos = position - 1;
        return (Stream) super.getItem(pos);
    }

    @Override
    public Object getItem(int position) {
        return getStreamAt(position);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
