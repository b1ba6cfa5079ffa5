/*
 * Subclass that carries out what OrderCommentActivity's annotations ask for: it reads the
 * shopTrade extra, binds the star bar and text field once the layout is set, and then calls
 * onLoad. onCreate registers this object with its own OnViewChangedNotifier, every setContentView
 * overload fires that notifier, and onViewChanged does the binding. IntentBuilder_ offers a fluent
 * way to start the screen from a Context or a support Fragment.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.view.StarBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderCommentActivity_
    extends OrderCommentActivity
    implements HasViews, OnViewChangedListener
{

    public static final String SHOP_TRADE_EXTRA = "shopTrade";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * You shouldn't have to use this method, it's truly internal but it has to be public.
     * 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier around super.onCreate so the registration in init_
        // lands on it, then restores the previous one. Extras are read before super.onCreate and
        // the layout is set last, so onLoad already sees shopTrade.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_order_comment);
    }

    /**
     * You shouldn't have to use this method, it's truly internal but it has to be public.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type must match the view with that id, or a
        // ClassCastException follows at the assignment.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload reports the new content, so onViewChanged re-binds the views and runs onLoad
     * again.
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

    public static OrderCommentActivity_.IntentBuilder_ intent(Context context) {
        return new OrderCommentActivity_.IntentBuilder_(context);
    }

    public static OrderCommentActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new OrderCommentActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        starBar = hasViews.internalFindViewById(R.id.order_comment_star);
        etContent = hasViews.internalFindViewById(R.id.order_comment_content);
        onLoad();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only a present key overwrites shopTrade; without it the field stays null and onLoad
            // finishes the screen.
            if (extras_.containsKey("shopTrade")) {
                shopTrade = ((ShopTrade) extras_.getSerializable("shopTrade"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever the intent is replaced.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderCommentActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderCommentActivity_.class);
        }

        /**
         * Uses the fragment's host activity as context and keeps the fragment so the result goes
         * back to it.
         */
        public IntentBuilder_(Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), OrderCommentActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the fragment first, then an Activity context with any stored options. Any
            // other Context cannot receive a result, so it falls back to a plain start and
            // requestCode is dropped.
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

        /**
         * Stores the trade under the same key that injectExtras_ reads.
         */
        public OrderCommentActivity_.IntentBuilder_ shopTrade(ShopTrade shopTrade) {
            return super.extra("shopTrade", shopTrade);
        }

    }

}
