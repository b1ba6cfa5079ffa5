package com.cydelio.shoes.data;

/**
 * A callback for an asynchronous data callback.
 *
 * @param <T> 数据类型。
 */
public interface DataCallback<T> {
    /**
     * Progress is an int. RepoCallback and EmptyCallback leave this method empty.
     */
    void onDataLoading(int progress);

    void onDataSuccess(T data);

    void onDataError(Exception exception);
}
