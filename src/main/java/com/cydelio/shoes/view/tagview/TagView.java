/*
 * Shows one Tag as a padded, centred text view. The checked state lives in the Tag itself, so
 * isChecked reads it from there, and setChecked writes it back and swaps the background and text
 * colour. TagListView uses this to clear every tag except the one tapped.
 */
package com.cydelio.shoes.view.tagview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * Shows one Tag; its look follows the tag's checked state.
 */
public class TagView extends TextView {
    private final Tag tag;

    public TagView(Context context, Tag tag) {
        super(context);
        this.tag = tag;
        float density = getResources().getDisplayMetrics().density;
        // Horizontal padding is 14 dp and vertical padding is 6 dp, converted to pixels by
        // density.
        setPadding((int) (14 * density), (int) (6 * density), (int) (14 * density), (int) (6 * density));
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setText(tag.getTitle());
        // Applies the tag's initial state so the first look matches it.
        setChecked(tag.isChecked());
    }

    public Tag getItem() {
        return tag;
    }

    public boolean isChecked() {
        return tag.isChecked();
    }

    public void setChecked(boolean checked) {
        tag.setChecked(checked);
        // Writes the tag first, so getItem() and isChecked() agree with the look straight away.
        setBackgroundResource(checked ? R.drawable.tag_button_bg_checked : R.drawable.tag_button_bg_unchecked);
        setTextColor(checked ? Color.WHITE : 0xFF333333);
    }
}
