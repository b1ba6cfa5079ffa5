/*
 * Base screen that places each subclass layout below a shared action bar. onCreate installs a
 * container layout, and the overridden setContentView inflates subclass layouts into its content
 * area. Action-bar callbacks arrive through onAction, which does nothing here so subclasses can
 * override it.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.view.ActionSimpleView;

/**
 * 默认包含简单的一个actionBar
 */

public class SimpleActionActivity extends BaseActivity implements ActionSimpleView.OnActionListener {
   protected ActionSimpleView actionView = null;
   protected LinearLayout actionContent = null;

   @Override
   @CallSuper
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Calls the parent's setContentView directly, because this class's override would inflate
      // into actionContent, which is still null at this point.
      super.setContentView(R.layout.action_container);
      actionView = findViewById(R.id.action_top);
      actionContent = findViewById(R.id.action_content);

      actionView.setActionListener(this);
   }

   @Override
   public void setContentView(@LayoutRes int layoutResID) {
      // Appends to the content area instead of replacing it, so subclasses must call it after
      // super.onCreate.
      LayoutInflater.from(this).inflate(layoutResID, actionContent, true);
   }

   /**
    * 设置title 文字
    */
   protected void setTitle(String title) {
      actionView.setTitle(title);
   }

   protected void setActionRight(String actionRight) {
      actionView.setActionRight(actionRight);
   }

   protected void setActionRight(String actionRight, int color) {
      actionView.setActionRight(actionRight, color);
   }

   @Override
   public void onAction() {

   }

   /**
    * 显示空页面
    */
   protected void showEmpty(int iconId, String text) {
      if (actionContent == null) return;
      // Removes everything in the content area, including the subclass layout, before inflating
      // the empty view.
      actionContent.removeAllViews();
      View view = LayoutInflater.from(this).inflate(R.layout.view_empty,
                                                    actionContent,
                                                    true);
      ImageView image = view.findViewById(R.id.view_empty_image);
      image.setImageResource(iconId);
      TextView textView = view.findViewById(R.id.view_empty_text);
      textView.setText(text);
   }

   /**
    * 隐藏空页面
    */
   protected void hideEmpty() {

   }
}
