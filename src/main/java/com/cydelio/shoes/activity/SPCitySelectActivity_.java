/*
 * Launches and wires up a city selection screen on top of SPCitySelectActivity. During onCreate,
 * the activity registers itself with its own view-change notifier. Setting the content view then
 * fires onViewChanged, which binds the scrollview and lv_city fields, sends clicks on the four rb_
 * views to onViewClick, and only then calls init(). The nested IntentBuilder_ starts this activity
 * from a Context or a support Fragment.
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

public final class SPCitySelectActivity_ extends SPCitySelectActivity implements HasViews, OnViewChangedListener {

    /**
     * Held per instance, so notifications reach only the listeners registered while this notifier
     * was installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in here so that init_ registers this activity with
        // onViewChangedNotifier_. The previous one is restored afterwards so other components
        // registering later are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This is the call that triggers view binding and init(), so it has to come after
        // super.onCreate and the notifier restore.
        setContentView(R.layout.consignee_select_citiy);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners with this activity, so the views are
        // looked up again whenever the content is replaced.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SPCitySelectActivity_.IntentBuilder_ intent(Context context) {
        return new SPCitySelectActivity_.IntentBuilder_(context);
    }

    public static SPCitySelectActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SPCitySelectActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are assigned before init() runs at the end of this method, so init() can
        // rely on them when the layout contains those ids.
        scrollview = hasViews.internalFindViewById(R.id.scrollview);
        lv_city = hasViews.internalFindViewById(R.id.lv_city);
        View view_rb_province = hasViews.internalFindViewById(R.id.rb_province);
        View view_rb_city = hasViews.internalFindViewById(R.id.rb_city);
        View view_rb_district = hasViews.internalFindViewById(R.id.rb_district);
        View view_rb_town = hasViews.internalFindViewById(R.id.rb_town);
        // A missing rb_ view is skipped rather than failing, so a layout without one of them still
        // binds the rest.
        if (view_rb_province!= null) {
            view_rb_province.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPCitySelectActivity_.this.onViewClick(view);
                }
            }
            );
        }
        if (view_rb_city!= null) {
            view_rb_city.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPCitySelectActivity_.this.onViewClick(view);
                }
            }
            );
        }
        if (view_rb_district!= null) {
            view_rb_district.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPCitySelectActivity_.this.onViewClick(view);
                }
            }
            );
        }
        if (view_rb_town!= null) {
            view_rb_town.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPCitySelectActivity_.this.onViewClick(view);
                }
            }
            );
        }
        // Runs last, after every view lookup and click listener is in place.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SPCitySelectActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when built from a Fragment, which makes startForResult deliver the result
         * to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SPCitySelectActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SPCitySelectActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment path is tried first so the result comes back to the fragment rather
            // than its host activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // lastOptions passes any stored activity options along with the request code.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and the activity is just started.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
