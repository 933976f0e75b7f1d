/*
 * Two-method callback: onSuccess gets a T response and onError a Throwable.
 */
package com.dalmerex.meet.net.callback;

public interface ResultCallback<T> {

    /**
     * 请求成功
     */
    void onSuccess(T response);

    /**
     * 请求失败
     */
    void onError(Throwable t);

}
