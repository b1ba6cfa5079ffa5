/*
 * Subclass of SPConsigneeAddressListActivity that inflates the person_address_list layout, assigns
 * the list view and pull-to-refresh layout fields by id, routes add-button clicks to onViewClick,
 * and then calls init(), which starts the first data load. onCreate swaps in this activity's
 * notifier while init_ registers the listener and the base onCreate runs, then restores the
 * previous notifier. Each setContentView overload notifies the listener, so content set later
 * rebinds the views and reloads the data. IntentBuilder_ starts the screen from a Context or a
 * support Fragment.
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

public final class SPConsigneeAddressListActivity_
    extends SPConsigneeAddressListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so it has to sit between this swap and the
        // restore.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate, which only sets the title; this call triggers
        // onViewChanged and the first refresh.
        setContentView(R.layout.person_address_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields must be assigned before init() below, which uses them right away.
        addressLstv = hasViews.internalFindViewById(R.id.address_listv);
        ptrClassicFrameLayout = hasViews.internalFindViewById(R.id.address_list_pcl);
        // The listener is attached only if the button exists in the layout.
        View view_add_address_btn = hasViews.internalFindViewById(R.id.add_address_btn);
        if (view_add_address_btn!= null) {
            view_add_address_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            })
            ;
        }
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SPConsigneeAddressListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SPConsigneeAddressListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A Fragment set at construction receives the result itself, and an Activity context
            // starts with the stored options. Any other Context starts the activity without a
            // result, and requestCode is dropped.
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
