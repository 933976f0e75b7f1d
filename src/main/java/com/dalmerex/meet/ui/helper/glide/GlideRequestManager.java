/*
 * Request manager whose builders and stored options are the app's typed subclasses. as(Class) is
 * routed to asType, which creates a GlideRequestBuilder bound to this manager. load, asBitmap and
 * asDrawable cast the base results to that type, which holds as long as the base methods build
 * their builders through as(Class). setRequestOptions makes sure the manager keeps a
 * GlideRequestOptions, wrapping any other options object first.
 */
package com.dalmerex.meet.ui.helper.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * 应用的Glide请求管理类
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class GlideRequestManager extends RequestManager {

    /**
     * 构造方法
     *
     * @param glide       glide
     * @param lifecycle   lifecycle
     * @param treeNode    treeNode
     */
    public GlideRequestManager(@NonNull Glide glide,
                               @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // Overriding this single factory is what lets base methods that create builders hand back
        // GlideRequestBuilder instances.
        return asType(resourceClass);
    }

    /**
     * 非本应用配置类型的options先包装成GlideRequestOptions再设置
     *
     * @param requestOptions requestOptions
     */
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            GlideRequestOptions newOptions;
            // Copying the foreign options into a fresh GlideRequestOptions gives the manager an
            // options object whose typed methods and casts work, whichever options type the caller
            // passed.
            newOptions = new GlideRequestOptions().apply(requestOptions);
            super.setRequestOptions(newOptions);
        }
    }

    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(
            @NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(this.glide, this, resourceClass);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> load(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

}
