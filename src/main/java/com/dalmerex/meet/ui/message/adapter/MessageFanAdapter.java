/*
 * Binds MessageFan items into rows showing an avatar and a display name, where a null or empty
 * nickname falls back to the user name. createHolder passes each item view to newHolder, and each
 * holder sends taps to the shared click listener with an item index shifted by two.
 */
package com.dalmerex.meet.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.net.bean.MessageFan;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.CircleImageView;

public class MessageFanAdapter extends BaseRecyclerAdapter {

    public FanHolder newHolder(View v) {
        return new FanHolder(v);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data) {
        bindFan((FanHolder) holder, (MessageFan) data);
    }

    public void bindFan(FanHolder fanHolder, MessageFan fan) {
        // Any exception during binding is printed, not thrown, so one bad item does not stop the
        // list.
        try {
            ImageLoader.getInstance().loadUrl(context, fan.getAvatar(), fanHolder.avatarView);
            fanHolder.nameView.setText(TextUtils.isEmpty(fan.getNickName()) ? fan.getUserName() : fan.getNickName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder createHolder(View v, int viewType) {
        return newHolder(v);
    }

    class FanHolder extends ItemHolder {

        private CircleImageView avatarView;

        private TextView nameView;

        private FanHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.item_message_fan_avatar);
            nameView = v.findViewById(R.id.item_message_fan_name_tv);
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
        return R.layout.item_message_fan;
    }
}
