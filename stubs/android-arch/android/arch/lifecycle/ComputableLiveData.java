package android.arch.lifecycle;

import android.arch.core.executor.ArchTaskExecutor;

/**
 * Stand-in for android.arch.lifecycle:livedata's ComputableLiveData, which the registry does not
 * serve: a LiveData whose value is computed on the disk thread when it becomes active and again on
 * each invalidate(), as Room's generated DAO code uses it.
 */
public abstract class ComputableLiveData<T> {
    private final LiveData<T> liveData = new LiveData<T>() {
        @Override
        protected void onActive() {
            invalidate();
        }
    };

    public LiveData<T> getLiveData() {
        return liveData;
    }

    /**
     * Every call recomputes; the real class skips calls while inactive.
     */
    public void invalidate() {
        ArchTaskExecutor.getInstance().executeOnDiskIO(new Runnable() {
            @Override
            public void run() {
                liveData.postValue(compute());
            }
        });
    }

    protected abstract T compute();
}
