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
    private List<PreviewItem> items = new ArrayList();
    private Rect startRect = new Rect();
    private Rect endRect = new Rect();
    private boolean idle = true;
    private int currentIndex;
    private HackyViewPager pager;
    private ImageView imageView;
    private View background;

    public PhotoPreviewView(Context context) {
        this(context, (AttributeSet)null);
    }

    public PhotoPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_preview, this, true);
        this.background = this.findViewById(R.id.background_view);
        this.pager = (HackyViewPager)this.findViewById(R.id.view_pager);
        this.imageView = (ImageView)this.findViewById(R.id.scalable_image_view);
        // A top-left pivot lets the X/Y animations place the corner while scaling grows the image
        // down and to the right.
        this.imageView.setPivotX(0.0F);
        this.imageView.setPivotY(0.0F);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void runEnterAnimation() {
        // idle stops a second enter or dismiss from starting while an animation is running.
        if(this.idle) {
            float scale = this.computeScale();
            AnimatorSet animatorSet = new AnimatorSet();
            // The image starts at scale 1, sized to the widened start rect, and grows by 1/scale
            // to fill the end rect.
            animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.background, View.ALPHA, new float[]{0.0F, 1.0F}), ObjectAnimator.ofFloat(this.imageView, X, new float[]{(float)this.startRect.left, (float)this.endRect.left}), ObjectAnimator.ofFloat(this.imageView, Y, new float[]{(float)this.startRect.top, (float)this.endRect.top}), ObjectAnimator.ofFloat(this.imageView, View.SCALE_X, new float[]{1.0F / scale}), ObjectAnimator.ofFloat(this.imageView, View.SCALE_Y, new float[]{1.0F / scale})});
            animatorSet.setDuration(300L);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    PhotoPreviewView.this.idle = false;
                    PhotoPreviewView.this.pager.setAlpha(0.0F);
                    PhotoPreviewView.this.imageView.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    PhotoPreviewView.this.idle = true;
                    PhotoPreviewView.this.pager.setAlpha(1.0F);
                    PhotoPreviewView.this.imageView.setVisibility(View.INVISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    // Widens the start rect to the aspect ratio of the full view and returns the start/end scale
    private float computeScale() {
        float widthRatio = 0.0F;
        float viewRatio = (float)this.endRect.width() / (float)this.endRect.height();
        float originViewRatio = (float)this.startRect.width() / (float)this.startRect.height();
        if(viewRatio > originViewRatio) {
            widthRatio = (float)this.startRect.height() / (float)this.endRect.height();
            float paddingWidth = ((float)this.endRect.width() * widthRatio - (float)this.startRect.width()) / 2.0F;
            this.startRect.left = (int)((float)this.startRect.left - paddingWidth);
            this.startRect.right = (int)((float)this.startRect.right + paddingWidth);
        } else {
            widthRatio = (float)this.startRect.width() / (float)this.endRect.width();
            float paddingHeight = ((float)this.endRect.height() * widthRatio - (float)this.startRect.height()) / 2.0F;
            this.startRect.top = (int)((float)this.startRect.top - paddingHeight);
            this.startRect.bottom = (int)((float)this.startRect.bottom + paddingHeight);
        }

        return widthRatio;
    }

    /**
     * Waits for the first layout so endRect holds real sizes, and removes itself so the animation
     * runs once. setData must have set startRect first.
     */
    public void prepareEnterAnimation() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Point globalOffset = new Point();
                PhotoPreviewView.this.getGlobalVisibleRect(PhotoPreviewView.this.endRect, globalOffset);
                PhotoPreviewView.this.endRect.offset(-globalOffset.x, -globalOffset.y);
                // The image view is given the start width with the view's own aspect ratio, so
                // scaling it up lands exactly on endRect.
                LayoutParams params = new LayoutParams(PhotoPreviewView.this.startRect.width(), PhotoPreviewView.this.startRect.width() * PhotoPreviewView.this.endRect.height() / PhotoPreviewView.this.endRect.width());
                PhotoPreviewView.this.imageView.setLayoutParams(params);
                PhotoPreviewView.this.runEnterAnimation();
                if(Build.VERSION.SDK_INT >= 16) {
                    PhotoPreviewView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    PhotoPreviewView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
        // A page without bounds keeps the last start rect, so dismiss still has one to return to.
        Rect bounds = ((PreviewItem)this.items.get(this.currentIndex)).getBounds();
        if(bounds != null) {
            this.startRect = bounds;
            ImageLoader.getInstance().loadThumbnail(this.getContext(), this.imageView, ((PreviewItem)this.items.get(this.currentIndex)).getUrl());
            this.computeScale();
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    public void setData(List<PreviewItem> photos, int initIndex) {
        // Null or empty data, or a negative index, is ignored and the view stays blank. An index
        // past the end throws.
        if(photos != null && !photos.isEmpty() && initIndex >= 0) {
            this.items = photos;
            this.currentIndex = initIndex;
            this.startRect = ((PreviewItem)this.items.get(this.currentIndex)).getBounds();
            // Posted so the pager and image are set up after this view is attached.
            this.post(new Runnable() {
                public void run() {
                    PhotoPreviewView.this.pager.setAdapter(new PhotoPreviewView.PreviewPagerAdapter());
                    PhotoPreviewView.this.pager.setCurrentItem(PhotoPreviewView.this.currentIndex);
                    PhotoPreviewView.this.pager.addOnPageChangeListener(PhotoPreviewView.this);
                    PhotoPreviewView.this.imageView.setX((float)PhotoPreviewView.this.startRect.left);
                    PhotoPreviewView.this.imageView.setY((float)PhotoPreviewView.this.startRect.top);
                    ImageLoader.getInstance().loadThumbnail(PhotoPreviewView.this.getContext(), PhotoPreviewView.this.imageView, ((PreviewItem)PhotoPreviewView.this.items.get(PhotoPreviewView.this.currentIndex)).getUrl());
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The view removes itself from the activity content frame when the animation ends. The context
     * must therefore be an Activity whose content view is a FrameLayout.
     */
    public void dismiss() {
        if(this.idle) {
            AnimatorSet enterAnimator = new AnimatorSet();
            enterAnimator.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.background, View.ALPHA, new float[]{1.0F, 0.0F}), ObjectAnimator.ofFloat(this.imageView, X, new float[]{(float)this.startRect.left}), ObjectAnimator.ofFloat(this.imageView, Y, new float[]{(float)this.startRect.top}), ObjectAnimator.ofFloat(this.imageView, View.SCALE_X, new float[]{1.0F}), ObjectAnimator.ofFloat(this.imageView, View.SCALE_Y, new float[]{1.0F})});
            enterAnimator.setDuration(300L);
            enterAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    PhotoPreviewView.this.idle = false;
                    ImageLoader.getInstance().loadThumbnail(PhotoPreviewView.this.getContext(), PhotoPreviewView.this.imageView, ((PreviewItem)PhotoPreviewView.this.items.get(PhotoPreviewView.this.currentIndex)).getUrl());
                    PhotoPreviewView.this.imageView.setVisibility(View.VISIBLE);
                    PhotoPreviewView.this.pager.setAlpha(0.0F);
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    PhotoPreviewView.this.idle = true;
                    ((FrameLayout)((Activity)PhotoPreviewView.this.getContext()).findViewById(android.R.id.content)).removeView(PhotoPreviewView.this);
                }
            });
            enterAnimator.start();
        }
    }

    private class PreviewPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View photoView = this.createPhotoView(container, position);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            // A new photo view is created for every page, and it is removed again when the page is
            // destroyed.
            return PhotoPreviewView.this.items != null?PhotoPreviewView.this.items.size():0;
        }

        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(PhotoPreviewView.this.getContext());
            ImageLoader.getInstance().loadThumbnail(container.getContext(), photoView, ((PreviewItem)PhotoPreviewView.this.items.get(position)).getUrl());
            // Tapping the photo closes the preview
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                public void onPhotoTap(View view, float x, float y) {
                    PhotoPreviewView.this.dismiss();
                }
            });
            container.addView(photoView);
            return photoView;
        }
    }
}
