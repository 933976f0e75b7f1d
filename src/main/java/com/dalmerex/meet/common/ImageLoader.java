package com.dalmerex.meet.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.dalmerex.meet.ui.application.MeetApplication;

import java.io.File;

/**
 * Lazily created singleton that holds shared Glide option sets and a 9dp corner radius.
 */
public class ImageLoader {
    private static ImageLoader instance = null;
    private com.bumptech.glide.f.d listOptions;
    private com.bumptech.glide.f.d cacheOptions;
    private com.bumptech.glide.f.d headOptions;

    private int roundRadius;

    /**
     * The constructor reads MeetApplication.getAppContext() to convert 9dp to pixels, so the
     * application context must already be set up before the first getInstance call.
     */
    private ImageLoader() {
        listOptions = new com.bumptech.glide.f.d();
        listOptions.b(com.bumptech.glide.load.b.h.a);
        listOptions.f();
        listOptions.a(com.dalmerex.meet.R.drawable.pic_list_default);
        listOptions.b(com.dalmerex.meet.R.drawable.pic_list_default);
        cacheOptions = new com.bumptech.glide.f.d();
        cacheOptions.b(com.bumptech.glide.load.b.h.a);
        cacheOptions.h();
        headOptions = new com.bumptech.glide.f.d();
        headOptions.b(com.bumptech.glide.load.b.h.d);
        headOptions.b(com.dalmerex.meet.R.drawable.default_user_head_photo);
        headOptions.a(com.dalmerex.meet.R.drawable.default_user_head_photo);
        headOptions.f();
        roundRadius = DisplayUtils.dpToPx(MeetApplication.getAppContext(), 9);
    }

    /**
     * Double-checked locking without a volatile field. Compare this with EventBus, which declares
     * its instance volatile.
     */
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
                    // Any one true condition allows the load. Only an Activity that is both
                    // finishing and destroyed is refused, and before API 17 isDestroyed is never
                    // called.
                    if (!activity.isFinishing() || Build.VERSION.SDK_INT < 17 || !activity.isDestroyed()) {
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

    public void loadResId(Context context, ImageView imageView, int resId) {
        try {
            if (canLoad(context))
                e_2.b(context)
                        .a(resId)
                        .a(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFile(Context context, ImageView imageView, File url) {
        try {
            if (canLoad(context))
                e_2.b(context)
                        .a(url)
                        .a(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrl(Context context, ImageView imageView, String url) {
        try {
            if (canLoad(context))
                e_2.b(context)
                        .a(url)
                        .a(listOptions)
                        .a(com.bumptech.glide.load.resource.c.b_2.c())
                        .a(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrlWithPlaceholder(Context context, ImageView imageView, String url,int placeholder) {
        try {
            if (canLoad(context)) {
                // This mutates the shared listOptions, so the placeholder stays in effect for
                // every later loadUrl call as well.
                listOptions.a(placeholder);
                listOptions.b(placeholder);
                e_2.b(context)
                        .a(url)
                        .a(listOptions)
                        .a(com.bumptech.glide.load.resource.c.b_2.c())
                        .a(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadDrawable(Context context, String url,final ImageView imageView) {
        try {
            if (canLoad(context))
                e_2.b(context)
                        .a(url)
                        .a(headOptions)
                        .a(com.bumptech.glide.load.resource.c.b_2.c())
                        .a(new com.bumptech.glide.f.a.f<Drawable>() {
                            @Override
                            public void a(Drawable resource, com.bumptech.glide.f.b.d<? super Drawable> transition) {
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
                // Rounds all four corners by roundRadius pixels with a zero margin.
                b.a.a.a.b_2 transformation = new b.a.a.a.b_2(roundRadius, 0, b.a.a.a.b_2.a_2.ALL);
                e_2.b(context).a(url)
                        .a(com.bumptech.glide.f.d.a(new com.bumptech.glide.load.i(
                                new com.bumptech.glide.load.resource.a.h(), transformation)))
                        .a(com.bumptech.glide.load.resource.c.b_2.c())
                        .a(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadThumbnail(Context context, ImageView imageView, String url) {
        try {
            if (canLoad(context))
                e_2.b(context)
                        .a(url)
                        .a(cacheOptions)
                        .a(0.3F)
                        .a(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
