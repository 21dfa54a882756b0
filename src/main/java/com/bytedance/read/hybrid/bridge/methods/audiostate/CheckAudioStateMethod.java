package com.bytedance.read.hybrid.bridge.methods.audiostate;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;

import io.reactivex.w;

public class CheckAudioStateMethod extends BaseBridgeMethod<CheckAudioStateResult, CheckAudioStateParams> {
    @Override
    protected w<CheckAudioStateResult> handle(BridgeContext bridgeContext, CheckAudioStateParams params) {
        String bookId = params.bookId;
        if (SpeechFloatViewController.getInstance().isBookPlaying(bookId)) {
            return w.a(new CheckAudioStateResult(1));
        } else {
            return w.a(new CheckAudioStateResult(0));
        }
    }
}
