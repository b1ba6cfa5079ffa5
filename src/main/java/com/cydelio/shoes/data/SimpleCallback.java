/*
 * Adapts DataCallback for UI code by handing results to the subclass's onSuccess, onError or
 * onLoading. Success and error are delivered only while the Context given at construction is still
 * reachable and, if it is an Activity, not finishing. Loading progress is checked only for
 * reachability.
 */
package com.cydelio.shoes.data;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class SimpleCallback<T> implements DataCallback<T> {

    /**
     * Held weakly so a pending request does not keep the Context alive. Once it is collected,
     * every later result is dropped silently.
     */
    private WeakReference<Context> contextWeakReference;

    public SimpleCallback(Context context){
        contextWeakReference = new WeakReference<Context>(context);
    }

    @Override
    public void onDataSuccess(T data) {
        // A null referent means the Context was collected, so the data is discarded and onSuccess
        // never runs.
        if( contextWeakReference.get()==null ){
            return;
        }
        // 是activity的操作
        if( contextWeakReference.get() instanceof Activity ){
            // 如果activity已经被销毁
            if( ((Activity) contextWeakReference.get()).isFinishing() ){
                return;
            }
        }
        onSuccess(data);
    }

    @Override
    public void onDataError(Exception e) {
        if( contextWeakReference.get()==null ){
            return;
        }
        // 是activity的操作
        if( contextWeakReference.get() instanceof Activity ){
            // 如果activity已经被销毁
            if( ((Activity) contextWeakReference.get()).isFinishing() ){
                return;
            }
        }
        onError(e);
    }

    @Override
    public void onDataLoading(int progress) {
        // Unlike success and error, progress has no isFinishing check, so it still reaches a
        // finishing Activity.
        if( contextWeakReference.get()==null ){
            return;
        }
        onLoading(progress);
    }

    /**
     * Subclasses must implement onSuccess and onError; onLoading is an optional no-op hook.
     */
    public abstract void onSuccess(T data);
    public abstract void onError(Exception e);
    public void onLoading(int progress){

    }
}
