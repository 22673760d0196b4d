// Stand-in for iFlytek's dictation callbacks.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onError(SpeechError error);

	void onResult(RecognizerResult result, boolean isLast);

	/**
	 * SpeechRecognizer here never calls this, unlike iFlytek's, which reports volume while
	 * listening.
	 */
	void onVolumeChanged(int volume);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
