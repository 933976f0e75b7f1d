/*
 * Keeps one value and passes it to each observer whose owner is at least started when it changes.
 */
package android.arch.lifecycle;

import android.arch.core.executor.ArchTaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for android.arch.lifecycle:livedata-core's LiveData, which the registry does not serve:
 * a value held for observers that are told of it while their owner is started, and dropped when
 * the owner is destroyed. Becomes active (onActive) with its first observer.
 */
public abstract class LiveData<T> {
    private final Map<Observer<T>, LifecycleOwner> observers = new LinkedHashMap<>();

    private T value;

    private boolean hasValue;

    public void observe(LifecycleOwner owner, final Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        boolean firstObserver = observers.isEmpty();
        observers.put(observer, owner);
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    observers.remove(observer);
                } else if (event == Lifecycle.Event.ON_START && hasValue) {
                    observer.onChanged(value);
                }
            }
        });
        if (firstObserver) {
            onActive();
        }
    }

    protected void onActive() {
    }

    protected void setValue(T value) {
        this.value = value;
        hasValue = true;
        for (Map.Entry<Observer<T>, LifecycleOwner> entry : new ArrayList<>(observers.entrySet())) {
            if (entry.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                entry.getKey().onChanged(value);
            }
        }
    }

    protected void postValue(final T value) {
        ArchTaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    public T getValue() {
        return value;
    }
}
