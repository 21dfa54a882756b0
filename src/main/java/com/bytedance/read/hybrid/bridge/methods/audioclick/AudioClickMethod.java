/*
 * Toggles speech playback for one book: if SpeechFloatViewController reports the given bookId as
 * not playing, playback of that book starts, otherwise the current playback stops.
 */
package com.bytedance.read.hybrid.bridge.methods.audioclick;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;

import io.reactivex.Single;

public class AudioClickMethod extends BaseBridgeMethod<Boolean, AudioClickParams> {
    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, AudioClickParams params) {
        String bookId = params.bookId;
        if (!SpeechFloatViewController.getInstance().isBookPlaying(bookId)) {
            Logger.debug("AudioClickMethod", "bridge start play " + bookId);
            SpeechFloatViewController.getInstance().startPlay(bookId);
        } else {
            Logger.debug("AudioClickMethod", "bridge stop play " + bookId);
            SpeechFloatViewController.getInstance().stopPlaying();
        }
        // Always true whichever branch ran; the page must call "checkAudioState" to learn the
        // resulting state.
        return Single.just(true);
    }
}
