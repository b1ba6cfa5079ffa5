/*
 * Displays a goods instruction text on a titled screen. startInstructionActivity is the entry
 * point that packs the text into the intent this screen reads back.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * Shows a goods' instruction text, passed in the "instruction" extra.
 */
public class IntroductionActivity extends SimpleActionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        setTitle("商品说明");
        ((TextView) findViewById(R.id.introduction_text)).setText(getIntent().getStringExtra("instruction"));
    }

    /**
     * The key "instruction" must match the one onCreate reads; a null text leaves the view empty.
     */
    public static void startInstructionActivity(Context context, String instruction) {
        Intent intent = new Intent(context, IntroductionActivity.class);
        intent.putExtra("instruction", instruction);
        context.startActivity(intent);
    }
}
