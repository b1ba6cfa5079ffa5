package com.cydelio.shoes.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Single-choice row of tags that wraps like text. Tapping an unchecked tag checks it alone and
 * tells the listener; tapping the checked one changes nothing.
 */
public class TagListView extends FlowLayout implements View.OnClickListener {
    private OnTagCheckedChangedListener onTagCheckedChangedListener;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTag(int id, String title, boolean checked) {
        Tag tag = new Tag(id, title);
        tag.setChecked(checked);
        addTag(tag);
    }

    private void addTag(Tag tag) {
        TagView tagView = new TagView(getContext(), tag);
        tagView.setOnClickListener(this);
        addView(tagView);
    }

    /**
     * Replaces all tags; each keeps its own checked state.
     */
    public void setTags(List<Tag> tags) {
        removeAllViews();
        for (Tag tag : tags) {
            addTag(tag);
        }
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        onTagCheckedChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        TagView tagView = (TagView) v;
        if (tagView.isChecked()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setChecked(getChildAt(i) == v);
        }
        if (onTagCheckedChangedListener != null) {
            onTagCheckedChangedListener.onTagCheckedChanged(tagView, tagView.getItem());
        }
    }

    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tagView, Tag tag);
    }
}
