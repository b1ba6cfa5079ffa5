/*
 * Subclass that performs the view lookup and click wiring declared by the annotations on
 * SPUserDetailsActivity. In onCreate it makes its own OnViewChangedNotifier current, registers
 * itself as a listener, and then restores the previous notifier. Each setContentView overload then
 * fires notifyViewChanged, which calls onViewChanged. onViewChanged looks up the views, routes
 * clicks on the rows and the save button to onRowClick, and finally calls init. IntentBuilder_
 * builds intents that start this subclass, because the binding lives here.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.view.CircleImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SPUserDetailsActivity_
    extends SPUserDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so listeners registered during this activity's onCreate
     * are told only about this activity's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. Holding it lets the swap
        // be undone once registration is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The bound view fields are still null while the parent's onCreate runs; only
        // setContentView below fills them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below. That override notifies, which runs
        // onViewChanged and then init, so initData sees bound views.
        setContentView(R.layout.activity_spuser_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every overload notifies after setting content, so however the layout is replaced, the fields
     * and listeners are bound again.
     */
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

    /**
     * Use these factories rather than the parent class, whose instances would never bind views.
     */
    public static SPUserDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new SPUserDetailsActivity_ .IntentBuilder_(context);
    }

    public static SPUserDetailsActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new SPUserDetailsActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Lookups for views missing from the layout return null. TextView fields may then stay null,
     * and click wiring for a missing container is skipped.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        phoneNum = hasViews.internalFindViewById(R.id.phone_num_txt);
        nickName = hasViews.internalFindViewById(R.id.nickname_txtv);
        sexTxt = hasViews.internalFindViewById(R.id.sex_txtv);
        headImage = hasViews.internalFindViewById(R.id.head_mimgv);
        shoeSizeText = hasViews.internalFindViewById(R.id.user_shoe_size);
        View view_user_head_container = hasViews.internalFindViewById(R.id.user_head_container);
        View view_user_nick_container = hasViews.internalFindViewById(R.id.user_nick_container);
        View view_user_pone_container = hasViews.internalFindViewById(R.id.user_pone_container);
        View view_user_sex_container = hasViews.internalFindViewById(R.id.user_sex_container);
        View view_user_size_container = hasViews.internalFindViewById(R.id.user_size_container);
        View view_btn_save = hasViews.internalFindViewById(R.id.btn_save);
        if (view_user_head_container!= null) {
            view_user_head_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPUserDetailsActivity_ .this.onRowClick(view);
                }

            });
        }
        if (view_user_nick_container!= null) {
            view_user_nick_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPUserDetailsActivity_ .this.onRowClick(view);
                }

            });
        }
        if (view_user_pone_container!= null) {
            view_user_pone_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPUserDetailsActivity_ .this.onRowClick(view);
                }

            });
        }
        if (view_user_sex_container!= null) {
            view_user_sex_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPUserDetailsActivity_ .this.onRowClick(view);
                }

            });
        }
        if (view_user_size_container!= null) {
            view_user_size_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPUserDetailsActivity_ .this.onRowClick(view);
                }

            });
        }
        if (view_btn_save!= null) {
            view_btn_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPUserDetailsActivity_ .this.onRowClick(view);
                }

            });
        }
        // init is called last, so initData only runs once every field above has been assigned.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * The fragment is set only by the Fragment constructor; otherwise it stays null and the
         * Context route is used.
         */
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, SPUserDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SPUserDetailsActivity_.class);
            this.fragment = fragment;
        }

        /**
         * A fragment start delivers the result to that fragment. An Activity context uses
         * ActivityCompat with any options already set. Any other context cannot receive results,
         * so it falls back to startActivity, and requestCode is ignored there.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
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
