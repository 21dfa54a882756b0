/*
 * Creates speech players by type: type 0 gives an AudioSpeechPlayer, and any other type throws a
 * RuntimeException.
 */
package com.bytedance.read.reader.speech.core;

import android.content.Context;

import com.bytedance.read.reader.speech.core.player.AudioSpeechPlayer;

public class SpeechPlayerFactory {
    public static SpeechPlayer createPlayer(Context context, int type) {
        if (type == 0) {
            return new AudioSpeechPlayer(context);
        } else {
            throw new RuntimeException("Unsupported speech player type.");
        }
    }
}
