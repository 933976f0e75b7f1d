package com.dalmerex.meet.ui.helper.glide;

/**
 * 应用的Glide空配置扩展类
 */

@SuppressWarnings("unused")
public final class GlideNoopOptions extends com.bumptech.glide.d.a_2 {
    /**
     * @return false
     */
    @Override
    public boolean c() {
        // Always returns false, whatever state the options are in.
        return false;
    }
}
