/*
 * Full-screen photo preview made of a swipeable pager of zoomable PhotoViews over a fading
 * background. A separate ImageView is used only during the open and close animations, to fly a
 * thumbnail between its on-screen rectangle (startRect) and this view's own rectangle (endRect).
 * Callers must call setData first, which stores the items and the start rect and posts the pager
 * setup, and then prepareEnterAnimation, which waits for layout to measure endRect and runs the
 * enter animation. The idle flag blocks a second animation while one runs, and dismiss ends by
 * removing this view from the activity's content frame.
 */
package com.dalmerex.meet.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewView extends FrameLayout implements ViewPager.OnPageChangeListener{
    private List<PreviewItem> items = new ArrayList<>();
    /**
     * startRect is the source thumbnail's rect, which computeScale widens in place to this view's
     * aspect ratio; endRect is this view's visible rect in its own coordinates, filled after
     * layout.
     */
    private Rect startRect = new Rect();
    private Rect endRect = new Rect();
    /**
     * False while an enter or dismiss animation runs; both methods do nothing unless it is true.
     */
    private boolean idle = true;
    private int currentIndex;
    private HackyViewPager pager;
    private ImageView imageView;
    private View background;

    public PhotoPreviewView(Context context) {
        this(context, null);
    }

    public PhotoPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_preview, this, true);
        this.background = this.findViewById(R.id.background_view);
        this.pager = this.findViewById(R.id.view_pager);
        this.imageView = this.findViewById(R.id.scalable_image_view);
        // With the pivot at the top-left corner that corner stays on the X/Y position while
        // scaling, so animating X/Y to a rect's left/top lines the image up with that rect.
        this.imageView.setPivotX(0.0F);
        this.imageView.setPivotY(0.0F);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void runEnterAnimation() {
        if(this.idle) {
            float scale = this.computeScale();
            AnimatorSet animatorSet = new AnimatorSet();
            // Computing the scale has already widened startRect, so the overlay starts at the
            // widened rect's corner at thumbnail width and grows by 1/scale to the full width of
            // endRect.
            animatorSet.playTogether(ObjectAnimator.ofFloat(this.background, View.ALPHA, 0.0F, 1.0F), ObjectAnimator.ofFloat(this.imageView, X, this.startRect.left, this.endRect.left), ObjectAnimator.ofFloat(this.imageView, Y, this.startRect.top, this.endRect.top), ObjectAnimator.ofFloat(this.imageView, View.SCALE_X, 1.0F / scale), ObjectAnimator.ofFloat(this.imageView, View.SCALE_Y, 1.0F / scale));
            animatorSet.setDuration(300L);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    idle = false;
                    pager.setAlpha(0.0F);
                    imageView.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    idle = true;
                    pager.setAlpha(1.0F);
                    imageView.setVisibility(View.INVISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    // Widens the start rect to the aspect ratio of the full view and returns the start/end scale
    private float computeScale() {
        float scale = 0.0F;
        // Both ratios are width over height; the side on which the thumbnail is relatively longer
        // fixes the scale, and the other side is padded equally at both ends.
        float viewRatio = (float)this.endRect.width() / this.endRect.height();
        float originViewRatio = (float)this.startRect.width() / this.startRect.height();
        if(viewRatio > originViewRatio) {
            scale = (float)this.startRect.height() / this.endRect.height();
            float paddingWidth = (this.endRect.width() * scale - this.startRect.width()) / 2.0F;
            this.startRect.left = (int)(this.startRect.left - paddingWidth);
            this.startRect.right = (int)(this.startRect.right + paddingWidth);
        } else {
            // For a 200x200 thumbnail in a 1080x1920 view the view ratio 0.5625 is below 1, so
            // scale is 200/1080 ≈ 0.185 and paddingHeight is (1920 * 0.185 - 200) / 2 ≈ 78,
            // stretching the rect to about 200x355.
            scale = (float)this.startRect.width() / this.endRect.width();
            float paddingHeight = (this.endRect.height() * scale - this.startRect.height()) / 2.0F;
            this.startRect.top = (int)(this.startRect.top - paddingHeight);
            this.startRect.bottom = (int)(this.startRect.bottom + paddingHeight);
        }

        return scale;
    }

    public void prepareEnterAnimation() {
        // endRect can only be measured after layout, so the work waits for the next global layout
        // and then removes its listener so that it runs once.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Point globalOffset = new Point();
                getGlobalVisibleRect(endRect, globalOffset);
                endRect.offset(-globalOffset.x, -globalOffset.y);
                // The overlay gets the thumbnail's width and the height that gives it this view's
                // aspect ratio, e.g. 200 * 1920 / 1080 = 355.
                LayoutParams params = new LayoutParams(startRect.width(), startRect.width() * endRect.height() / endRect.width());
                imageView.setLayoutParams(params);
                runEnterAnimation();
                // removeOnGlobalLayoutListener exists only from JELLY_BEAN on; older versions use
                // the deprecated name.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
        // A page without bounds keeps the last start rect, so dismiss still has one to return to.
        Rect bounds = this.items.get(this.currentIndex).getBounds();
        if(bounds != null) {
            this.startRect = bounds;
            // Loading the new page's thumbnail and widening its rect prepare the overlay and its
            // target for a later dismiss.
            ImageLoader.getInstance().loadThumbnail(this.getContext(), this.imageView, this.items.get(this.currentIndex).getUrl());
            this.computeScale();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void setData(List<PreviewItem> photos, int initIndex) {
        // Null or empty lists and negative indexes are ignored; initIndex must also be below
        // photos.size().
        if(photos != null && !photos.isEmpty() && initIndex >= 0) {
            this.items = photos;
            this.currentIndex = initIndex;
            this.startRect = this.items.get(this.currentIndex).getBounds();
            this.post(new Runnable() {
                public void run() {
                    pager.setAdapter(new PreviewPagerAdapter());
                    pager.setCurrentItem(currentIndex);
                    // The listener is added after setCurrentItem, so selecting the initial page
                    // does not go through onPageSelected.
                    pager.addOnPageChangeListener(PhotoPreviewView.this);
                    imageView.setX(startRect.left);
                    imageView.setY(startRect.top);
                    ImageLoader.getInstance().loadThumbnail(getContext(), imageView, items.get(currentIndex).getUrl());
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void dismiss() {
        if(this.idle) {
            AnimatorSet animatorSet = new AnimatorSet();
            // Single-value animators start from the overlay's current values, endRect's corner and
            // 1/scale after the enter animation, and return it to startRect at scale 1.
            animatorSet.playTogether(ObjectAnimator.ofFloat(this.background, View.ALPHA, 1.0F, 0.0F), ObjectAnimator.ofFloat(this.imageView, X, this.startRect.left), ObjectAnimator.ofFloat(this.imageView, Y, this.startRect.top), ObjectAnimator.ofFloat(this.imageView, View.SCALE_X, 1.0F), ObjectAnimator.ofFloat(this.imageView, View.SCALE_Y, 1.0F));
            animatorSet.setDuration(300L);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    idle = false;
                    ImageLoader.getInstance().loadThumbnail(getContext(), imageView, items.get(currentIndex).getUrl());
                    imageView.setVisibility(View.VISIBLE);
                    pager.setAlpha(0.0F);
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view then removes itself from the activity's content frame, so its
                    // context must be an Activity and it must be a direct child of
                    // android.R.id.content.
                    idle = true;
                    ((FrameLayout)((Activity)getContext()).findViewById(android.R.id.content)).removeView(PhotoPreviewView.this);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * One PhotoView per page; the page view itself is the key object, so isViewFromObject compares
     * identity and destroyItem removes that view.
     */
    private class PreviewPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return this.createPhotoView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return items != null?items.size():0;
        }

        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(getContext());
            ImageLoader.getInstance().loadThumbnail(container.getContext(), photoView, items.get(position).getUrl());
            // Tapping the photo closes the preview
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }
            });
            container.addView(photoView);
            return photoView;
        }
    }
}
