/*
 * Adds pull-to-refresh and load-more to a RecyclerView by wrapping the data adapter in
 * WrapperAdapter, which places four fixed rows owned by the list around the data rows. The refresh
 * header and the load-more footer are shown and hidden only by their height, so row positions
 * never shift. onTouchEvent grows the header as the finger drags down from the top and refreshes
 * on a release past refreshHeight, while onScrolled or a footer click starts loading more. A
 * running refresh blocks load-more, and a running load blocks a second one; the caller clears
 * these states with setRefreshing(false), loadMoreComplete or setLoadMoreStatus.
 */
package com.dalmerex.meet.widget.irecycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.widget.irecycler.listener.OnLoadMoreListener;
import com.dalmerex.meet.widget.irecycler.listener.OnRefreshListener;

/**
 * 带下拉刷新和加载更多的RecyclerView。setIAdapter把数据adapter包起来，共多出4行：
 * 0 下拉刷新头，1 header，数据行（从2开始），倒数第2行 footer，最后一行 加载更多。
 */
public class IRecyclerView extends RecyclerView {
    /**
     * The view types sit at the bottom of the int range to stay clear of the data adapter's own
     * types, which must not use these four values.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 3;

    private TextView refreshHeaderView;
    private LinearLayout headerContainer;
    private LinearLayout footerContainer;
    private TextView loadMoreFooterView;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled;
    private boolean refreshing;
    private boolean loadMoreEnabled;
    private boolean autoLoadMore = true;
    private boolean loadingMore;

    /**
     * Both the pull distance that arms a refresh and the header height held while refreshing.
     */
    private int refreshHeight;
    /**
     * Raw Y of the previous touch event; -1 means nothing has been recorded since the last
     * release.
     */
    private float lastY = -1;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 布局里的app:refreshEnabled、app:loadMoreEnabled
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IRecyclerView);
        refreshEnabled = attributes.getBoolean(R.styleable.IRecyclerView_refreshEnabled, false);
        loadMoreEnabled = attributes.getBoolean(R.styleable.IRecyclerView_loadMoreEnabled, false);
        attributes.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        refreshHeaderView = (TextView) inflater.inflate(R.layout.layout_irecycler_refresh_header, null);
        // Zero height hides the row while it stays in the adapter; inflating with a null parent
        // leaves no layout params, so they are set here.
        refreshHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        loadMoreFooterView = (TextView) inflater.inflate(R.layout.layout_irecycler_load_more_footer, null);
        loadMoreFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshHeight = context.getResources().getDimensionPixelSize(R.dimen.irecycler_refresh_height);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContainer = new LinearLayout(context);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 点击底部（如“加载失败”）重新加载
        loadMoreFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * Only lists set up through this method get the extra rows, and the refresh and load-more
     * logic assumes that layout of rows.
     */
    public void setIAdapter(Adapter adapter) {
        setAdapter(new WrapperAdapter(adapter));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (!enabled) {
            // Clearing loadingMore means a later re-enable can start a new load even if the old
            // one never reported back.
            loadingMore = false;
        }
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * @param autoLoadMore true：滑到底部自动加载；false：只在点击底部时加载
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * 显示或收起刷新头，不回调onRefresh
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        refreshHeaderView.setText(R.string.irecycler_refreshing);
        setRefreshHeaderHeight(refreshing ? refreshHeight : 0);
    }

    /**
     * 回到顶部，显示刷新头并回调onRefresh
     */
    public void autoRefresh() {
        // Scrolling to row 0 first brings the header into view before it is expanded.
        scrollToPosition(0);
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 本页加载完成，底部回到空闲状态
     */
    public void loadMoreComplete() {
        loadingMore = false;
        setLoadMoreFooterVisible(false);
    }

    /**
     * 结束加载并在底部显示状态文字（没有更多、加载失败等）；text为空时显示“没有更多了”
     *
     * @param show false时底部回到空闲状态
     */
    public void setLoadMoreStatus(boolean show, String text) {
        loadingMore = false;
        setLoadMoreFooterVisible(show);
        // When show is false the text still changes, but the footer has zero height.
        loadMoreFooterView.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.irecycler_no_more) : text);
    }

    private void startLoadMore() {
        // No second load while one runs or while a refresh is in progress, and nothing without a
        // listener; the footer shows the loading text before onLoadMore runs, so a listener that
        // finishes at once leaves its own final state.
        if (loadMoreEnabled && !loadingMore && !refreshing && loadMoreListener != null) {
            loadingMore = true;
            setLoadMoreFooterVisible(true);
            loadMoreFooterView.setText(R.string.irecycler_loading);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // 最后一行（加载更多）已摆到屏幕上时加载下一页
        if (dy > 0 && autoLoadMore && getAdapter() != null
                && getLayoutManager().findViewByPosition(getAdapter().getItemCount() - 1) != null) {
            // dy > 0 means the content moved toward its end, and finding the last adapter position
            // laid out means the load-more row has been reached.
            startLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While a refresh runs, touches go straight to the list, so the header cannot be dragged
        // again.
        if (refreshEnabled && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move with no recorded down, such as one after a release reset, starts from
                    // the current point with a delta of 0.
                    if (lastY < 0) {
                        lastY = e.getRawY();
                    }
                    float dy = e.getRawY() - lastY;
                    lastY = e.getRawY();
                    // 列表在顶部时下拉拉出刷新头（阻尼为1/2）
                    if (isAtTop() && (dy > 0 || refreshHeaderView.getLayoutParams().height > 0)) {
                        // Half the finger travel goes to the header, which never drops below 0: a
                        // 100px drag adds 50px, and with refreshHeight 150 a 320px drag from
                        // closed gives 160, past the threshold.
                        int height = Math.max(0, refreshHeaderView.getLayoutParams().height + (int) (dy / 2));
                        refreshHeaderView.setText(height >= refreshHeight ? R.string.irecycler_release_to_refresh : R.string.irecycler_pull_to_refresh);
                        setRefreshHeaderHeight(height);
                        if (height > 0) {
                            // Consuming the move keeps the list from scrolling while the header is
                            // open; once the header is back to 0, the event falls through to
                            // normal scrolling.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    // A release at or past the threshold refreshes and a shorter pull collapses:
                    // with refreshHeight 150, a header of 160 refreshes and one of 100 closes.
                    if (refreshHeaderView.getLayoutParams().height >= refreshHeight) {
                        autoRefresh();
                    } else if (refreshHeaderView.getLayoutParams().height > 0) {
                        setRefreshHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * 下拉刷新头（第0行）贴着列表顶部，或列表为空。两行0高的头会让canScrollVertically(-1)在顶部也为true
     */
    private boolean isAtTop() {
        ViewHolder first = findViewHolderForAdapterPosition(0);
        return getChildCount() == 0 || (first != null && getLayoutManager().getDecoratedTop(first.itemView) >= getPaddingTop());
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeaderView.getLayoutParams();
        // Reassigning the params makes the view request a new layout, which changing the height
        // field alone would not.
        params.height = height;
        refreshHeaderView.setLayoutParams(params);
    }

    private void setLoadMoreFooterVisible(boolean visible) {
        ViewGroup.LayoutParams params = loadMoreFooterView.getLayoutParams();
        // WRAP_CONTENT lets the footer size itself to its text while it is loading or showing a
        // status.
        params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        loadMoreFooterView.setLayoutParams(params);
    }

    /**
     * Maps wrapper positions to data positions by subtracting 2: with 3 data items there are 7
     * rows, data at rows 2 to 4, the footer at 5 and the load-more row at 6.
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapperAdapter(Adapter adapter) {
            this.adapter = adapter;
            // 数据adapter的变化加上2行头的偏移后转发
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Data positions become wrapper positions by adding the two leading rows, so a
                    // change at data 0 is row 2.
                    notifyItemRangeChanged(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 2, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are not translated; the whole list is refreshed instead.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Even empty data gives four rows, so the header and footers are always present.
            return adapter.getItemCount() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            // The fixed rows are checked first; with no data, positions 2 and 3 are the footer and
            // the load-more row.
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 2) {
                return TYPE_FOOTER;
            } else if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // Each fixed row reuses the single view made in the constructor instead of
                // inflating a new one.
                return new FixedHolder(refreshHeaderView);
            } else if (viewType == TYPE_HEADER) {
                return new FixedHolder(headerContainer);
            } else if (viewType == TYPE_FOOTER) {
                return new FixedHolder(footerContainer);
            } else if (viewType == TYPE_LOAD_MORE_FOOTER) {
                return new FixedHolder(loadMoreFooterView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof FixedHolder)) {
                // Fixed rows have nothing to bind; data rows are bound at their data position.
                adapter.onBindViewHolder(holder, position - 2);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // 瀑布流里头尾各占整行
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Data rows keep whatever span their own layout params give.
            if (holder instanceof FixedHolder && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    /**
     * Marks the four fixed rows, so binding and attach handling can tell them apart from data
     * holders.
     */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
