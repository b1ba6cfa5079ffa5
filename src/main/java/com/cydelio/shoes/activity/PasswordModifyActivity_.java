/*
 * Binds the views of PasswordModifyActivity and connects its confirm button. During onCreate, the
 * activity's own notifier is current while init_ registers it as a listener and super.onCreate
 * runs. The previous notifier is then restored, and setContentView inflates the layout and
 * notifies listeners. In the resulting onViewChanged, the three password fields and the button are
 * looked up by id, and a click on the button is forwarded to onClick. IntentBuilder_ starts the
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
import android.widget.Button;
import android.widget.EditText;

import com.cydelio.shoes.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordModifyActivity_ extends PasswordModifyActivity
    implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this activity's notifier sends the registration in init_ to it rather than to
    // whichever notifier was current. The original is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier =
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is inflated only after the notifier is restored. This call reaches onViewChanged
    // through the notifier, so the fields are assigned before any click can arrive.
    setContentView(R.layout.actvity_password_modify);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // This is an unchecked cast to the caller's expected view type. An id absent from the current
    // layout returns null.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Each overload re-notifies, so replacing the content view repeats the lookups and attaches a
   * new click listener to whichever button is then found.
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

  public static PasswordModifyActivity_.IntentBuilder_ intent(Context context) {
    return new PasswordModifyActivity_.IntentBuilder_(context);
  }

  public static PasswordModifyActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new PasswordModifyActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    etOldPassword = hasViews.internalFindViewById(R.id.password_et_old);
    etNewPassword = hasViews.internalFindViewById(R.id.password_et_new);
    etConfirm = hasViews.internalFindViewById(R.id.password_et_confirm);
    // onClick reads all three EditText fields, so they must be assigned here before the button
    // becomes clickable.
    btnOk = hasViews.internalFindViewById(R.id.password_btn_ok);
    View view_btnOk = btnOk;
    // A layout without this button id leaves the field null. No listener is set in that case, and
    // the form cannot be submitted.
    if (view_btnOk != null) {
      view_btnOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PasswordModifyActivity_.this.onClick();
        }
      });
    }
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<PasswordModifyActivity_.IntentBuilder_> {
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PasswordModifyActivity_.class);
    }

    /**
     * The Context comes from fragment.getActivity(), so the fragment must already be attached. The
     * fragment is kept so a result can be delivered to it.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), PasswordModifyActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Priority order: a stored fragment starts for a result itself. An Activity context starts for
     * a result through ActivityCompat with any saved options. A plain Context starts the activity
     * without a result, so the request code has no effect.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        Activity activity = (Activity) context;
        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
      } else {
        this.context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }
  }
}
