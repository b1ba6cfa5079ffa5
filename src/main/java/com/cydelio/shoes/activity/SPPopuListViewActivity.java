/*
 * Shows a single-choice list of strings passed in the intent and returns the tapped row's index.
 */
package com.cydelio.shoes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydelio.shoes.R;

/**
 * One-choice list of the extra "data" (String[]), opened at "defaultIndex". A tap answers
 * RESULT_OK with the chosen "index" and closes.
 */
public class SPPopuListViewActivity extends SimpleActionActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popu_list);
        setTitle("请选择");
        // A missing "data" extra is replaced by an empty array, so the adapter always gets an
        // array.
        String[] data = getIntent().getStringArrayExtra("data");
        ListView listView = findViewById(R.id.lv_popu);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                data == null ? new String[0] : data));
        // The default of 0 checks the first row. An index outside the list, or a missing list,
        // leaves nothing checked; for example, defaultIndex 5 with three items.
        int index = getIntent().getIntExtra("defaultIndex", 0);
        if (data != null && index >= 0 && index < data.length) {
            listView.setItemChecked(index, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is the row's position in "data", so the caller maps it back to its own
                // array. Tapping the pre-checked row still answers.
                setResult(RESULT_OK, new Intent().putExtra("index", position));
                finish();
            }
        });
    }
}
