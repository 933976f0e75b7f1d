package com.dalmerex.meet.ui.base;

import android.support.v4.app.Fragment;

/**
 * Fragment that loads its data when it is both initialized (view created) and visible to the
 * user; the subclass's loadLazyData checks the flags and sets isPrepared once loaded.
 */
public abstract class LazyLoadFragment extends Fragment {

    protected boolean isInitialized;
    protected boolean isVisibleToUser;
    protected boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on every visibility change, possibly before the view exists. loadLazyData can
        // therefore run with isInitialized false.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            loadLazyData();
        }
    }

    protected abstract void loadLazyData();
}
