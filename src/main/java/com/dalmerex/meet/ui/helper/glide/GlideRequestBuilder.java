/*
 * Narrows Glide's request builder so that chained calls keep returning GlideRequestBuilder instead
 * of the base type. Each typed method (withThumbnail, apply, withTransition, load, copy) calls the
 * base implementation through super and casts the result. The base-typed thumbnail, transition and
 * clone are overridden to route into those typed methods, so code that holds only a base reference
 * still reaches them. Because the typed methods call super rather than the overrides, the routing
 * ends after one step instead of looping.
 */
package com.dalmerex.meet.ui.helper.glide;

import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

/**
 * 应用的Glide请求扩展类
 */

@SuppressWarnings("unused")
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * 构造方法
     *
     * @param glide            glide
     * @param requestManager   requestManager
     * @param transcodeClass   transcodeClass
     */
    GlideRequestBuilder(Glide glide,
                        RequestManager requestManager,
                        Class<TranscodeType> transcodeClass) {
        // Package-private: instances come from GlideRequestManager.asType, which passes in the
        // manager's Glide instance and the manager itself.
        super(glide, requestManager, transcodeClass);
    }

    @Override
    public RequestBuilder thumbnail(float sizeMultiplier) {
        return withThumbnail(sizeMultiplier);
    }

    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        return withTransition(transitionOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> withThumbnail(
            @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The cast holds only while the base call returns this builder or another object of the
        // same runtime class.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> apply(
            @NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> withTransition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> load(
            @Nullable Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return copy();
    }

}
