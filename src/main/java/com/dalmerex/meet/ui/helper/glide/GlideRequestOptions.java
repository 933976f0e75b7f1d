package com.dalmerex.meet.ui.helper.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.i;
import com.bumptech.glide.load.b.h;
import com.bumptech.glide.load.j;
import com.bumptech.glide.load.n;
import com.bumptech.glide.load.resource.a.k;

/**
 * 应用的Glide配置扩展类
 */

@SuppressWarnings("unused")
public final class GlideRequestOptions extends com.bumptech.glide.f.d {

    /**
     * Typed wrapper. Every method in this block calls the base implementation directly and casts
     * the result, so the cast relies on the base returning an instance of this class.
     */
    @NonNull
    public <T> GlideRequestOptions set(
            @NonNull j<T> option,
            @NonNull T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @NonNull
    public GlideRequestOptions diskCacheStrategy(
            @NonNull h strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @NonNull
    public GlideRequestOptions diskCacheStrategy(
            @NonNull com.bumptech.glide.load.h strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    /**
     * The value is meant to be in 0.0 to 1.0, as the annotation states.
     */
    @NonNull
    @CheckResult
    public GlideRequestOptions sizeMultiplier(
            @FloatRange(from = 0.0, to = 1.0) float value) {
        return (GlideRequestOptions) super.a(value);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    /**
     * Width and height are passed to the base unchanged. No range check is made here.
     */
    @NonNull
    @CheckResult
    public GlideRequestOptions override(int width,
                                        int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    /**
     * Calls the base copy directly, not the overridden a(), so it does not loop back into the
     * bridge below.
     */
    @NonNull
    @CheckResult
    public GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.a();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions transformDownsample(
            @NonNull k strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @NonNull
    @CheckResult
    public <Y> GlideRequestOptions transformType(
            @NonNull Class<Y> resourceClass,
            @NonNull n<Y> transformCircleCorner) {
        return (GlideRequestOptions) super.a(
                resourceClass, transformCircleCorner);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions transformBitmap(
            @NonNull n<Bitmap> transformCircleCorner) {
        return (GlideRequestOptions) super.b(transformCircleCorner);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions optionalTransform(
            @NonNull n<Bitmap> transformCircleCorner) {
        return (GlideRequestOptions) super.c(transformCircleCorner);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions decode(
            @NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.f();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.e();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.g();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.i();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.j();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.h();
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.k();
    }

    /**
     * Options of any type can be applied. The result is still typed as this class.
     */
    @NonNull
    @CheckResult
    public GlideRequestOptions apply(@NonNull com.bumptech.glide.f.d requestOptions) {
        return (GlideRequestOptions) super.a(requestOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequestOptions transform(@NonNull i transformCircleCorner) {
        return (GlideRequestOptions) super.a(transformCircleCorner);
    }

    // Bridges from the base options type to the typed variants above

    @Override
    public com.bumptech.glide.f.d a() {
        return cloneOptions();
    }

    @Override
    public com.bumptech.glide.f.d a(float value) {
        return sizeMultiplier(value);
    }

    @Override
    public com.bumptech.glide.f.d a(int resourceId) {
        return error(resourceId);
    }

    @Override
    public com.bumptech.glide.f.d a(int width, int height) {
        return override(width, height);
    }

    @Override
    public com.bumptech.glide.f.d a(com.bumptech.glide.f.d requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public com.bumptech.glide.f.d a(i transformCircleCorner) {
        return transform(transformCircleCorner);
    }

    /**
     * This uses a raw type: the value is not checked against the option's type parameter here.
     */
    @Override
    public com.bumptech.glide.f.d a(j option, Object value) {
        return set(option, value);
    }

    @Override
    public com.bumptech.glide.f.d a(k strategy) {
        return transformDownsample(strategy);
    }

    @Override
    public com.bumptech.glide.f.d a(Class resourceClass, n transformCircleCorner) {
        return transformType(resourceClass, transformCircleCorner);
    }

    @Override
    public com.bumptech.glide.f.d a(boolean flag) {
        return skipMemoryCache(flag);
    }

    @Override
    public com.bumptech.glide.f.d b(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public com.bumptech.glide.f.d b(h strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.f.d b(com.bumptech.glide.load.h strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.f.d b(n transformCircleCorner) {
        return transformBitmap(transformCircleCorner);
    }

    @Override
    public com.bumptech.glide.f.d b(Class resourceClass) {
        return decode(resourceClass);
    }

    @Override
    public com.bumptech.glide.f.d c(n transformCircleCorner) {
        return optionalTransform(transformCircleCorner);
    }

    /**
     * clone() goes through cloneOptions(), so a copy keeps this class rather than only the base
     * type.
     */
    @Override
    public Object clone() {
        return cloneOptions();
    }

    @Override
    public com.bumptech.glide.f.d e() {
        return centerCrop();
    }

    @Override
    public com.bumptech.glide.f.d f() {
        return fitCenter();
    }

    @Override
    public com.bumptech.glide.f.d g() {
        return centerInside();
    }

    @Override
    public com.bumptech.glide.f.d h() {
        return circleCrop();
    }

    @Override
    public com.bumptech.glide.f.d i() {
        return optionalCenterCrop();
    }

    @Override
    public com.bumptech.glide.f.d j() {
        return optionalFitCenter();
    }

    @Override
    public com.bumptech.glide.f.d k() {
        return optionalCenterInside();
    }

}
