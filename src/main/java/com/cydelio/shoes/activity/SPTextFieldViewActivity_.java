/*
 * Before super.onCreate, registers this activity on its own view notifier and copies the extras
 * into the fields. Setting the text_field_view layout then triggers onViewChanged, which binds the
 * views and the OK button and calls onLoad. setIntent re-reads the extras.
 */
package com.cydelio.shoes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cydelio.shoes.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the extras, binds the views and the OK button, then calls onLoad().
 * Intents must target this class.
 */
public final class SPTextFieldViewActivity_
    extends SPTextFieldViewActivity
    implements HasViews, OnViewChangedListener
{

    public final static String VALUE_EXTRA = "value";
    public final static String PLACE_HOLDER_EXTRA = "placeHolder";
    public final static String VALIDATE_EXTRA = "validate";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the layout triggers onLoad, so onLoad sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored, so later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.text_field_view);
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
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        valueEdtv = hasViews.internalFindViewById(R.id.text_field_edtv);
        validateTxtv = hasViews.internalFindViewById(R.id.text_field_validate_txtv);
        View view_text_field_ok_btn = hasViews.internalFindViewById(R.id.text_field_ok_btn);
        // Without an OK button in the layout there is no listener and no way to return a result.
        if (view_text_field_ok_btn!= null) {
            view_text_field_ok_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SPTextFieldViewActivity_.this.onOkClick();
                }
            }
            );
        }
        // onLoad runs after the fields are bound, since it writes into valueEdtv and validateTxtv.
        onLoad();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A key absent from the extras keeps the field's current value instead of resetting it
            // to null.
            if (extras_.containsKey(VALUE_EXTRA)) {
                value = extras_.getString(VALUE_EXTRA);
            }
            if (extras_.containsKey(PLACE_HOLDER_EXTRA)) {
                placeHolder = extras_.getString(PLACE_HOLDER_EXTRA);
            }
            if (extras_.containsKey(VALIDATE_EXTRA)) {
                validate = extras_.getString(VALIDATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

}
