package com.torrazo.emojikingdom.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.dialog.WebImageDialog;
import com.torrazo.illusionface.R;

/**
 * Shows the page at the URL extra. A long press on an image of the page opens WebImageDialog for
 * it, and the header's right button shares the page.
 */
public class WebActivity extends BaseActivity {
    /**
     * Extra key of the page URL that onCreate loads.
     */
    public static final String URL = "url";

    private WebView webView;
    private TextView tvHeadTitle;
    private WebImageDialog imageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        tvHeadTitle = findViewById(R.id.tv_headTitle);
        findViewById(R.id.iv_headLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvShare = findViewById(R.id.tv_head_right);
        tvShare.setVisibility(View.VISIBLE);
        tvShare.setText("分享");
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and URL are read when the button is tapped, so they follow the page the
                // user navigated to.
                new ShareDialog(WebActivity.this, webView.getTitle(), webView.getUrl(), "",
                        webView.getUrl(), ShareDialog.TYPE_NORMAL, null).show();
            }
        });

        webView = findViewById(R.id.webView);
        // Links open inside this page instead of a browser; the header shows the loaded page's
        // title.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Updated after every page load, including links followed inside the view.
                tvHeadTitle.setText(view.getTitle());
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // Only images and linked images open the dialog. Other long presses return false,
                // so the WebView's own handling goes on.
                if (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                        && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                // One dialog is created lazily and reused for every image.
                if (imageDialog == null) {
                    imageDialog = new WebImageDialog(WebActivity.this);
                }
                // For these two hit types, the extra is the image's URL.
                imageDialog.setImageUrl(result.getExtra());
                imageDialog.show();
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    /**
     * Request code 10 is WebImageDialog.goToSave's storage request; the save it asked for runs
     * now.
     */
    @Override
    protected void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 10) {
            imageDialog.saveImage();
        }
    }
}
