package com.dalmerex.meet.ui.helper.glide;

/**
 * 应用的Glide空配置扩展类
 */

@SuppressWarnings("unused")
public final class MeetGlideModule extends com.bumptech.glide.module.AppGlideModule {
    /**
     * @return false
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Modules listed in the manifest are not looked for.
        return false;
    }
}
