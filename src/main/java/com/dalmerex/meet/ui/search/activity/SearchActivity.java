/*
 * Runs a keyword search screen: the user types a keyword or taps a history or hot tag, and
 * search() mirrors it into the edit text, records it with SearchHistoryManager and requests
 * suggestions from MeetApi. suggestCallback fills two adapters that share one list: matching users
 * go into a nested list inside the header view of the stream adapter, and matching streams follow
 * below that header. History arrives through historyListener and hot tags through
 * recommendCallback, and both feed TagContainerLayout views whose taps run the same search. The
 * views found in initView must exist before initData wires listeners and builds the adapters.
 * Leaving the screen always returns RESULT_OK with no transition animation.
 */
package com.dalmerex.meet.ui.search.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.dialog.DialogUtils;
import com.dalmerex.meet.listener.DialogActionListener;
import com.dalmerex.meet.listener.OnItemTapListener;
import com.dalmerex.meet.db.SearchHistoryManager;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.SearchRec;
import com.dalmerex.meet.net.bean.SearchSuggest;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.net.callback.ResultCallback;
import com.dalmerex.meet.ui.account.input.EditTextWatcher;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.discover.activity.DiscoverDetailActivity;
import com.dalmerex.meet.ui.person.activity.PersonStreamActivity;
import com.dalmerex.meet.ui.search.adapter.DiscoverStreamAdapter;
import com.dalmerex.meet.ui.search.adapter.UserSearchAdapter;
import com.dalmerex.meet.widget.tag.TagContainerLayout;
import com.dalmerex.meet.widget.tag.TagView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchActivity extends BaseActivity {
    private TextView cancelView;
    private EditText searchEditText;
    private ImageButton clearButton;
    private TextView historyTitleView;
    private TextView historyClearView;
    private TagContainerLayout historyTagLayout;
    private TagContainerLayout hotTagLayout;
    private RecyclerView resultRecyclerView;
    private RecyclerView headRecyclerView;
    private DiscoverStreamAdapter streamAdapter;
    private UserSearchAdapter userAdapter;
    private EditTextWatcher searchTextWatcher;
    private View resultEmptyView;
    private TextView headTitleView;
    private TextView momentTitleView;

    /**
     * Opens the screen for a result; finish() always sets RESULT_OK, so the caller learns only
     * that the screen closed.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SearchActivity.class), requestCode);
    }

    /**
     * Shows or hides the history title, clear link and tags together, so the clear link never
     * appears when there is nothing to clear; a null list counts as empty.
     */
    private SearchHistoryManager.HistoryCallback historyListener = new SearchHistoryManager.HistoryCallback() {
        @Override
        public void onResult(List<String> list) {
            if (list == null || list.size() == 0) {
                historyTitleView.setVisibility(View.GONE);
                historyClearView.setVisibility(View.GONE);
                historyTagLayout.setVisibility(View.GONE);
            } else {
                historyTitleView.setVisibility(View.VISIBLE);
                historyClearView.setVisibility(View.VISIBLE);
                historyTagLayout.setVisibility(View.VISIBLE);
                historyTagLayout.setTags(list);
            }
        }
    };

    /**
     * Only the keyboard's search action starts a query, using the trimmed text; returning false
     * lets the framework still apply its default handling for the action.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = searchEditText.getText().toString().trim();
                search(keyword);
            }
            return false;
        }
    };

    /**
     * Emptying the field, by typing or by setText("") from the clear and cancel buttons, resets
     * the result area: the list and empty view are hidden and both adapters get null. Non-empty
     * text only reveals the clear button, so results change only when search runs.
     */
    private EditTextWatcher.TextChangeCallback searchTextListener = new EditTextWatcher.TextChangeCallback() {
        @Override
        public void onTextChanged(EditText editText, String text) {
            if (TextUtils.isEmpty(text)) {
                clearButton.setVisibility(View.GONE);
                resultRecyclerView.setVisibility(View.GONE);
                resultEmptyView.setVisibility(View.GONE);
                streamAdapter.setData(null);
                userAdapter.setData(null);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * History tags and hot tags share this listener; long clicks and cross clicks do nothing.
     */
    private TagView.OnTagClickListener tagClickListener = new TagView.OnTagClickListener() {
        @Override
        public void onTagClick(int position, String tag) {
            if (!TextUtils.isEmpty(tag)) {
                searchEditText.setText(tag);
                searchEditText.setSelection(tag.length());
                // Because the field already holds the tag, search() finds it equal and skips its
                // own setText.
                search(tag);
            }
        }

        @Override
        public void onTagLongClick(int position, String tag) {

        }

        @Override
        public void onTagCrossClick(int position) {

        }
    };

    /**
     * Ignores null or empty keywords. The field is rewritten only when it differs from the
     * keyword, which avoids a redundant text-change callback and cursor jump when the call comes
     * from the editor itself. History is saved and both adapters get the keyword before the
     * network check, so an offline search is still recorded but no request is made.
     */
    public void search(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            String inputText = searchEditText.getText().toString().trim();
            if (!keyword.equals(inputText)) {
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
            }
            SearchHistoryManager.saveSearch(keyword);
            if (userAdapter != null) {
                userAdapter.setKeyword(keyword);
            }
            if (streamAdapter != null) {
                streamAdapter.setKeyword(keyword);
            }
            if (checkNetwork()) {
                MeetApi.getSearchSuggest(keyword, suggestCallback);
            }
        }
    }

    /**
     * Hot tags are filled only from a response with code 200 and non-null data; other responses
     * and errors leave the hot tag layout as it is, and exceptions are printed, not thrown.
     */
    private ResultCallback<NetResponse<List<SearchRec>>> recommendCallback = new ResultCallback<NetResponse<List<SearchRec>>>() {

        @Override
        public void onSuccess(NetResponse<List<SearchRec>> result) {
            try {
                if (result != null && result.getCode() == 200 && result.getData() != null) {
                    setHotTags(result.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable) {

        }
    };

    /**
     * Builds one tag per recommendation from its content, paired with a four-colour array of
     * white, a random opaque colour, the same colour again and white. nextInt(0xFF) yields 0 to
     * 254 per channel, so alpha is always full but no channel reaches 255. A null or empty list
     * leaves the existing tags in place.
     */
    private void setHotTags(List<SearchRec> data) {
        if (data != null && data.size() != 0) {
            List<String> tags = new ArrayList<>();
            List<int[]> colorArrays = new ArrayList<>();
            Random random = new Random();
            for (int index = 0; index < data.size(); index++) {
                tags.add(data.get(index).getContent());
                int color = Color.argb(0xFF, random.nextInt(0xFF), random.nextInt(0xFF), random.nextInt(0xFF));
                colorArrays.add(new int[]{
                        Color.WHITE,
                        color,
                        color,
                        Color.WHITE});
            }
            hotTagLayout.setTagsWithColors(tags, colorArrays);
        }
    }

    /**
     * The loading indicator shown in onStart is hidden in onFinish; errors leave the previous
     * results on screen.
     */
    private RequestCallback<NetResponse<SearchSuggest>> suggestCallback = new RequestCallback<NetResponse<SearchSuggest>>() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onSuccess(NetResponse<SearchSuggest> response) {
            try {
                // count sums the streams and users shown; it stays 0 when the response is missing,
                // not 200 or without data, which brings up the empty view.
                int count = 0;
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    if (streamAdapter != null) {
                        streamAdapter.setData(response.getData().getStreamList());
                        // The stream adapter was built with the header view, and the code treats
                        // an item count of 1 as header only, so one is subtracted to count
                        // streams. Example: 3 streams give an item count of 4 and add 3; with 2
                        // users count reaches 5 and the list is shown.
                        count += streamAdapter.getItemCount() - 1;
                        if (streamAdapter.getItemCount() == 1) {
                            momentTitleView.setVisibility(View.GONE);
                        } else {
                            momentTitleView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (userAdapter != null) {
                        userAdapter.setData(response.getData().getUserList());
                        // The user section, title and nested list together, is hidden when no user
                        // matched, while the moment title depends only on the stream count.
                        if (userAdapter.getItemCount() == 0) {
                            headTitleView.setVisibility(View.GONE);
                            headRecyclerView.setVisibility(View.GONE);
                        } else {
                            headTitleView.setVisibility(View.VISIBLE);
                            headRecyclerView.setVisibility(View.VISIBLE);
                        }
                        count += userAdapter.getItemCount();
                    }
                }
                if (count == 0) {
                    resultRecyclerView.setVisibility(View.GONE);
                    resultEmptyView.setVisibility(View.VISIBLE);
                } else {
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    resultEmptyView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable) {

        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    /**
     * Opens the detail screen with both the tapped stream and its id; null items are ignored and
     * exceptions from the launch are printed.
     */
    private OnItemTapListener<Stream> streamClickListener = new OnItemTapListener<Stream>() {
        @Override
        public void onItemTapped(int position, Stream stream, View childView) {
            if (stream != null) {
                try {
                    DiscoverDetailActivity.startWithStream(SearchActivity.this, stream, stream.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Opens the tapped user's stream page by user id; null users are ignored.
     */
    private OnItemTapListener<User> userClickListener = new OnItemTapListener<User>() {
        @Override
        public void onItemTapped(int position, User user, View childView) {
            if (user != null) {
                try {
                    PersonStreamActivity.start(SearchActivity.this, user.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Every exit path, the back key and cancel on an empty field included, ends here, so the
     * caller always gets RESULT_OK; the none animation is applied after super.finish() to replace
     * the closing transition.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    /**
     * Only views of the activity layout are found here; the header views are found later in
     * createHeaderView, which needs resultRecyclerView as the parent.
     */
    @Override
    public void initView() {
        cancelView = findViewById(R.id.activity_search_cancel_tv);
        searchEditText = findViewById(R.id.activity_search_et);
        clearButton = findViewById(R.id.activity_search_et_clear_ib);
        historyTitleView = findViewById(R.id.activity_search_history_title_tv);
        historyClearView = findViewById(R.id.activity_search_history_clear_tv);
        historyTagLayout = findViewById(R.id.activity_search_history_tag_layout);
        hotTagLayout = findViewById(R.id.activity_search_hot_tag_layout);
        resultRecyclerView = findViewById(R.id.activity_search_result_recycler_view);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultEmptyView = findViewById(R.id.activity_search_result_empty_view);
    }

    /**
     * Clicks on cancel, history clear and the clear button all go to this activity's onClick. The
     * watcher kept in searchTextWatcher is removed again in onDestroy. createHeaderView runs
     * before the stream adapter is built and creates userAdapter, so both adapters exist once this
     * returns.
     */
    @Override
    public void initData() {
        cancelView.setOnClickListener(this);
        historyClearView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchTextWatcher = new EditTextWatcher(searchEditText, searchTextListener);
        searchEditText.addTextChangedListener(searchTextWatcher);
        SearchHistoryManager.observeHistory(this, historyListener);
        historyTagLayout.setOnTagClickListener(tagClickListener);
        hotTagLayout.setOnTagClickListener(tagClickListener);
        streamAdapter = new DiscoverStreamAdapter(createHeaderView());
        streamAdapter.setClickListener(streamClickListener);
        resultRecyclerView.setAdapter(streamAdapter);
    }

    /**
     * Inflates the header with resultRecyclerView as parent for its layout params but does not
     * attach it, because the stream adapter places it in the list. It also creates userAdapter
     * inside the header's own vertical list, so headRecyclerView, headTitleView and
     * momentTitleView stay null until this runs.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_search_head, resultRecyclerView, false);
        headRecyclerView = headerView.findViewById(R.id.item_search_head_recycler_view);
        headTitleView = headerView.findViewById(R.id.item_search_head_title_tv);
        momentTitleView = headerView.findViewById(R.id.item_search_head_moment_title_tv);
        userAdapter = new UserSearchAdapter(this);
        userAdapter.setClickListener(userClickListener);
        headRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        headRecyclerView.setAdapter(userAdapter);
        return headerView;
    }

    /**
     * Focus is requested after 300 ms and skipped if the screen is finishing by then. Hot tags are
     * requested only when checkNetwork passes; otherwise the hot tag area stays unfilled.
     */
    @Override
    public void initListener() {
        resultRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    searchEditText.requestFocus();
                }
            }
        }, 300);
        if (checkNetwork()) {
            MeetApi.getSearchRecommendations(recommendCallback);
        }
    }

    /**
     * Clearing history asks for confirmation and clears only on confirm; the clear button empties
     * the field, which resets the results through searchTextListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_history_clear_tv:
                DialogUtils.showConfirmDialog(this, "确定要清除所有的搜索历史记录吗？",
                        new DialogActionListener() {
                            @Override
                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick(Dialog dialog) {
                                SearchHistoryManager.clearAllHistory();
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.activity_search_et_clear_ib:
                searchEditText.setText("");
                break;
            // Cancel works in two steps: with text present it first clears the field, and only a
            // press on the empty field closes the screen.
            case R.id.activity_search_cancel_tv:
                if (searchEditText == null || TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    finish();
                } else {
                    searchEditText.setText("");
                }
                break;
        }
    }

    /**
     * Detaches the watcher so text changes no longer reach searchTextListener after destruction;
     * the null check covers a destroy before initView ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchEditText != null) {
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
    }

    /**
     * Disables the opening transition, matching finish(), which disables the closing one.
     */
    @Override
    public void preInit() {
        super.preInit();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    /**
     * Back always goes through finish() so the result and the none transition apply; unlike
     * cancel, it does not clear the text first. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
