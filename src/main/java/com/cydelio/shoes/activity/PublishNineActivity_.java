/*
 * Binds the views of PublishNineActivity once its layout is set, then hands control to the
 * parent's onLoad. onCreate swaps in this instance's notifier, registers the activity as its
 * listener and runs the parent's onCreate under it. It then restores the earlier notifier and sets
 * the layout. Each setContentView overload notifies listeners after inflating, so onViewChanged
 * fills eight view fields before onLoad runs. IntentBuilder_ starts the activity from a Context or
 * a support Fragment.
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

public final class PublishNineActivity_ extends PublishNineActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored and goes through the override below, which
        // triggers onViewChanged on this instance.
        setContentView(R.layout.activity_publish_nine);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller whose field type does not match the view found fails
        // with ClassCastException when it assigns the result.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Notifying only after super.setContentView ensures the views exist before onViewChanged
        // looks them up.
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

    public static PublishNineActivity_.IntentBuilder_ intent(Context context) {
        return new PublishNineActivity_.IntentBuilder_(context);
    }

    public static PublishNineActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PublishNineActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        actionSimpleView = hasViews.internalFindViewById(R.id.publish_action);
        editContent = hasViews.internalFindViewById(R.id.publish_edit);
        tvGoodsPrice = hasViews.internalFindViewById(R.id.publish_goods_price);
        tvGoodsNumber = hasViews.internalFindViewById(R.id.publish_goods_number);
        tvGoodsName = hasViews.internalFindViewById(R.id.publish_goods_name);
        rcvImg = hasViews.internalFindViewById(R.id.rcv_img);
        tv = hasViews.internalFindViewById(R.id.tv);
        infoContainer = hasViews.internalFindViewById(R.id.publish_info_container);
        // onLoad runs only after all eight fields are assigned. Every later setContentView call
        // binds them again and calls onLoad again.
        onLoad();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PublishNineActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PublishNineActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PublishNineActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start delivers the result to that fragment. An Activity context also
            // passes lastOptions. Any other context falls back to a plain start, so the request
            // code is dropped and no result comes back.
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
