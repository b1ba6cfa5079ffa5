/*
 * Inflates view_network into itself and forwards a click on its reload button to the listener set
 * last; with none set, the click does nothing. BaseNetworkView is one such listener and decides
 * when this view shows or hides.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cydelio.shoes.R;

/**
 * Full-size "no network" notice with a reload button. It takes the touches so the content below
 * cannot be used while it shows.
 */
public class NetworkView extends FrameLayout {
    private onNetworkReloadListener reloadListener;

    public NetworkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_network, this, true);
        findViewById(R.id.network_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
    }

    public void setReloadListener(onNetworkReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * The interface is referenced by this name from BaseNetworkView, so renaming it means changing
     * both files.
     */
    public interface onNetworkReloadListener {
        void onReload();
    }
}
