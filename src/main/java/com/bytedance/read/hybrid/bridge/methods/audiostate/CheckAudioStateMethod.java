/*
 * Reports whether the speech controller is playing the given book, as state 1 for playing and 0
 * otherwise; it only reads state and changes nothing.
 */
package com.bytedance.read.hybrid.bridge.methods.audiostate;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;

import io.reactivex.Single;

public class CheckAudioStateMethod extends BaseBridgeMethod<CheckAudioStateResult, CheckAudioStateParams> {
    @Override
    protected Single<CheckAudioStateResult> handle(BridgeContext bridgeContext, CheckAudioStateParams params) {
        String bookId = params.bookId;
        // This is the same isBookPlaying check that AudioClickMethod uses to choose between
        // starting and stopping.
        if (SpeechFloatViewController.getInstance().isBookPlaying(bookId)) {
            return Single.just(new CheckAudioStateResult(1));
        } else {
            return Single.just(new CheckAudioStateResult(0));
        }
    }
}
