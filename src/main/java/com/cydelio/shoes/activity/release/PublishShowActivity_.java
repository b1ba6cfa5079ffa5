/*
 * Subclass of PublishShowActivity that binds the annotated views and starts onLoad, and offers a
 * builder for launch intents. During onCreate it registers itself with its own view-change
 * notifier. Each setContentView variant then fires that notifier, which calls onViewChanged to
 * look up the four views by id and run onLoad. So onLoad runs only after a layout is set, with the
 * fields already assigned. IntentBuilder_ sends the launch through a fragment, an Activity or a
 * plain Context, depending on how it was built.
 */
package com.cydelio.shoes.activity.release;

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

public final class PublishShowActivity_
        extends PublishShowActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is swapped in only around init_ and super.onCreate, so this object's
        // listener is registered with this instance's notifier; the previous notifier is then put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers onViewChanged and therefore onLoad.
        setContentView(R.layout.activity_publish_show);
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

    public static PublishShowActivity_.IntentBuilder_ intent(Context context) {
        return new PublishShowActivity_.IntentBuilder_(context);
    }

    public static PublishShowActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PublishShowActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned before onLoad runs, because onLoad dereferences all four.
        actionSimpleView = hasViews.internalFindViewById(R.id.publish_action);
        editContent = hasViews.internalFindViewById(R.id.publish_edit);
        rcvImg = hasViews.internalFindViewById(R.id.rcv_img);
        tv = hasViews.internalFindViewById(R.id.tv);
        onLoad();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PublishShowActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PublishShowActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PublishShowActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment-built builder starts through the fragment so its onActivityResult gets the
         * result. An Activity context uses ActivityCompat with the stored options. Any other
         * Context can only start the activity plainly, so no result comes back and the options are
         * not passed.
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
