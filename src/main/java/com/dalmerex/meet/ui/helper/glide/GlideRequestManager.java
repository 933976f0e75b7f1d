package com.dalmerex.meet.ui.helper.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * 应用的Glide请求管理类
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class GlideRequestManager extends l {

    /**
     * 构造方法
     *
     * @param glide       glide
     * @param requestTree requestTree
     * @param context     context
     */
    public GlideRequestManager(@NonNull e_2 glide,
                               @NonNull h requestTree,
                               @NonNull m context) {
        super(glide, requestTree, context);
    }

    @Override
    public k a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public k a(Object bitmap) {
        return load(bitmap);
    }

    /**
     * 非本应用配置类型的options先包装成GlideRequestOptions再设置
     *
     * @param requestOptions requestOptions
     */
    @Override
    protected void a(@NonNull com.bumptech.glide.f.d requestOptions) {
        // Options that are already of the app's type are stored as they are.
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            GlideRequestOptions newOptions;
            // Other options are applied onto a fresh GlideRequestOptions, so the stored options
            // always have the app's type.
            newOptions = new GlideRequestOptions().apply(requestOptions);
            super.a(newOptions);
        }
    }

    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(
            @NonNull Class<ResourceType> resourceClass) {
        // Builds directly with the inherited glide field and this manager instead of going through
        // the base.
        return new GlideRequestBuilder<>(this.a, this, resourceClass);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> load(@Nullable Object bitmap) {
        // The cast assumes the base load returns a GlideRequestBuilder of Drawable.
        return (GlideRequestBuilder<Drawable>) super.a(bitmap);
    }

    @Override
    public k g() {
        return asBitmap();
    }

    @Override
    public k h() {
        return asDrawable();
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.g();
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.h();
    }

}
