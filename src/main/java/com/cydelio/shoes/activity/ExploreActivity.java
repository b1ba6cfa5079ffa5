/*
 * Hosts an ExploreView, built in code with this activity as context and no attributes, inside the
 * layout's LinearLayout with id linear_container, which must exist.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.cydelio.shoes.R;
import com.cydelio.shoes.view.ExploreView;

public class ExploreActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linear_container);
        LinearLayout linearLayout = findViewById(R.id.linear_container);
        linearLayout.addView(new ExploreView(this, null));
    }

}
