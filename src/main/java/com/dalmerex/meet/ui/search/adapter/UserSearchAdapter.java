/*
 * Shows user search results: the avatar with a border colour chosen by sex, and the name and
 * description with the search keyword highlighted. The colours are read once in the constructor
 * from the context passed in, and that same context is used to load the avatars.
 */
package com.dalmerex.meet.ui.search.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.common.TextHighlighter;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.widget.CircleImageView;

public class UserSearchAdapter extends BaseRecyclerAdapter {

    private Context adapterContext;
    private int boyColor;
    private int girlColor;
    private String keyword;

    public UserSearchAdapter(Context context) {
        this.adapterContext = context;
        boyColor = ContextCompat.getColor(context, R.color.base_boy_color);
        girlColor = ContextCompat.getColor(context, R.color.base_girl_color);
    }

    @Override
    public UserHolder newHolder(View view) {
        return new UserHolder(view);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_search_user_head;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item) {
        bindUser((UserHolder) holder, (User) item);
    }

    class UserHolder extends ItemHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView descriptionView;

        private UserHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.item_search_head_user_avatar_iv);
            nameView = view.findViewById(R.id.item_search_head_user_name_tv);
            descriptionView = view.findViewById(R.id.item_search_head_user_desc_tv);
        }
    }

    public void bindUser(UserHolder holder, User user) {
        // A failure while binding one user is printed and swallowed, leaving that row partly
        // filled.
        try {
            ImageLoader.getInstance().
                    loadDrawable(adapterContext, user.getAvatar(), holder.avatarView);
            // Sex 1 gives the boy border and every other value the girl border. The discover
            // adapter defaults the other way, where only 0 means girl.
            holder.avatarView.setBorderColor(user.getSex() == 1 ? boyColor : girlColor);
            // A null nickname falls back to the user name, and the keyword highlight is applied to
            // whichever name is shown.
            holder.nameView.setText(TextHighlighter.highlight(keyword, user.getNickName() == null ? user.getUserName() : user.getNickName()));
            holder.descriptionView.setText(TextHighlighter.highlight(keyword, user.getDescription()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setKeyword(String keyword) {
        // Only stored here. Rows already bound keep their old highlight until they are bound
        // again.
        this.keyword = keyword;
    }
}
