/*
 * Stacks the subclass's content view and a shared empty-state view in one full-size FrameLayout,
 * which BaseNetworkFragment then places under its network view. The empty view is added second, so
 * it draws on top of the content, and it starts hidden. Subclasses call showEmpty with an image
 * resource and a message to cover the content, and hideEmpty to reveal it again.
 */
package com.cydelio.shoes.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * empty的实现
 */

public abstract class BaseEmptyFragment extends BaseNetworkFragment {

    /**
     * Null until onSubCreateView runs, so showEmpty and hideEmpty do nothing before the view
     * exists.
     */
    private View emptyView = null;

    @Override
    protected View onSubCreateView(LayoutInflater inflater) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View contentView = onCreateContentView(inflater);
        frameLayout.addView(contentView);

        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, null, false);
        frameLayout.addView(emptyView);
        hideEmpty();

        return frameLayout;
    }

    protected void showEmpty(int resId, String message) {
        if (emptyView == null) {
            return;
        }
        ImageView imageEmpty = emptyView.findViewById(R.id.view_empty_image);
        imageEmpty.setImageResource(resId);
        TextView textView = emptyView.findViewById(R.id.view_empty_text);
        textView.setText(message);
        emptyView.setVisibility(View.VISIBLE);

    }

    protected void hideEmpty() {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater);
}
