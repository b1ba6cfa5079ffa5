/*
 * Places an ExploreView that fills a single linear container and passes outside signals on to it.
 * Login and goods-special events from EventBus make it refresh, and successful activity results
 * reach it with their request code. The EventBus subscription runs from onCreate to onDestroy, so
 * it covers the fragment's whole life, not only the life of its view.
 */
package com.cydelio.shoes.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydelio.shoes.R;
import com.cydelio.shoes.fragment.BaseFragment;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.view.ExploreView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FindFragment extends BaseFragment {

    private ExploreView exploreView;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.linear_container, container, false);
        LinearLayout linearLayout = view.findViewById(R.id.linear_container);
        // The view is built in code with no attribute set, and it is given this fragment, so it
        // holds a reference back to its host.
        exploreView = new ExploreView(getContext(), null);
        exploreView.setFragment(this);
        linearLayout.addView(exploreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the register call in onCreate, so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(final AppEvent.LoginEvent loginEvent) {
        exploreView.refresh();
    }

    @Subscribe
    public void onEventMainThread(final AppEvent.GoodsSpecial event) {
        exploreView.refresh();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK results are passed to the view, so cancelled results are dropped. The
        // superclass still sees every result, whatever its code.
        if (resultCode == Activity.RESULT_OK) {
            exploreView.onResult(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
