/*
 * Wraps the content built by onSubCreateView in a full-size FrameLayout and adds a NetworkView
 * after it, so the network view covers the content when visible. The show flag records the last
 * requested state. showNoNetworkView and hideNoNetworkView set it even before the view exists, and
 * onCreateView hides the network view unless the flag is set. A reload from the network view
 * simply hides it.
 */
package com.cydelio.shoes.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydelio.shoes.view.NetworkView;

/**
 * 带有网络检测功能的Fragment
 */

public abstract class BaseNetworkFragment extends BaseFragment implements NetworkView.onNetworkReloadListener {

    private FrameLayout actionContent;
    private NetworkView networkView;
    private boolean show = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        actionContent = new FrameLayout(getContext());
        actionContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        networkView = new NetworkView(getContext(), null);

        View contentView = onSubCreateView(inflater);

        actionContent.addView(contentView);
        actionContent.addView(networkView);

        networkView.setReloadListener(this);

        if (!show) {
            hideNoNetworkView();
        }
        return actionContent;
    }

    protected abstract View onSubCreateView(LayoutInflater inflater);

    public void showNoNetworkView() {
        show = true;

        // The flag is kept even when the activity is gone or finishing, so a later onCreateView
        // leaves the network view unhidden.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }

        if (networkView != null) {
            networkView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoNetworkView() {
        show = false;
        if (networkView != null) {
            networkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReload() {
        hideNoNetworkView();
    }
}
