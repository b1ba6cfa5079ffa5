/*
 * Shows the privacy policy from a bundled HTML asset in a WebView, with a progress bar that tracks
 * page loading and hides when loading finishes.
 */
package com.cydelio.shoes.activity.privacy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SimpleActionActivity;

public class PrivacyActivity extends SimpleActionActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privicy);
        setTitle("隐私政策");
        WebView webview = findViewById(R.id.webview);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        webview.loadUrl("file:///android_asset/privacy.html");

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. Only exactly 100 hides the bar. Any lower value
                // shows the bar and sets its fill, so 40 shows it at 40.
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
