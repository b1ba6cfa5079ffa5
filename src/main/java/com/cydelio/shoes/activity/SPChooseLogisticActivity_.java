/*
 * Binds the single list view of SPChooseLogisticActivity and then runs its init. During onCreate
 * the class makes its own notifier current, registers itself as listener, runs the parent's
 * onCreate and puts the earlier notifier back. Setting the layout afterwards goes through the
 * setContentView overrides, each of which notifies after inflating. That leads to onViewChanged,
 * which assigns listView before init reads the intent. IntentBuilder_ offers a launch from a
 * Context or a support Fragment.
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

public final class SPChooseLogisticActivity_ extends SPChooseLogisticActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.order_choose_logistic);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This cast is unchecked. Assigning the result to a field of the wrong view type throws
        // ClassCastException at the call site.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Views exist only after super.setContentView, so the notification must follow it.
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

    public static SPChooseLogisticActivity_.IntentBuilder_ intent(Context context) {
        return new SPChooseLogisticActivity_.IntentBuilder_(context);
    }

    public static SPChooseLogisticActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SPChooseLogisticActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = hasViews.internalFindViewById(R.id.order_choose_logistic_listv);
        // init runs only after listView is assigned and would dereference it otherwise. Each
        // setContentView call repeats both steps.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SPChooseLogisticActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SPChooseLogisticActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SPChooseLogisticActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment the result returns to that fragment. With an Activity context the
            // options from lastOptions are passed along. A plain context can only start the
            // activity, so the request code is lost.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
