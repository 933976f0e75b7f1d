package android.arch.lifecycle;

/**
 * Stand-in for android.arch.lifecycle:livedata-core's Observer, which the registry does not serve.
 */
public interface Observer<T> {
    void onChanged(T t);
}
