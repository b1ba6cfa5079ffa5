/*
 * Subclass of CommentEditActivity that fills in its annotated parts: it copies the goodsId and
 * goodsType intent extras into the fields, sets the activity_comment_edit layout, binds
 * editContent and then calls onLoad. Extras are injected in init_, before CommentEditActivity's
 * onCreate runs, and again whenever setIntent replaces the intent. View binding follows the same
 * notifier pattern as CommentActivity_: each setContentView overload notifies, and onViewChanged
 * performs the lookup. IntentBuilder_ builds the launch intent, with typed setters for the two
 * extras.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.cydelio.shoes.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentEditActivity_ extends CommentEditActivity
    implements HasViews, OnViewChangedListener
{

    public final static String GOODS_TYPE_EXTRA = "goodsType";
    public final static String GOODS_ID_EXTRA = "goodsId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so goodsId and goodsType are already set when the base
        // class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_comment_edit);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommentEditActivity_.IntentBuilder_ intent(Context context) {
        return new CommentEditActivity_.IntentBuilder_(context);
    }

    public static CommentEditActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CommentEditActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editContent = hasViews.internalFindViewById(R.id.comment_edit_content);
        onLoad();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each field is written only if its key is present. A missing extra leaves goodsId at 0
        // and goodsType at null, and a null bundle leaves both untouched.
        if (extras_!= null) {
            if (extras_.containsKey(GOODS_TYPE_EXTRA)) {
                goodsType = extras_.getString(GOODS_TYPE_EXTRA);
            }
            if (extras_.containsKey(GOODS_ID_EXTRA)) {
                goodsId = extras_.getInt(GOODS_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras here keeps the fields in step with an intent delivered later; the
        // views are not reloaded.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommentEditActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommentEditActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommentEditActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same launch order as CommentActivity_'s builder: a fragment first, then an Activity
            // context with the builder's options, otherwise a plain start with no result.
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

        public CommentEditActivity_.IntentBuilder_ goodsType(String goodsType) {
            return super.extra(GOODS_TYPE_EXTRA, goodsType);
        }

        public CommentEditActivity_.IntentBuilder_ goodsId(int goodsId) {
            return super.extra(GOODS_ID_EXTRA, goodsId);
        }

    }

}
