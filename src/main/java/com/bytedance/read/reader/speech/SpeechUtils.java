/*
 * Static helpers for the listening feature. They format a seconds count as minutes and seconds,
 * choose the speaker for a chapter's text-to-speech, resolve an asset into a File, and classify
 * integer player states. They keep no state of their own, though getDefaultSpeakerId reads and
 * writes the last speaker held by SpeechController.
 */
package com.bytedance.read.reader.speech;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.read.reader.api.model.TtsInfo;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.core.SpeechController;

import java.io.File;
import java.util.ArrayList;

public class SpeechUtils {

    /**
     * progress is in seconds, and minutes are not wrapped into hours. For 125, minute is 2 and
     * second is 5, giving "02:05"; 0 gives "00:00"; 6000 gives "100:00".
     */
    public static String formatTime(long progress) {
        StringBuilder sb = new StringBuilder();
        long minute = progress / 60; //1分钟=60秒
        long second = progress % 3600 % 60;
        if (minute >= 10) {
            sb.append(minute);
        } else if (minute > 0) {
            sb.append(0);
            sb.append(minute);
        } else {
            sb.append(0);
            sb.append(0);
        }
        sb.append(":");

        if (second >= 10) {
            sb.append(second);
        } else if (second > 0) {
            sb.append(0);
            sb.append(second);
        } else {
            sb.append(0);
            sb.append(0);
        }
        return sb.toString();
    }

    public static String getDefaultSpeakerId(Catalog curCatalog) {
        if(curCatalog == null || !curCatalog.hasTts()) {
            return "";
        }

        String lastSpeaker = SpeechController.getInstance().getLastSpeaker();
        ArrayList<TtsInfo.Speaker> list = curCatalog.getTtsInfo().speakerList;

        // The last-used speaker is kept only if this chapter's list still offers it. Otherwise the
        // first listed speaker is chosen and stored as the new last speaker, so later chapters
        // start from it.
        if(!TextUtils.isEmpty(lastSpeaker)) {
            for(TtsInfo.Speaker speaker : list) {
                if (speaker != null && TextUtils.equals(lastSpeaker, speaker.id)) {
                    return speaker.id;
                }
            }
        }
        String id = list.get(0).id;
        SpeechController.getInstance().setLastSpeaker(id);
        return id;
    }

    public static File getAssetFile(Context context, String modelName) {
        File result = null;
        try {
            File dir = new File(FileUtils.a(context), "assets");
            final String pathStr = dir.getAbsolutePath();
            // A File is returned only when this call reports true. On false, or on any Throwable
            // such as a missing asset, the result stays null.
            if (FileUtils.a(context.getAssets().open(modelName), pathStr, modelName)) {
                result = new File(pathStr, modelName);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return result;
    }

    public static boolean isActiveState(int state) {
        return state == 1 || state == 2;
    }

    public static boolean isStopped(int state) {
        return state == 0;
    }
}
