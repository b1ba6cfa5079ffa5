/*
 * Raw DataCallback whose three methods do nothing, for calls whose outcome is ignored.
 */
package com.cydelio.shoes.data;

/**
 *  The empty data callback.
 */
public class EmptyCallback implements DataCallback {
    @Override
    public void onDataLoading(int progress) {

    }

    @Override
    public void onDataSuccess(Object data) {

    }

    @Override
    public void onDataError(Exception exception) {

    }
}
