/*
 * Generated binding subclass for the payment list screen, following the same sequence as the other
 * generated activities. onCreate makes its own notifier current, registers itself, runs the parent
 * onCreate, restores the previous notifier and sets the pay_list layout. Each setContentView
 * variant fires the notifier, which calls onViewChanged; that binds the amount text, attaches the
 * parent's onButtonClick to the three payment rows and calls init. IntentBuilder_ launches the
 * screen from a Context or a support Fragment.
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

public final class SPPayListActivity_
        extends SPPayListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while super.onCreate runs, so init_ registers
        // the activity with it before the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, and this call triggers onViewChanged and so
        // init.
        setContentView(R.layout.pay_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails at the assigned field, and an absent id
        // yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content-view variant notifies, so replacing the content rebinds the field and runs
        // init again.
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

    public static SPPayListActivity_.IntentBuilder_ intent(Context context) {
        return new SPPayListActivity_.IntentBuilder_(context);
    }

    public static SPPayListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SPPayListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the amount text is kept in a field; the three payment rows are local and serve only
        // to attach click handlers.
        payMoneyText = hasViews.internalFindViewById(R.id.pay_money_txtv);
        View view_payAlipayArrowView = hasViews.internalFindViewById(R.id.pay_alipay_aview);
        View view_payCodArrowView = hasViews.internalFindViewById(R.id.pay_cod_aview);
        View view_payWechatArrowView = hasViews.internalFindViewById(R.id.pay_wechat_aview);

        // Each row is wired only if the layout has it, and all three forward to the same
        // onButtonClick, which receives the clicked view.
        if (view_payAlipayArrowView != null) {
            view_payAlipayArrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPPayListActivity_.this.onButtonClick(view);
                }
            });
        }
        if (view_payCodArrowView != null) {
            view_payCodArrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPPayListActivity_.this.onButtonClick(view);
                }
            });
        }
        if (view_payWechatArrowView != null) {
            view_payWechatArrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPPayListActivity_.this.onButtonClick(view);
                }
            });
        }
        // init runs last, once the field and all three handlers are set.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<SPPayListActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SPPayListActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // getActivity returns null for a fragment that is not attached, so this constructor
            // needs an attached fragment.
            super(fragment.getActivity(), SPPayListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results return to the fragment when the builder came from one; an Activity context
            // starts the activity for a result with the last options, and any other context starts
            // it plainly without the request code.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the context used for the launch.
            return new PostActivityStarter(context);
        }

    }

}
