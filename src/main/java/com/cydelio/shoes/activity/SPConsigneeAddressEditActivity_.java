/*
 * Subclass of SPConsigneeAddressEditActivity that inflates the consignee_address_edit layout,
 * fills the inherited form-view fields by id, routes clicks on the submit button and the region
 * text to onViewClick, and then calls init(). During onCreate it swaps in its own notifier so that
 * init_ registers this activity as the listener. After that, every setContentView overload
 * notifies the listener, which runs onViewChanged. The nested IntentBuilder_ starts this activity
 * from a Context or from a support Fragment.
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

public final class SPConsigneeAddressEditActivity_
    extends SPConsigneeAddressEditActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier, and init_ registers with whichever
        // notifier is current, so the registration has to happen between this swap and the restore
        // below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the base onCreate has returned, so the view fields are
        // still null while it runs; this call triggers onViewChanged and therefore init().
        setContentView(R.layout.consignee_address_edit);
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
        // An id missing from the layout leaves its field null; the submit button and region text
        // only get click listeners when they are found.
        consigneeEdtv = hasViews.internalFindViewById(R.id.consignee_name_edtv);
        mobileEdtv = hasViews.internalFindViewById(R.id.consignee_mobile_edtv);
        regionTxtv = hasViews.internalFindViewById(R.id.consignee_region_txtv);
        addressEdtv = hasViews.internalFindViewById(R.id.consignee_address_edtv);
        setdefaultSth = hasViews.internalFindViewById(R.id.consignee_setdefault_sth);
        View view_submit_btn = hasViews.internalFindViewById(R.id.submit_btn);
        if (view_submit_btn!= null) {
            view_submit_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            })
            ;
        }
        if (regionTxtv!= null) {
            regionTxtv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            })
            ;
        }
        // This runs after the fields and listeners are in place; a later setContentView call
        // repeats the whole binding and runs init() again.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SPConsigneeAddressEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SPConsigneeAddressEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A Fragment given at construction gets the result in its own onActivityResult, and an
         * Activity context starts with the stored options. Any other Context cannot receive a
         * result, so it starts the activity plainly and requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
