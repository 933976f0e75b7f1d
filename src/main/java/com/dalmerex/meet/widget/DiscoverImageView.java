/*
 * Lays out up to nine ImageView cells as a photo grid, loads image URLs into them and reports taps
 * on them. initViews inflates the cells, keeps them in the imageViews list and computes every
 * LayoutParams from the screen width. setDataSource picks a visibility pattern, through
 * setImageViewVisible or a hand-set one for four images, swaps in the matching params, loads each
 * URL through ImageLoader and makes this view the click listener of every cell. setImageCount
 * applies the same arrangement without loading anything. onClick turns the tapped cell into its
 * index among the visible cells and hands it, with those cells and the stored URL list, to the
 * listener given to setOnDiscoverImageClickListener.
 */
package com.dalmerex.meet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.ImageSelectListener;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Discover-page image grid layout.
 */
public class DiscoverImageView extends LinearLayout implements View.OnClickListener {
    /**
     * The nine cells in inflation order. Cell N shows dataSource.get(N-1), except in the
     * four-image layout, which skips cells 3 and 6 to 9.
     */
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;
    private ImageView mImageView5;
    private ImageView mImageView6;
    private ImageView mImageView7;
    private ImageView mImageView8;
    private ImageView mImageView9;
    /**
     * Per-cell params for the equal-split layouts. They are the cells' own LayoutParams objects
     * taken from the inflated layout, and only their height is changed. Setting them back on a
     * cell undoes any single or square params that an earlier call put there.
     */
    private LinearLayout.LayoutParams mParams_1;
    private LinearLayout.LayoutParams mParams_2;
    private LinearLayout.LayoutParams mParams_3;
    private LinearLayout.LayoutParams mParams_4;
    private LinearLayout.LayoutParams mParams_5;
    private LinearLayout.LayoutParams mParams_6;
    private LinearLayout.LayoutParams mParams_7;
    private LinearLayout.LayoutParams mParams_8;
    private LinearLayout.LayoutParams mParams_9;
    /**
     * Square params shared by the two- and four-image layouts. Only the right-hand and lower-right
     * ones carry the gap as a left margin.
     */
    private LinearLayout.LayoutParams mLeftSquareParams;
    private LinearLayout.LayoutParams mRightSquareParams;
    private LinearLayout.LayoutParams mLowerLeftSquareParams;
    private LinearLayout.LayoutParams mLowerRightSquareParams;
    /**
     * Used only for cell 1 when exactly one image is shown.
     */
    private LinearLayout.LayoutParams mSingleParams;
    /**
     * Kept for the ImageLoader calls in setDataSource.
     */
    private Context mContext;

