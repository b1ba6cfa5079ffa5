/*
 * Wires up the annotated collect-list activity. During onCreate it installs its own
 * OnViewChangedNotifier, registers itself on it, then restores the previous notifier. Every
 * setContentView variant fires notifyViewChanged, which calls onViewChanged to bind productListv
 * and run initData. Because the layout is set after super.onCreate, view binding and the first
 * load happen after the base class has set the title. IntentBuilder_ builds intents aimed at this
 * subclass and starts it from a fragment, an activity or a plain context.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.cydelio.shoes.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SPCollectListActivity_
    extends SPCollectListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier so that init_ registers this activity
        // on onViewChangedNotifier_. The previous one is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, and so initData, once per onCreate.
        setContentView(R.layout.person_collect_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type is not verified.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SPCollectListActivity_.IntentBuilder_ intent(Context context) {
        return new SPCollectListActivity_.IntentBuilder_(context);
    }

    public static SPCollectListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SPCollectListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // productListv must be bound before initData, which configures it straight away.
        productListv = hasViews.internalFindViewById(R.id.product_listv);
        initData();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SPCollectListActivity_.IntentBuilder_>
    {

        /**
         * Stays null when the builder was made from a Context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SPCollectListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SPCollectListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From a fragment, the result goes back to that fragment. From an activity,
            // ActivityCompat starts it with lastOptions. Any other context starts it plainly, so
            // requestCode is dropped and no result returns.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
