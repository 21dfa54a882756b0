/*
 * Selection dialog for playback speed. SelectDialog supplies the UI, while this subclass takes its
 * title from a string resource and both the options and the selected index from SpeechController,
 * so the list follows the controller's current speed.
 */
package com.bytedance.read.reader.speech.catalog;

import android.app.Activity;

import com.bytedance.read.R;
import com.bytedance.read.reader.speech.core.SpeechController;
import com.bytedance.read.widget.dialog.SelectDialog;

import java.util.List;

public class SpeedOptionDialog extends SelectDialog<Integer> {

    public SpeedOptionDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return getOwnerActivity().getResources().getString(R.string.speech_speed_setting);
    }

    @Override
    public int getSelectedIndex() {
        return SpeechController.getInstance().getSpeedIndex();
    }

    @Override
    public List<SpeechOption<Integer>> getOptions() {
        return SpeechController.getInstance().getSpeedOptions();
    }

}
