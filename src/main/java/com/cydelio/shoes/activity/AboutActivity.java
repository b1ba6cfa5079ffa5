/*
 * Shows a titled screen of plain text. The static starters put a title and body into the intent as
 * extras, and onLoad copies them into the screen title and the text view once the views are bound.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cydelio.shoes.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends SimpleActionActivity {

	@ViewById(R.id.about_text)
	TextView tvText;
	@Extra("title")
	String title;
	@Extra("text")
	String text;

	@AfterViews void onLoad() {
		setTitle(title);
		tvText.setText(text);
	}

	public static void startAboutTextActivity(Context context, String title, String text) {
		Intent intent = new Intent(context, AboutActivity_.class);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		context.startActivity(intent);
	}

	public static void startAboutActivity(Context context) {
		startAboutTextActivity(context, "关于我们",
				context.getResources().getString(R.string.about));
	}

	public static void startVipDeclareActivity(Context context) {
		startAboutTextActivity(context, "VIP说明",
				context.getResources().getString(R.string.vip_text));
	}
}
