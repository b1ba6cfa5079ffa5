package com.cydelio.shoes.activity.settlein;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SimpleActionActivity;
import com.cydelio.shoes.activity.settlein.fragment.RealNameFragment1;
import com.cydelio.shoes.activity.settlein.fragment.RealNameFragment2;

/**
 * The shop application form: step one (RealNameFragment1), then step two (RealNameFragment2).
 * Both steps are kept once made and only hidden or shown, because each registers with EventBus
 * when its view is created.
 */
public class RealNameActivity extends SimpleActionActivity {

    private static final String TAG_STEP1 = "step1";
    private static final String TAG_STEP2 = "step2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        setTitle("商家入驻");
        if (getSupportFragmentManager().findFragmentByTag(TAG_STEP1) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_real_name, RealNameFragment1.getInstance(), TAG_STEP1)
                    .commit();
        }
    }

    /** Called by RealNameFragment1 once its step is filled. */
    public void next() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment step2 = fm.findFragmentByTag(TAG_STEP2);
        FragmentTransaction ft = fm.beginTransaction().hide(fm.findFragmentByTag(TAG_STEP1));
        if (step2 == null) {
            ft.add(R.id.fl_real_name, RealNameFragment2.getInstance(), TAG_STEP2);
        } else {
            ft.show(step2);
        }
        // Done at once, so a second tap finds step two already there.
        ft.commitNow();
    }

    /** Back from step two returns to step one. */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment step2 = fm.findFragmentByTag(TAG_STEP2);
        if (step2 != null && !step2.isHidden()) {
            fm.beginTransaction().hide(step2).show(fm.findFragmentByTag(TAG_STEP1)).commitNow();
        } else {
            super.onBackPressed();
        }
    }
}
