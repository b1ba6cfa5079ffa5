/*
 * Edits one line of text for a caller that waits for a result. The three extras prefill the screen
 * in onLoad. onOkClick returns the trimmed text and refuses empty input.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.utils.AppUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * One-line text entry. Starts with "value", shows "placeHolder" as the hint and "validate" as an
 * example below; answers RESULT_OK with the text under "value".
 */
@EActivity(R.layout.text_field_view)
public class SPTextFieldViewActivity extends SimpleActionActivity {

    @ViewById(R.id.text_field_edtv)
    EditText valueEdtv;
    @ViewById(R.id.text_field_validate_txtv)
    TextView validateTxtv;
    /**
     * Filled from the intent extra of the same key before onLoad runs; it stays null when the
     * extra is absent.
     */
    @Extra("value")
    String value;
    @Extra("placeHolder")
    String placeHolder;
    @Extra("validate")
    String validate;

    @AfterViews
    void onLoad() {
        setTitle("编辑");
        valueEdtv.setText(value);
        valueEdtv.setHint(placeHolder);
        validateTxtv.setText(validate);
    }

    @Click(R.id.text_field_ok_btn)
    void onOkClick() {
        // Trimmed, so "  abc " comes back as "abc", and all-space input trims to an empty string
        // and is checked as such.
        String text = valueEdtv.getText().toString().trim();
        if (AppUtils.isEmpty(text)) {
            showToast("请输入内容");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("value", text));
        finish();
    }

    /**
     * Passes only "value", so placeHolder and validate stay null and the hint and example line
     * start blank. The intent targets SPTextFieldViewActivity_ so that the extras are injected.
     */
    public static void startTextEditActivity(Activity activity, int requestCode, String value) {
        Intent intent = new Intent(activity, SPTextFieldViewActivity_.class);
        intent.putExtra("value", value);
        activity.startActivityForResult(intent, requestCode);
    }
}