    /**
     * The same nine cells as the fields, in the same order. setImageViewVisible and onClick both
     * index into it, so this order defines a cell's position.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    public DiscoverImageView(Context context) {
        this(context, null);
    }

    public DiscoverImageView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    public DiscoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the cells and all params exist before any setter can
        // run.
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        // attachToRoot is true, so the cells become children of this LinearLayout; the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.layout_discover_photo, this, true);
        mImageView1 = findViewById(R.id.layout_discover_photo_iv_1);
        mImageView2 = findViewById(R.id.layout_discover_photo_iv_2);
        mImageView3 = findViewById(R.id.layout_discover_photo_iv_3);
        mImageView4 = findViewById(R.id.layout_discover_photo_iv_4);
        mImageView5 = findViewById(R.id.layout_discover_photo_iv_5);
        mImageView6 = findViewById(R.id.layout_discover_photo_iv_6);
        mImageView7 = findViewById(R.id.layout_discover_photo_iv_7);
        mImageView8 = findViewById(R.id.layout_discover_photo_iv_8);
        mImageView9 = findViewById(R.id.layout_discover_photo_iv_9);
        imageViews.add(mImageView1);
        imageViews.add(mImageView2);
        imageViews.add(mImageView3);
        imageViews.add(mImageView4);
        imageViews.add(mImageView5);
        imageViews.add(mImageView6);
        imageViews.add(mImageView7);
        imageViews.add(mImageView8);
        imageViews.add(mImageView9);

        // Compute the sizes of the grid layouts.
        int margin = DisplayUtils.dpToPx(context, 5); // Slice spacing
        // Height of a grid cell: (content width - 2 * spacing) / 3; content width = screen width - 30dp
        int averageHeight = (int) ((DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dpToPx(context, 30) - margin * 2) / 3.0F);
        // Two-square split size, equivalent to [content width - spacing] / 2.
        int width = (int) ((DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dpToPx(context, 30) - margin) / 2.0F);

        // Layout for a single picture: half the content width, two cells high.
        mSingleParams = new LinearLayout.LayoutParams((DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dpToPx(context, 30)) / 2, (averageHeight * 2));

        // Two squares side by side.
        mLeftSquareParams = new LinearLayout.LayoutParams(width, width);
        // Worked example on a 1080 px screen where dpToPx gives 15 for 5 and 90 for 30.
        // averageHeight = (1080-90-30)/3 = 320. width = (1080-90-15)/2 = 487 after truncation. The
        // single picture is (1080-90)/2 = 495 wide by 640 high.
        mRightSquareParams = new LinearLayout.LayoutParams(width, width);
        // Only the right square carries the gap. Left square, gap and right square add up to the
        // content width less at most one pixel of truncation: in the example, 487+15+487 = 989
        // against 990.
        mRightSquareParams.leftMargin = margin;

        // Set the parameters when equally allocating.
        mParams_1 = (LinearLayout.LayoutParams) mImageView1.getLayoutParams();
        // This is the cell's live params object, so the new height takes effect on the cell
        // itself. The width stays whatever the inflated layout defines.
        mParams_1.height = averageHeight;
        mParams_2 = (LinearLayout.LayoutParams) mImageView2.getLayoutParams();
        mParams_2.height = averageHeight;
        mParams_3 = (LinearLayout.LayoutParams) mImageView3.getLayoutParams();
        mParams_3.height = averageHeight;
        mParams_4 = (LinearLayout.LayoutParams) mImageView4.getLayoutParams();
        mParams_4.height = averageHeight;

        // New params rather than a cell's own, so the four-image layout can be undone later by
        // setting mParams_4 back.
        mLowerLeftSquareParams = new LinearLayout.LayoutParams(width, width);
        // Copies the top margin the inflated layout gives cell 4, so the lower squares keep that
        // offset. It has to run after mParams_4 is captured above.
        mLowerLeftSquareParams.topMargin = mParams_4.topMargin;
        mParams_5 = (LinearLayout.LayoutParams) mImageView5.getLayoutParams();
        mParams_5.height = averageHeight;
        mParams_6 = (LinearLayout.LayoutParams) mImageView6.getLayoutParams();
        mParams_6.height = averageHeight;

        // Like the lower-left square, but it takes cell 6's top margin and adds the gap on the
        // left, to pair with mLowerLeftSquareParams.
        mLowerRightSquareParams = new LinearLayout.LayoutParams(width, width);
        mLowerRightSquareParams.topMargin = mParams_6.topMargin;
        mLowerRightSquareParams.leftMargin = margin;

        mParams_7 = (LinearLayout.LayoutParams) mImageView7.getLayoutParams();
        mParams_7.height = averageHeight;
        mParams_8 = (LinearLayout.LayoutParams) mImageView8.getLayoutParams();
        mParams_8.height = averageHeight;

        // All nine cells share averageHeight, so the equal-split layouts give every visible cell
        // the same height.
        mParams_9 = (LinearLayout.LayoutParams) mImageView9.getLayoutParams();
        mParams_9.height = averageHeight;
    }

    /**
     * Cells below count become VISIBLE. For the others, INVISIBLE keeps the cell's space in layout
     * while GONE drops it. Example: count 5 leaves cells 1-5 visible, cell 6 invisible and cells
     * 7-9 gone. A count of 9 or more shows all nine, and 0 or less removes all.
     */
    private void setImageViewVisible(int count) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (i < count) {
                imageViews.get(i).setVisibility(View.VISIBLE);

            } else {
                // Only the slots just after the last image keep their space: cell 6 for five
                // images, cells 8 and 9 for seven, cell 9 for eight.
                if (count == 5 && i == 5) {
                    imageViews.get(i).setVisibility(View.INVISIBLE);
                } else if (count == 7 && (i == 7 || i == 8)) {
                    imageViews.get(i).setVisibility(View.INVISIBLE);
                } else if (count == 8 && i == 8) {
                    imageViews.get(i).setVisibility(View.INVISIBLE);
                } else {
                    imageViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Position counts only VISIBLE cells, so it matches the URL index even in the four-image
     * layout. Tapping cell 4 there gives visible cells [1, 2, 4, 5] and position 2, which is
     * dataSource.get(2).
     */
    @Override
    public void onClick(View v) {
        // 1. Assemble the set of visible images.
        List<ImageView> visibleImages = new ArrayList<>(mDataSource.size());
        for (int i = 0; i < imageViews.size(); i++) {
            // INVISIBLE spacer cells fail this test, so they never shift the positions.
            if (imageViews.get(i).getVisibility() == VISIBLE) {
                visibleImages.add(imageViews.get(i));
            }
        }

        // 2. Find the selected location.
        int position = 0;
        // Cells are matched by view id. If none matches, position stays 0.
        for (int i = 0; i < visibleImages.size(); i++) {
            if (visibleImages.get(i).getId() == v.getId()) {
                position = i;
                break;
            }
        }

        // 3. Report which image was selected.
        if (mClickListener != null) {
            // The listener gets the stored list itself, which may hold more than nine URLs, while
            // visibleImages holds at most nine cells.
            mClickListener.onImageClick(position, visibleImages, mDataSource);
        }
    }

    /**
     * Null or an empty list hides every cell. Sizes 1 to 9 pick a layout and load the URLs; a
     * longer list shows its first nine.
     */
    public void setDataSource(List<String> dataSource) {
        // The list is kept even when it is null or empty, so onClick always reads the one from the
        // latest call.
        mDataSource = dataSource;

        if (dataSource == null || dataSource.isEmpty()) {
            mImageView1.setVisibility(GONE);
            mImageView2.setVisibility(GONE);
            mImageView3.setVisibility(GONE);
            mImageView4.setVisibility(GONE);
            mImageView5.setVisibility(GONE);
            mImageView6.setVisibility(GONE);
            mImageView7.setVisibility(GONE);
            mImageView8.setVisibility(GONE);
            mImageView9.setVisibility(GONE);
        } else {
            // Each non-empty call resets every cell to CENTER_CROP, whether the cell ends up shown
            // or not.
            mImageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView7.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView8.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView9.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Each branch sets visibility, then params, then loads. The params swap matters
            // because cell 1 may still hold single, square or grid params from an earlier call.
            if (dataSource.size() == 1) {
                setImageViewVisible(1);
                // mSingleParams replaces cell 1's own params. A later call with three or more
                // items puts them back through mParams_1.
                mImageView1.setLayoutParams(mSingleParams);
                mImageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // pic_list_default goes to ImageLoader as the placeholder. What the cell shows
                // before or instead of the loaded image is up to ImageLoader.
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView1, dataSource.get(0), R.drawable.pic_list_default);
            } else if (dataSource.size() == 2) {
                setImageViewVisible(2);
                // Two images reuse the square params and leave cells 3-9 GONE.
                mImageView1.setLayoutParams(mLeftSquareParams);
                mImageView2.setLayoutParams(mRightSquareParams);

                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView1, dataSource.get(0), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView2, dataSource.get(1), R.drawable.pic_list_default);
            } else if (dataSource.size() == 3) {
                setImageViewVisible(3);
                mImageView1.setLayoutParams(mParams_1);
                mImageView2.setLayoutParams(mParams_2);
                mImageView3.setLayoutParams(mParams_3);

                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView1, dataSource.get(0), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView2, dataSource.get(1), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView3, dataSource.get(2), R.drawable.pic_list_default);
            } else if (dataSource.size() == 4) {
                // Four images bypass setImageViewVisible. Cells 1, 2, 4 and 5 become squares with
                // the four square params, and data items 2 and 3 go to cells 4 and 5.
                mImageView1.setVisibility(VISIBLE);
                mImageView2.setVisibility(VISIBLE);
                mImageView3.setVisibility(View.GONE);
                mImageView4.setVisibility(VISIBLE);
                mImageView5.setVisibility(VISIBLE);
                mImageView6.setVisibility(View.GONE);
                mImageView7.setVisibility(View.GONE);
                mImageView8.setVisibility(View.GONE);
                mImageView9.setVisibility(View.GONE);
                mImageView1.setLayoutParams(mLeftSquareParams);
                mImageView2.setLayoutParams(mRightSquareParams);
                mImageView4.setLayoutParams(mLowerLeftSquareParams);
                mImageView5.setLayoutParams(mLowerRightSquareParams);

                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView1, dataSource.get(0), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView2, dataSource.get(1), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView4, dataSource.get(2), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView5, dataSource.get(3), R.drawable.pic_list_default);
            } else if (dataSource.size() == 5) {
                // setImageViewVisible(5) leaves cell 6 INVISIBLE, so its slot still takes space
                // beside cells 4 and 5.
                setImageViewVisible(5);
                mImageView1.setLayoutParams(mParams_1);
                mImageView2.setLayoutParams(mParams_2);
                mImageView3.setLayoutParams(mParams_3);
                mImageView4.setLayoutParams(mParams_4);
                mImageView5.setLayoutParams(mParams_5);

                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView1, dataSource.get(0), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView2, dataSource.get(1), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView3, dataSource.get(2), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView4, dataSource.get(3), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView5, dataSource.get(4), R.drawable.pic_list_default);
            } else if (dataSource.size() == 6) {
                // Six images fill cells 1-6 with equal-split params and remove cells 7-9.
                setImageViewVisible(6);
                mImageView1.setLayoutParams(mParams_1);
                mImageView2.setLayoutParams(mParams_2);
                mImageView3.setLayoutParams(mParams_3);
                mImageView4.setLayoutParams(mParams_4);
                mImageView5.setLayoutParams(mParams_5);
                mImageView6.setLayoutParams(mParams_6);

                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView1, dataSource.get(0), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView2, dataSource.get(1), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView3, dataSource.get(2), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView4, dataSource.get(3), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView5, dataSource.get(4), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView6, dataSource.get(5), R.drawable.pic_list_default);
            } else if (dataSource.size() == 7) {
                // Seven images leave cells 8 and 9 INVISIBLE as spacers.
                setImageViewVisible(7);
                mImageView1.setLayoutParams(mParams_1);
                mImageView2.setLayoutParams(mParams_2);
                mImageView3.setLayoutParams(mParams_3);
                mImageView4.setLayoutParams(mParams_4);
                mImageView5.setLayoutParams(mParams_5);
                mImageView6.setLayoutParams(mParams_6);
                mImageView7.setLayoutParams(mParams_7);

                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView1, dataSource.get(0), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView2, dataSource.get(1), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView3, dataSource.get(2), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView4, dataSource.get(3), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView5, dataSource.get(4), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView6, dataSource.get(5), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView7, dataSource.get(6), R.drawable.pic_list_default);
            } else if (dataSource.size() == 8) {
                // Eight images leave cell 9 INVISIBLE as a spacer.
                setImageViewVisible(8);
                mImageView1.setLayoutParams(mParams_1);
                mImageView2.setLayoutParams(mParams_2);
                mImageView3.setLayoutParams(mParams_3);
                mImageView4.setLayoutParams(mParams_4);
                mImageView5.setLayoutParams(mParams_5);
                mImageView6.setLayoutParams(mParams_6);
                mImageView7.setLayoutParams(mParams_7);
                mImageView8.setLayoutParams(mParams_8);

                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView1, dataSource.get(0), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView2, dataSource.get(1), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView3, dataSource.get(2), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView4, dataSource.get(3), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView5, dataSource.get(4), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView6, dataSource.get(5), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView7, dataSource.get(6), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView8, dataSource.get(7), R.drawable.pic_list_default);
            } else if (dataSource.size() >= 9) {
                setImageViewVisible(9);
                mImageView1.setLayoutParams(mParams_1);
                mImageView2.setLayoutParams(mParams_2);
                mImageView3.setLayoutParams(mParams_3);
                mImageView4.setLayoutParams(mParams_4);
                mImageView5.setLayoutParams(mParams_5);
                mImageView6.setLayoutParams(mParams_6);
                mImageView7.setLayoutParams(mParams_7);
                mImageView8.setLayoutParams(mParams_8);
                mImageView9.setLayoutParams(mParams_9);

                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView1, dataSource.get(0), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView2, dataSource.get(1), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView3, dataSource.get(2), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView4, dataSource.get(3), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView5, dataSource.get(4), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView6, dataSource.get(5), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView7, dataSource.get(6), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView8, dataSource.get(7), R.drawable.pic_list_default);
                ImageLoader.getInstance().loadUrlWithPlaceholder(mContext, mImageView9, dataSource.get(8), R.drawable.pic_list_default);
            }

            // All nine cells get the listener, hidden ones included. Android dispatches touches
            // only to VISIBLE children, so hidden cells never trigger onClick.
            mImageView1.setOnClickListener(this);
            mImageView2.setOnClickListener(this);
            mImageView3.setOnClickListener(this);
            mImageView4.setOnClickListener(this);
            mImageView5.setOnClickListener(this);
            mImageView6.setOnClickListener(this);
            mImageView7.setOnClickListener(this);
            mImageView8.setOnClickListener(this);
            mImageView9.setOnClickListener(this);
        }
    }

    /**
     * Uses the same visibility and params as setDataSource for counts 1 to 9. It loads nothing and
     * leaves mDataSource and the click listeners untouched. Any other count changes nothing,
     * whereas setDataSource treats more than nine items as nine.
     */
    public void setImageCount(int count) {
        if (count == 1) {
            setImageViewVisible(1);
            mImageView1.setLayoutParams(mSingleParams);
            mImageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else if (count == 2) {
            setImageViewVisible(2);
            mImageView1.setLayoutParams(mLeftSquareParams);
            mImageView2.setLayoutParams(mRightSquareParams);

        } else if (count == 3) {
            setImageViewVisible(3);
            mImageView1.setLayoutParams(mParams_1);
            mImageView2.setLayoutParams(mParams_2);
            mImageView3.setLayoutParams(mParams_3);

        } else if (count == 4) {
            // Same four-square arrangement as in setDataSource, using cells 1, 2, 4 and 5.
            mImageView1.setVisibility(VISIBLE);
            mImageView2.setVisibility(VISIBLE);
            mImageView3.setVisibility(View.GONE);
            mImageView4.setVisibility(VISIBLE);
            mImageView5.setVisibility(VISIBLE);
            mImageView6.setVisibility(View.GONE);
            mImageView7.setVisibility(View.GONE);
            mImageView8.setVisibility(View.GONE);
            mImageView9.setVisibility(View.GONE);
            mImageView1.setLayoutParams(mLeftSquareParams);
            mImageView2.setLayoutParams(mRightSquareParams);
            mImageView4.setLayoutParams(mLowerLeftSquareParams);
            mImageView5.setLayoutParams(mLowerRightSquareParams);

        } else if (count == 5) {
            setImageViewVisible(5);
            mImageView1.setLayoutParams(mParams_1);
            mImageView2.setLayoutParams(mParams_2);
            mImageView3.setLayoutParams(mParams_3);
            mImageView4.setLayoutParams(mParams_4);
            mImageView5.setLayoutParams(mParams_5);

        } else if (count == 6) {
            setImageViewVisible(6);
            mImageView1.setLayoutParams(mParams_1);
            mImageView2.setLayoutParams(mParams_2);
            mImageView3.setLayoutParams(mParams_3);
            mImageView4.setLayoutParams(mParams_4);
            mImageView5.setLayoutParams(mParams_5);
            mImageView6.setLayoutParams(mParams_6);

        } else if (count == 7) {
            setImageViewVisible(7);
            mImageView1.setLayoutParams(mParams_1);
            mImageView2.setLayoutParams(mParams_2);
            mImageView3.setLayoutParams(mParams_3);
            mImageView4.setLayoutParams(mParams_4);
            mImageView5.setLayoutParams(mParams_5);
            mImageView6.setLayoutParams(mParams_6);
            mImageView7.setLayoutParams(mParams_7);

        } else if (count == 8) {
            setImageViewVisible(8);
            mImageView1.setLayoutParams(mParams_1);
            mImageView2.setLayoutParams(mParams_2);
            mImageView3.setLayoutParams(mParams_3);
            mImageView4.setLayoutParams(mParams_4);
            mImageView5.setLayoutParams(mParams_5);
            mImageView6.setLayoutParams(mParams_6);
            mImageView7.setLayoutParams(mParams_7);
            mImageView8.setLayoutParams(mParams_8);

        } else if (count == 9) {
            setImageViewVisible(9);
            mImageView1.setLayoutParams(mParams_1);
            mImageView2.setLayoutParams(mParams_2);
            mImageView3.setLayoutParams(mParams_3);
            mImageView4.setLayoutParams(mParams_4);
            mImageView5.setLayoutParams(mParams_5);
            mImageView6.setLayoutParams(mParams_6);
            mImageView7.setLayoutParams(mParams_7);
            mImageView8.setLayoutParams(mParams_8);
            mImageView9.setLayoutParams(mParams_9);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops reporting, since onClick checks for null.
     */
    public void setOnDiscoverImageClickListener(ImageSelectListener listener) {
        mClickListener = listener;
    }

    /**
     * Set only through setOnDiscoverImageClickListener and may be null.
     */
    private ImageSelectListener mClickListener;
    /**
     * The list from the latest setDataSource call, held by reference and passed to the listener
     * unchanged.
     */
    private List<String> mDataSource;
}
