package com.dalmerex.meet.ui.helper.glide;

/**
 * 应用的Glide空配置扩展类
 */

@SuppressWarnings("unused")
public final class GlideNoopOptions extends com.bumptech.glide.module.AppGlideModule {
    /**
     * @return false
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Always returns false, whatever state the options are in.
        return false;
    }
}
