package com.cydelio.shoes.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * A BaseView that can lay a no-network view over its content. The reload button of that view
 * calls onReload, which hides it; subclasses override onReload to load again.
 */
public class BaseNetworkView extends BaseView implements NetworkView.onNetworkReloadListener {
    private NetworkView networkView;

    public BaseNetworkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected void showToast(Exception e) {
        if (e != null) {
            showToast(e.getMessage());
        }
    }

    public void showNoNetworkView() {
        // Built on first use and raised above whatever the subclass inflated.
        if (networkView == null) {
            networkView = new NetworkView(getContext(), null);
            networkView.setReloadListener(this);
            addView(networkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        networkView.bringToFront();
        networkView.setVisibility(VISIBLE);
    }

    public void hideNoNetworkView() {
        if (networkView != null) {
            networkView.setVisibility(GONE);
        }
    }

    @Override
    public void onReload() {
        hideNoNetworkView();
    }
}
