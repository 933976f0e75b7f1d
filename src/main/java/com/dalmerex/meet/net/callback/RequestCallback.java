/*
 * Four-method callback for a request, typed by its response: onSuccess receives a T and onError a
 * Throwable.
 */
package com.dalmerex.meet.net.callback;

public interface RequestCallback<T> {
    /**
     * 请求开始
     */
     void onStart();

    /**
     * 请求完成
     */
     void onFinish();

    /**
     * 请求成功
     */
     void onSuccess(T response);

    /**
     * 请求失败
     */
     void onError(Throwable t);

}
