/*
 * inflate builds the activity_audio view without a parent and wraps it in AudioActivityBinding
 * with a new component. a maps an included layout's root view and layout id to its binding class,
 * each built with this component.
 */
package com.bytedance.read.audio;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.bytedance.read.R;

/**
 * Binds the audio page's layouts: activity_audio and the layouts it includes, each to its
 * binding class (the job of a generated binding mapper).
 */
public class AudioBindingComponent implements android.databinding.f {

    public static AudioActivityBinding inflate(LayoutInflater inflater) {
        return new AudioActivityBinding(new AudioBindingComponent(), inflater.inflate(R.layout.activity_audio, null));
    }

    @Override
    public ViewDataBinding a(View includeRoot, int layoutId) {
        // The mapping pairs the title bar layout with AudioHeaderBinding and the header layout
        // with AudioBookItemBinding; the other three follow their layout names.
        if (layoutId == R.layout.activity_audio_title_bar) {
            return new AudioHeaderBinding(this, includeRoot);
        } else if (layoutId == R.layout.activity_audio_header) {
            return new AudioBookItemBinding(this, includeRoot);
        } else if (layoutId == R.layout.activity_audio_control_bar) {
            return new AudioControlBarBinding(this, includeRoot);
        } else if (layoutId == R.layout.activity_audio_introduction) {
            return new AudioIntroductionBinding(this, includeRoot);
        } else if (layoutId == R.layout.activity_audio_recommend) {
            return new AudioRecommendBinding(this, includeRoot);
        }
        // Any other layout id yields null.
        return null;
    }
}
