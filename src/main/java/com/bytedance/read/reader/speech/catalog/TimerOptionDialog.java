/*
 * Selection dialog for the stop timer, built like the speed dialog. SelectDialog provides the UI,
 * the title comes from a string resource, and SpeechController supplies the timer options and the
 * currently selected index.
 */
package com.bytedance.read.reader.speech.catalog;

import android.app.Activity;

import com.bytedance.read.R;
import com.bytedance.read.reader.speech.core.SpeechController;
import com.bytedance.read.widget.dialog.SelectDialog;

import java.util.List;

public class TimerOptionDialog extends SelectDialog<Integer> {

    public TimerOptionDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return getOwnerActivity().getResources().getString(R.string.speech_set_timer_to_stop);
    }

    @Override
    public int getSelectedIndex() {
        return SpeechController.getInstance().getTimerIndex();
    }

    @Override
    public List<SpeechOption<Integer>> getOptions() {
        return SpeechController.getInstance().getTimerOptions();
    }

}
