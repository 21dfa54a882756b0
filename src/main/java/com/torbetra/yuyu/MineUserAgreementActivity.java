/*
 * Shows one of two bundled HTML documents in a WebView under a simple title bar with a back label.
 * The intent extra type picks the page: 0 or absent gives the user agreement asset, any other
 * value the privacy policy; CheckPrivacyDialog and UserAgreementView start it either with no extra
 * or with type 1. The view tree is built in code and added straight onto the window's decor view
 * instead of through setContentView.
 */
package com.torbetra.yuyu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MineUserAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Read before the views are built; the default 0 covers launches with no extra.
        int type = getIntent().getIntExtra("type", 0);
        // The views go onto the decor view directly; if it is not a ViewGroup nothing is built and
        // the screen stays blank.
        if (decorView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) decorView;


            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Top padding of Util.getStatusHeight keeps the bar clear of the status bar area,
            // which the decor view also covers.
            linearLayout.setPadding(0
                    , Util.getStatusHeight(this), 0, 0);
            linearLayout.setLayoutParams(layoutParams1);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            // The title bar is 48 dp tall; the title is centered in it, and the back label is
            // centered vertically at its left edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(this, 48));
            relativeLayout.setLayoutParams(layoutParams);


            TextView title = new TextView(this);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            title.setLayoutParams(titleParams);
            title.setTextColor(Color.BLACK);
            title.setTextSize(20);


            TextView back = new TextView(this);
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT);
            back.setLayoutParams(backParams);
            back.setPadding(Util.dp2px(this, 15), 0, 0, 0);
            back.setText("返回");
            back.setTextColor(Color.GRAY);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing returns to whatever started this screen.
                    finish();
                }
            });

            relativeLayout.addView(title);
            relativeLayout.addView(back);

            // The WebView reuses the outer layout's full-size params and sits below the bar.
            WebView webView = new WebView(this);
            webView.setLayoutParams(layoutParams1);

            linearLayout.addView(relativeLayout);
            linearLayout.addView(webView);
            viewGroup.addView(linearLayout);


            if (type == 0) {
                title.setText("用户协议");
                webView.loadUrl("file:///android_asset/yhxy.html");
            } else {
                title.setText("隐私政策");
                webView.loadUrl("file:///android_asset/yszc.html");
            }
        }
    }


    /**
     * Writes the new height into the view's existing LayoutParams and sets them again so a new
     * layout pass is requested; the view must already have LayoutParams, or getLayoutParams
     * returns null and this throws.
     */
    public void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        linearParams.height = height;
        view.setLayoutParams(linearParams);
    }

    /**
     * On API 21 and up, content is laid out under a transparent status bar; on API 19 and 20 the
     * translucent status flag is set instead; below 19 the window is left unchanged.
     */
    private void fullScreen(Activity a) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = a.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                a.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = a.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

}
