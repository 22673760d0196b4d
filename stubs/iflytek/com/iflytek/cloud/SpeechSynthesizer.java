// Stand-in for iFlytek's speech output (speaker): plays nothing; records each text (getSpokenTexts) and reports begin/complete on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
	private static final List<String> spoken = new ArrayList<String>();
	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The utterance being spoken, or null. */
	private SynthesizerListener current;
	private boolean paused;

	private SpeechSynthesizer() {
	}

	/** Every text given to startSpeaking, oldest first. */
	public static synchronized List<String> getSpokenTexts() {
		return Collections.unmodifiableList(new ArrayList<String>(spoken));
	}

	public static synchronized void clearSpokenTexts() {
		spoken.clear();
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return new SpeechSynthesizer();
	}

	/** Stores a parameter; "params" with null clears them all. */
	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return params.get(key);
	}

	/** Replaces any utterance in progress; the listener hears onSpeakBegin, then onCompleted(null). */
	public int startSpeaking(String text, final SynthesizerListener listener) {
		synchronized (SpeechSynthesizer.class) {
			spoken.add(text);
		}
		handler.removeCallbacksAndMessages(null);
		current = listener;
		paused = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (current == listener && listener != null) {
					listener.onSpeakBegin();
					finishLater();
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	private void finishLater() {
		final SynthesizerListener listener = current;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (current == listener && !paused) {
					current = null;
					listener.onCompleted(null);
				}
			}
		});
	}

	public void pauseSpeaking() {
		if (current != null && !paused) {
			paused = true;
			current.onSpeakPaused();
		}
	}

	public void resumeSpeaking() {
		if (current != null && paused) {
			paused = false;
			current.onSpeakResumed();
			finishLater();
		}
	}

	/** Ends the utterance without further callbacks. */
	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
		current = null;
		paused = false;
	}

	public boolean isSpeaking() {
		return current != null;
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
