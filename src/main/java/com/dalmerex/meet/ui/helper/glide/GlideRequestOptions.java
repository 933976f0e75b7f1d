/*
 * Request options subclass whose setters return GlideRequestOptions, so chains keep the app's
 * type. Each typed method calls the matching base method through super and casts the result,
 * relying on the base returning this object or a copy of the same runtime class. Where the typed
 * name differs from the base name (withSignature, withDownsample, transformType, transformBitmap,
 * withPriority, cloneOptions), the base method is also overridden to forward to the typed one, so
 * callers holding a base reference reach the same code. GlideRequestManager wraps any other
 * options into this class before storing them.
 */
package com.dalmerex.meet.ui.helper.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * 应用的Glide配置扩展类
 */

@SuppressWarnings("unused")
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions {

    @NonNull
    public <T> GlideRequestOptions set(
            @NonNull Option<T> option,
            @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @NonNull
    public GlideRequestOptions diskCacheStrategy(
            @NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    public GlideRequestOptions withSignature(
            @NonNull Key signature) {
        // Reached both directly and through the signature override below; calling super.signature
        // here rather than signature is what keeps the two from calling each other without end.
        return (GlideRequestOptions) super.signature(signature);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float value) {
        // The annotation marks the accepted range as 0.0 to 1.0; for example, 0.5 asks for a
        // result at half the target size.
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions override(int width,
                                        int height) {
        // Width and height are passed through unchanged; this class adds no range check of its
        // own.
        return (GlideRequestOptions) super.override(width, height);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    /**
     * Calls the base copy directly, not the overridden clone(), so it does not loop back into the
     * bridge below.
     */
    @NonNull
    @CheckResult
    public GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions withDownsample(
            @NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    public <Y> GlideRequestOptions transformType(
            @NonNull Class<Y> resourceClass,
            @NonNull Transformation<Y> transformation) {
        // Goes to the base transform for a given resource class, not to the transform(Class,
        // Transformation) override below, so the bridge and this method do not recurse.
        return (GlideRequestOptions) super.transform(
                resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions transformBitmap(
            @NonNull Transformation<Bitmap> transformation) {
        // Same split as transformType: the single-argument base transform is overridden to forward
        // here, and this method then calls the base version.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions optionalTransform(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions decode(
            @NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions apply(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        // Also used by GlideRequestManager.setRequestOptions to copy a plain options object into a
        // new instance of this class.
        return (GlideRequestOptions) super.apply(requestOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions withPriority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    // Bridges from the base options type to the typed variants above

    @Override
    public com.bumptech.glide.request.RequestOptions priority(Priority priority) {
        // A base-typed priority call ends here, passes to withPriority and then reaches the base
        // priority via super, so the chain is two steps long.
        return withPriority(priority);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions downsample(DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(Class resourceClass, Transformation transformation) {
        // Raw Class and Transformation values from base-typed callers are passed on to
        // transformType as given.
        return transformType(resourceClass, transformation);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions signature(Key signature) {
        return withSignature(signature);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(Transformation transformation) {
        return transformBitmap(transformation);
    }

    @Override
    public GlideRequestOptions clone() {
        // Declared with the narrower return type, so calling clone() on a GlideRequestOptions
        // reference needs no cast.
        return cloneOptions();
    }

}
