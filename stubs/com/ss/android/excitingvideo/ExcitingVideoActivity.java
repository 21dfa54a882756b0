// Stand-in for the exciting-video (dark ad) SDK: the screen that plays a video ad. No video is
// played; it is the end card shown once the ad counts as watched: the ad's landing page and its
// app download go through the host's handlers given to ExcitingVideoAd.init, and close finishes.
package com.ss.android.excitingvideo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.excitingvideo.model.VideoAd;
import com.ss.android.excitingvideo.sdk.VideoAdStore;

public class ExcitingVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VideoAd ad = VideoAdStore.getInstance().getCurrentAd();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.DKGRAY);
        final TextView status = new TextView(this);
        status.setTextColor(Color.WHITE);
        status.setText(ad == null ? "" : ad.getTitle());
        root.addView(status);
        root.addView(button("查看详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExcitingVideoAd.openUrlHandler != null && ad != null) {
                    ExcitingVideoAd.openUrlHandler.openAdUrl(ExcitingVideoActivity.this, ad.getOpenUrl(), ad.getWebUrl(), ad);
                }
            }
        }));
        root.addView(button("立即下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExcitingVideoAd.downloadHandler == null || ad == null) {
                    return;
                }
                ExcitingVideoAd.downloadHandler.startDownload(ExcitingVideoActivity.this, ad.getId(), ad.getDownloadUrl(),
                        new DownloadStatusListener() {
                            @Override public void onIdle() { }
                            @Override public void onDownloadStart() { status.setText("下载中"); }
                            @Override public void onDownloadActive(int percent) { status.setText("下载中 " + percent + "%"); }
                            @Override public void onDownloadPaused(int percent) { status.setText("已暂停"); }
                            @Override public void onDownloadFailed() { status.setText("下载失败"); }
                            @Override public void onDownloadFinished() { status.setText("下载完成"); }
                        }, ad);
                ExcitingVideoAd.downloadHandler.startDownloadAd(ExcitingVideoActivity.this, ad.getDownloadUrl(), ad);
            }
        }));
        root.addView(button("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
