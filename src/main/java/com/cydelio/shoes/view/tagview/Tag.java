package com.cydelio.shoes.view.tagview;

/**
 * One option of a TagListView: the caller's id, the text shown, and whether it is checked.
 */
public class Tag {
    private final int id;
    private final String title;
    private boolean checked;

    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
