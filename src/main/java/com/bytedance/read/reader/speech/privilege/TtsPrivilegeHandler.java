/*
 * Handles loss of listening privilege during TTS playback by offering a rewarded video in a
 * dialog. Watching it to the end adds a user privilege sized from remote config.
 * onPrivilegeGranted closes the dialog and replays the current chapter, but only if an expiry was
 * seen first. Any dismissal of the dialog stops the player. Chapter and book ids for reporting and
 * replay come from SpeechDataManager's current state.
 */
package com.bytedance.read.reader.speech.privilege;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.R;
import com.bytedance.read.ad.exciting.video.inspire.InspireExtraModel;
import com.bytedance.read.ad.exciting.video.inspire.InspireManager;
import com.bytedance.read.base.ssconfig.SsConfigCenter;
import com.bytedance.read.base.ssconfig.model.TtsPrivilegeConfig;
import com.bytedance.read.base.utils.LogWrapper;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.ReportUtils;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.widget.CommonDialogBuilder;

/**
 * 对听书无权限情况进行处理的处理类
 */
public class TtsPrivilegeHandler {
    private Activity activity;
    private Dialog dialog;

    /**
     * Static, so an expiry recorded by one handler instance makes a grant in any instance trigger
     * a replay.
     */
    private static boolean privilegeExpired;

    public TtsPrivilegeHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示解锁权益弹窗
     */
    public void showPrivilegeDialog() {
        LogWrapper.info("PrivilegeHandler", "onTTSPrivilegeExpired");
        // Set before the showing check, so repeated expiry callbacks while the dialog is up still
        // mark the expiry.
        privilegeExpired = true;
        if (dialog != null && dialog.isShowing()) {
            //弹窗显示时，重复回调直接跳过
            return;
        }
        dialog = new CommonDialogBuilder(activity).setMessage("看视频可免费听书" + InspireManager.getInstance().getTtsFreeMinutes() + "分钟").setConfirmText(R.string.watch_video, v -> {
            ClickInstrumentation.onClick(v);
            PageRecorder pageRecorder = ReportUtils.getPageRecorder((Object) activity);
            // The chapter index is passed as a one-based string, so internal index 0 becomes "1".
            InspireExtraModel inspireExtraModel = new InspireExtraModel(pageRecorder, getCurrentChapterId(), String.valueOf(SpeechDataManager.getInstance().getCurrentChapterIndex() + 1));

            InspireManager.getInstance().openInspire(activity, inspireExtraModel, "audio", "tts", new InspireManager.RewardCallback() {
                @Override
                public void onFinished(boolean succ) {
                    if (succ) {
                        // When no config is available, a default of (5, 5) is used. Its duration
                        // minutes are multiplied by 60, so 5 becomes 300.
                        TtsPrivilegeConfig config = SsConfigCenter.getTtsPrivilegeConfig();
                        if (config == null) {
                            LogWrapper.info("PrivilegeHandler", "通过AB获取的权益为空");
                            config = new TtsPrivilegeConfig(5, 5);
                        }
                        PrivilegeManager.getInstance().addUserPrivilege2(Long.parseLong("6703327493505422087"), config.getDurationMinutes() * 60, 1);
                    }
                }
            });
            // Both buttons report the same click event with the current book and chapter; the
            // confirm button reports it right after opening the video.
            SpeechDataManager.getInstance().reportInspireClick(getCurrentPlayId(), getCurrentChapterId(), activity);
        }).setNegativeText(R.string.refuse_watch_video, v -> {
            ClickInstrumentation.onClick(v);
            SpeechDataManager.getInstance().reportInspireClick(getCurrentPlayId(), getCurrentChapterId(), activity);
        }).show();

        // The listener is attached after show() and covers every later dismissal, whether from a
        // button or from onPrivilegeGranted.
        dialog.setOnDismissListener(dialog -> SpeechDataManager.getInstance().stopPlayer());
    }

    public void onPrivilegeGranted() {
        LogWrapper.info("PrivilegeHandler", "onGetTTSPrivilege");
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                //忽略关闭弹窗时的异常
            }
        }

        if (privilegeExpired) {
            //播放权益已失效，解锁成功后需要重新播放
            SpeechDataManager.getInstance().replayChapter(getCurrentPlayId());
        }
        // Cleared whether or not a replay happened, so each expiry triggers at most one replay.
        privilegeExpired = false;
    }

    /**
     * The play id used for replay and reporting is the current book id.
     */
    private String getCurrentPlayId() {
        return SpeechDataManager.getInstance().getCurrentBookId();
    }

    /**
     * Gives "" when nothing is currently playing.
     */
    private String getCurrentChapterId() {
        Catalog catalog = SpeechDataManager.getInstance().getCurrentCatalog();
        return catalog != null ? catalog.getChapterId() : "";
    }
}
