/*
 * Shows three message lists, new fans, praises and comments, each in its own IRecyclerView, and
 * drives the red dot on MainActivity's message tab. initData requests all three lists. Each
 * ListCallback fills its adapter and, on a 200 answer, asks the server to mark that type read,
 * then stores a local read time for it in PreferenceStore. onResume separately asks whether
 * anything is unread and sets the dot from the answer. The fragment casts its context to
 * MainActivity.
 */
package com.dalmerex.meet.ui.message.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.PreferenceStore;
import com.dalmerex.meet.common.TimeUtil;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.Message;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.NewMessage;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.ui.base.BaseRecyclerAdapter;
import com.dalmerex.meet.ui.base.CommonFragment;
import com.dalmerex.meet.ui.main.MainActivity;
import com.dalmerex.meet.ui.message.adapter.MessageCommentAdapter;
import com.dalmerex.meet.ui.message.adapter.MessageFanAdapter;
import com.dalmerex.meet.ui.message.adapter.MessagePraiseAdapter;
import com.dalmerex.meet.widget.irecycler.IRecyclerView;

import java.util.List;

/**
 * 消息：新的粉丝、赞和评论
 */
public class MessageFragment extends CommonFragment {

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    private IRecyclerView fanRecyclerView;
    private IRecyclerView praiseRecyclerView;
    private IRecyclerView commentRecyclerView;

    /**
     * The adapters live as long as the fragment; ListCallback holds them through the raw
     * BaseRecyclerAdapter type.
     */
    private MessageFanAdapter fanAdapter = new MessageFanAdapter();
    private MessagePraiseAdapter praiseAdapter = new MessagePraiseAdapter();
    private MessageCommentAdapter commentAdapter = new MessageCommentAdapter();

    /**
     * Shows the red dot on the message tab while any message is unread.
     */
    private RequestCallback<NetResponse<NewMessage>> newMessageCallback = new RequestCallback<NetResponse<NewMessage>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(NetResponse<NewMessage> response) {
            // Only a 200 answer with data changes the dot; a failed or empty answer leaves it as
            // it was. The dot shows when at least one of the three lists has an entry.
            if (response != null && response.getCode() == 200 && response.getData() != null) {
                NewMessage newMessage = response.getData();
                ((MainActivity) context).setTabDotVisible(hasMessage(newMessage.getFanMsgList())
                        || hasMessage(newMessage.getPraiseMsgList()) || hasMessage(newMessage.getCommentMsgList()));
            }
        }

        @Override
        public void onError(Throwable t) {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Null and empty both count as no message.
     */
    private boolean hasMessage(List<Message> messages) {
        return messages != null && !messages.isEmpty();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onLayoutCreated(View view) {
        fanRecyclerView = view.findViewById(R.id.fragment_message_fan_recycler_view);
        praiseRecyclerView = view.findViewById(R.id.fragment_message_praise_recycler_view);
        commentRecyclerView = view.findViewById(R.id.fragment_message_comment_recycler_view);
    }

    @Override
    public void initView() {
        fanRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        fanRecyclerView.setIAdapter(fanAdapter);
        praiseRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        praiseRecyclerView.setIAdapter(praiseAdapter);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        commentRecyclerView.setIAdapter(commentAdapter);
    }

    /**
     * Loads the three lists and marks their messages read; MainActivity calls it on every visit.
     */
    @Override
    public void initData() {
        // The three requests run independently, each with the same -1 argument and its own
        // ListCallback carrying the adapter and the message type.
        MeetApi.getMessageFans(-1, new ListCallback<>(fanAdapter, Message.TYPE_FOLLOW));
        MeetApi.getMessagePraises(-1, new ListCallback<>(praiseAdapter, Message.TYPE_PRAISE));
        MeetApi.getMessageComments(-1, new ListCallback<>(commentAdapter, Message.TYPE_COMMENT));
        ((MainActivity) context).setTabDotVisible(false);
    }

    /**
     * Checks for unread messages each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The answer can arrive after initData has cleared the dot, and turns it back on if the
        // server still reports unread messages.
        MeetApi.getNewMessages(newMessageCallback);
    }

    /**
     * Shows one list, then marks that type read and keeps the time it was read.
     */
    private class ListCallback<T> implements RequestCallback<NetResponse<List<T>>> {

        private BaseRecyclerAdapter adapter;
        private int type;

        /**
         * A new instance is made for each request, so each one keeps its own adapter and type.
         */
        private ListCallback(BaseRecyclerAdapter adapter, int type) {
            this.adapter = adapter;
            this.type = type;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(NetResponse<List<T>> response) {
            if (response != null && response.getCode() == 200) {
                // The list is replaced with whatever data the answer holds; the adapter is raw, so
                // the data is not checked against T.
                adapter.setData(response.getData());
                // A type is marked read only after a successful load of its list, once per load.
                MeetApi.markMessageRead(type, readCallback);
            }
        }

        @Override
        public void onError(Throwable t) {

        }

        @Override
        public void onFinish() {

        }

        /**
         * Reads the enclosing ListCallback's type, so each list updates only its own read time.
         */
        private RequestCallback<NetResponse<String>> readCallback = new RequestCallback<NetResponse<String>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                // The stored time is the device's current time when the server confirms, not the
                // time of any message.
                if (response != null && response.getCode() == 200) {
                    if (type == Message.TYPE_FOLLOW) {
                        PreferenceStore.setLastReadFanTime(TimeUtil.now());
                    } else if (type == Message.TYPE_PRAISE) {
                        PreferenceStore.setLastReadPraiseTime(TimeUtil.now());
                    } else {
                        // Any type other than follow or praise is stored as the comment read time.
                        PreferenceStore.setLastReadCommentTime(TimeUtil.now());
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onFinish() {

            }
        };
    }
}
