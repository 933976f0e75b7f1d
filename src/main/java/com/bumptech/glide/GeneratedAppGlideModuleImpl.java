package com.bumptech.glide;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.dalmerex.meet.ui.helper.glide.MeetGlideModule;
import com.dalmerex.meet.ui.helper.glide.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the app's Glide module in place of the annotation processor's output: Glide looks this
 * class up by name and takes its request manager factory, so Glide.with(...) hands out
 * GlideRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance serves the whole app, so the manifest-parsing answer below is whatever
     * MeetGlideModule returns.
     */
    private final MeetGlideModule appGlideModule = new MeetGlideModule();

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide builds every RequestManager through this factory, so each one Glide.with(...)
        // returns is a GlideRequestManager and can be cast to it.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
                return new GlideRequestManager(glide, lifecycle, treeNode);
            }
        };
    }
}
