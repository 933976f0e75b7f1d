/*
 * Binds FollowFans items into rows showing an avatar, an avatar border coloured by sex, and a
 * display name. createHolder hands each inflated item view to newHolder, and each holder reports
 * taps to the shared click listener with an item index shifted past the list's leading rows.
 * bindItem casts its arguments, so the adapter must hold only FollowFans items.
 */
package com.dalmerex.meet.ui.message.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.net.bean.FollowFans;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.CircleImageView;

public class FollowFanAdapter extends BaseRecyclerAdapter {

    public FollowFanHolder newHolder(View v) {
        return new FollowFanHolder(v);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data) {
        bindFollowFans((FollowFanHolder) holder, (FollowFans) data);
    }

    public void bindFollowFans(FollowFanHolder viewHolder, FollowFans data) {
        // Any exception while binding is printed, which can leave a recycled row partly showing
        // the previous item.
        try {
            ImageLoader.getInstance().loadUrl(context, data.getAvatar(), viewHolder.avatarView);
            int colorResId = R.color.base_boy_color;
            // Sex 0 gets the girl colour; every other value, including unknown ones, keeps the boy
            // colour.
            if (data.getSex() == 0) {
                colorResId = R.color.base_girl_color;
            }
            viewHolder.avatarView.setBorderColor(ContextCompat.getColor(context, colorResId));
            // Only a null nickname falls back to the user name; an empty nickname is shown as
            // empty text.
            viewHolder.nameView.setText(data.getNickName() == null ? data.getUserName() : data.getNickName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(View v, int viewType) {
        return newHolder(v);
    }

    class FollowFanHolder extends ItemHolder {

        private CircleImageView avatarView;

        private TextView nameView;

        private FollowFanHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.item_follow_fan_civ);
            nameView = v.findViewById(R.id.item_follow_fan_name_tv);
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
        return R.layout.item_follow_fan;
    }
}
