/*
 * Callback pair for speech starting and stopping, keyed by string id.
 */
package com.bytedance.read.reader.speech.floatview;

public interface SpeechStateListener {
  void onSpeechStart(String id);

  void onSpeechStop(String id);
}
