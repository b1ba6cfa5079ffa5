/*
 * Drives a four-step region picker over one JSON tree read from the region.json asset, which init
 * parses into nodes[0]. Each tap in onChoose stores the name in chosen, descends one key into
 * nodes, and showLevel refills the list and tabs for the next level. Tapping an earlier tab jumps
 * back to that level, while later names stay in the arrays until they are overwritten.
 */
package com.cydelio.shoes.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.address.GetJsonDataUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Picks province, city, district and town, level by level, from the region asset
 * {"province": {"city": {"district": ["town", ...]}}}. Answers RESULT_OK with the four names.
 */
@EActivity(R.layout.consignee_select_citiy)
public class SPCitySelectActivity extends SimpleActionActivity {

    /**
     * Level names, indexed by level; they also serve as the result extra keys.
     */
    private static final String[] KEYS = {"province", "city", "district", "town"};

    @ViewById(R.id.scrollview)
    HorizontalScrollView scrollview;
    @ViewById(R.id.lv_city)
    ListView lv_city;

    private TextView[] tabs;
    // nodes[i] holds the choices of level i: a JSONObject keyed by name, or the towns' JSONArray
    private final Object[] nodes = new Object[KEYS.length];
    private final String[] chosen = new String[KEYS.length];
    private final List<String> names = new ArrayList<>();
    /**
     * Index of the level being shown, 0 to 3; only the tabs before it can be clicked back to.
     */
    private int level;

    @AfterViews
    public void init() {
        setTitle("选择地区");
        tabs = new TextView[]{findViewById(R.id.rb_province), findViewById(R.id.rb_city),
                findViewById(R.id.rb_district), findViewById(R.id.rb_town)};
        try {
            // If the asset is not valid JSON, a toast shows and the screen closes without setting
            // a result, so the caller sees a cancel.
            nodes[0] = new JSONObject(new GetJsonDataUtil().getJson(this, "region.json"));
        } catch (JSONException e) {
            showToast("地区数据读取失败");
            finish();
            return;
        }
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChoose(names.get(position));
            }
        });
        showLevel(0);
    }

    @Click({R.id.rb_province, R.id.rb_city, R.id.rb_district, R.id.rb_town})
    public void onViewClick(View view) {
        // Only tabs below the current level react. At level 2, for example, tabs 0 and 1 jump
        // back, while the current tab and hidden tabs do nothing.
        for (int i = 0; i < level; i++) {
            if (tabs[i] == view) {
                showLevel(i);
            }
        }
    }

    private void onChoose(String name) {
        chosen[level] = name;
        if (level == KEYS.length - 1) {
            Intent data = new Intent();
            for (int i = 0; i < KEYS.length; i++) {
                data.putExtra(KEYS[i], chosen[i]);
            }
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Every level above towns is read as a JSONObject. opt returns the child under the chosen
        // name, which for a district is the towns' JSONArray.
        nodes[level + 1] = ((JSONObject) nodes[level]).opt(name);
        showLevel(level + 1);
    }

    /** Lists the choices of one level; the tabs before it show what was chosen there. */
    private void showLevel(int newLevel) {
        level = newLevel;
        names.clear();
        Object node = nodes[level];
        // Only the town level is an array; every other level lists its object's keys in the order
        // JSONObject iterates them.
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                names.add(((JSONArray) node).optString(i));
            }
        } else {
            for (Iterator<String> it = ((JSONObject) node).keys(); it.hasNext(); ) {
                names.add(it.next());
            }
        }
        lv_city.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        for (int i = 0; i < tabs.length; i++) {
            // Tab i shows when i is at most level. Tabs before the current level carry their
            // chosen name, and the current one shows the prompt. At level 1, for example, tab 0
            // shows the province, tab 1 the prompt, and tabs 2 and 3 are gone.
            tabs[i].setVisibility(i <= level ? View.VISIBLE : View.GONE);
            tabs[i].setText(i < level ? chosen[i] : "请选择");
        }
        // Posted so the scroll happens after the tabs' new widths are laid out, keeping the newest
        // tab in view.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }
}
