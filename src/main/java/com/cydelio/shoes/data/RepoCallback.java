/*
 * Adapter that forwards data success and error to the abstract onSuccess and onError, and ignores
 * loading progress.
 */
package com.cydelio.shoes.data;

/**
 * 仓库回调类。包装了一些修改接口。
 */
public abstract class RepoCallback<T> implements DataCallback<T> {
    @Override
    public void onDataSuccess(T data) {
        onSuccess(data);
    }

    @Override
    public void onDataError(Exception exception) {
        onError(exception);
    }

    /**
     * Subclasses can override this to track progress.
     */
    @Override
    public void onDataLoading(int progress) {

    }

    public abstract void onSuccess(T data);

    public abstract void onError(Exception exception);
}
