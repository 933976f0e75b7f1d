/*
 * Loads images into ImageViews through Glide, using one lazily created instance that holds three
 * prebuilt RequestOptions and a corner radius. Every load path first asks canLoad whether the
 * context can still host a request, then builds one Glide request. Any exception that request
 * throws is caught, so failures are only printed. The constructor reads
 * MeetApplication.getAppContext() to turn 9dp into pixels, so that context must exist before the
 * first getInstance call.
 */
package com.dalmerex.meet.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalmerex.meet.R;
import com.dalmerex.meet.ui.application.MeetApplication;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {
    private static ImageLoader instance = null;
    /**
     * List style: fit-center, caches both source and result on disk, and shows the default list
     * picture while loading and on error; loadImage applies it and loadUrlWithPlaceholder clones
     * it.
     */
    private RequestOptions listOptions;
    /**
     * Circle-cropped with full disk caching; only loadThumbnail uses it.
     */
    private RequestOptions circleCropOptions;
    /**
     * Head-photo style: caches only the transformed result on disk and shows the default user head
     * photo while loading and on error; loadDrawable uses it.
     */
    private RequestOptions headOptions;

    /**
     * Corner radius in pixels for loadRounded, computed once from 9dp.
     */
    private int roundRadius;

    private ImageLoader() {
        listOptions = new RequestOptions();
        // The return values are dropped, so these calls rely on each setter changing the options
        // object in place.
        listOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        listOptions.fitCenter();
        listOptions.error(R.drawable.pic_list_default);
        listOptions.placeholder(R.drawable.pic_list_default);
        circleCropOptions = new RequestOptions();
        circleCropOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        circleCropOptions.circleCrop();
        headOptions = new RequestOptions();
        headOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        headOptions.placeholder(R.drawable.default_user_head_photo);
        headOptions.error(R.drawable.default_user_head_photo);
        headOptions.fitCenter();
        roundRadius = DisplayUtils.dpToPx(MeetApplication.getAppContext(), 9);
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    // Activity 既已结束又已销毁时不再加载
    private boolean canLoad(Context context) {
        boolean canLoad = false;
        if (context != null) {
            try {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // A finishing activity that is also destroyed is refused. Below API 17 the
                    // version check short-circuits before isDestroyed, which those versions lack,
                    // so there every activity loads. Contexts that are neither an Activity nor an
                    // Application stay false.
                    if (!activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
                        canLoad = true;
                    }
                } else if (context instanceof Application) {
                    canLoad = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canLoad;
    }

    /**
     * No options are applied, so Glide's defaults hold, with no placeholder and no cross-fade.
     */
    public void loadResId(Context context, ImageView imageView, int resId) {
        try {
            if (canLoad(context))
                Glide.with(context)
                        .load(resId)
                        .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFile(Context context, ImageView imageView, File file) {
        try {
            if (canLoad(context))
                Glide.with(context)
                        .load(file)
                        .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadImage, with the URL and view arguments swapped.
     */
    public void loadUrl(Context context, String url, ImageView imageView) {
        loadImage(context, imageView, url);
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        try {
            if (canLoad(context))
                Glide.with(context)
                        .load(url)
                        .apply(listOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrlWithPlaceholder(Context context, ImageView imageView, String url,int placeholder) {
        try {
            if (canLoad(context)) {
                // A copy of listOptions takes the placeholder, so later loadUrl calls keep their own.
                RequestOptions options = listOptions.clone();
                // One resource serves as both the placeholder and the error image.
                options.error(placeholder);
                options.placeholder(placeholder);
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads into a SimpleTarget instead of the view, and only onResourceReady is overridden, so
     * the view is changed only when a drawable arrives.
     */
    public void loadDrawable(Context context, String url,final ImageView imageView) {
        try {
            if (canLoad(context))
                Glide.with(context)
                        .load(url)
                        .apply(headOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                imageView.setImageDrawable(resource);
                            }
                        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadRounded(Context context, ImageView imageView, String url) {
        try {
            if (canLoad(context)) {
                RoundedCornersTransformation transformation = new RoundedCornersTransformation(roundRadius, 0, RoundedCornersTransformation.CornerType.ALL);
                // CenterCrop runs before the corner cut, so the corners are rounded on the cropped
                // bitmap that fills the view; the cut uses roundRadius, zero margin and all four
                // corners.
                Glide.with(context).load(url)
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(
                                new CenterCrop(), transformation)))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadThumbnail(Context context, ImageView imageView, String url) {
        try {
            // thumbnail(0.3F) shows a version at 30% of the full size until the full image is
            // ready.
            if (canLoad(context))
                Glide.with(context)
                        .load(url)
                        .apply(circleCropOptions)
                        .thumbnail(0.3F)
                        .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
