/*
 * Root view used by BaseActivity and CommonFragment: a RelativeLayout that stacks an optional
 * title bar, the screen's content, a shadow under the title, an empty view and a loading view. The
 * title bar and shadow are added only when a HeaderConfig is given. bindTitleBar fills the title,
 * the left button and either a right icon or right text from that config and wires their taps to
 * the supplied listener. Later children draw on top, so the loading view covers the empty view,
 * which covers the content, and the show and hide methods switch those overlays.
 */
package com.dalmerex.meet.ui.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;
import com.dalmerex.meet.net.bean.HeaderConfig;

/**
 * 通用布局
 */
public class CommonLayout extends RelativeLayout {

    private View commonTitle;
    private View contentView;
    private View emptyView;
    private View loadingView;
    private ViewStub loadingStub;
    private TextView rightTextView;
    private TextView titleTextView;
    private HeaderConfig headerConfig;

    public CommonLayout(Context context, int layoutId, View.OnClickListener onClickListener, HeaderConfig headerConfig) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context, R.color.main_bg_color));
        // Inflated without a parent, so the layout's own root layout attributes are dropped and
        // replaced by the match-parent params on the next line.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.headerConfig = headerConfig;
        setupViews(context, onClickListener);
    }


    private void setupViews(Context context, View.OnClickListener clickListener) {
        // The content, empty and loading views share these params, so all three fill the same
        // area, below the title when there is one. The BELOW rule depends on the title layout's
        // root having an id.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (headerConfig != null) {
            commonTitle = LayoutInflater.from(context).inflate(R.layout.layout_common_title, this, false);
            bindTitleBar(commonTitle, headerConfig, clickListener);
            addView(commonTitle);
            // Pushes the content under the title bar.
            layoutParams.addRule(BELOW, commonTitle.getId());
        }
        if (contentView != null) {
            addView(contentView, layoutParams);
        }
        // 阴影
        if (headerConfig != null) {
            // The shadow is 7dp tall, converted to pixels, and is added after the content so it
            // overlaps the content's top edge.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 7.0f));
            View shadow = new View(getContext());
            shadow.setBackgroundResource(R.drawable.shape_shadow_top_to_bottom);
            shadow.setLayoutParams(params);
            params.addRule(BELOW, commonTitle.getId());
            addView(shadow, params);
        }
        // Starts hidden and is only shown by showEmpty.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_common_empty_view, this, false);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, layoutParams);
        loadingView = LayoutInflater.from(context).inflate(R.layout.layout_common_loading, this, false);
        // The stub's real content is inflated on first use in showLoading or hideLoading.
        loadingStub = loadingView.findViewById(R.id.layout_common_loading_view_stub);
        addView(loadingView, layoutParams);
    }

    private void bindTitleBar(View titleView, HeaderConfig headerConfig, View.OnClickListener clickListener) {
        if (headerConfig != null) {
            // A positive value is treated as a drawable resource; zero or less hides the left
            // button instead.
            if (headerConfig.getLeftDrawable() > 0) {
                ImageButton leftIv = titleView.findViewById(R.id.layout_common_title_left_btn);
                if (leftIv != null) {
                    leftIv.setImageResource(headerConfig.getLeftDrawable());
                    leftIv.setOnClickListener(clickListener);
                }
            } else {
                ImageButton ivBack = titleView.findViewById(R.id.layout_common_title_left_btn);
                if (ivBack != null) {
                    ivBack.setVisibility(GONE);
                }
            }
            // titleTextView is only assigned here, so it stays null when the title is empty.
            if (!TextUtils.isEmpty(headerConfig.getTitle())) {
                titleTextView = titleView.findViewById(R.id.layout_common__title_center_tv);
                if (titleTextView != null) {
                    titleTextView.setText(headerConfig.getTitle());
                }
            }
            ImageButton btnRight = titleView.findViewById(R.id.layout_common_title_right_btn);
            rightTextView = titleView.findViewById(R.id.layout_common_title_right_tv);
            // A right icon takes priority over right text; with neither, both views stay as the
            // layout defines them.
            if (headerConfig.getRightDrawable() > 0) {
                if (btnRight != null) {
                    btnRight.setVisibility(VISIBLE);
                    btnRight.setImageResource(headerConfig.getRightDrawable());
                    btnRight.setOnClickListener(clickListener);
                }
                if (rightTextView != null) {
                    if (rightTextView.getVisibility() != GONE) {
                        rightTextView.setVisibility(GONE);
                    }
                }
            } else if (!TextUtils.isEmpty(headerConfig.getRightText())) {
                if (btnRight != null) {
                    if (btnRight.getVisibility() != GONE) {
                        btnRight.setVisibility(GONE);
                    }
                }
                if (rightTextView != null) {
                    rightTextView.setVisibility(VISIBLE);
                    rightTextView.setText(headerConfig.getRightText());
                    rightTextView.setOnClickListener(clickListener);
                }
            }
        }
    }

    public void showLoading() {
        // A ViewStub leaves its parent once it is inflated, so a non-null parent means it has not
        // been inflated yet, and it is inflated only once.
        if (loadingStub.getParent() != null) {
            loadingStub.inflate();
        }
        if (loadingView != null) {
            if (loadingView.getVisibility() != VISIBLE) {
                loadingView.setVisibility(VISIBLE);
            }
        }
    }

    public void hideLoading() {
        if (loadingStub.getParent() != null) {
            loadingStub.inflate();
        }
        if (loadingView != null) {
            if (loadingView.getVisibility() != GONE) {
                loadingView.setVisibility(GONE);
            }
        }
    }

    public void showEmpty() {
        // Loading is hidden first because it draws above the empty view and would cover it.
        hideLoading();
        if (emptyView != null) {
            if (emptyView.getVisibility() != VISIBLE) {
                emptyView.setVisibility(VISIBLE);
            }
        }
    }

    public void hideEmpty() {
        if (emptyView != null) {
            if (emptyView.getVisibility() != GONE) {
                emptyView.setVisibility(GONE);
            }
        }
    }


    /**
     * Null when no HeaderConfig was given.
     */
    public View getCommonTitleView() {
        return commonTitle;
    }

    public TextView getRightTv() {
        return rightTextView;
    }

    public TextView getTitleTv() {
        return titleTextView;
    }
}
