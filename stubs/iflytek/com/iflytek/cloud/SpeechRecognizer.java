// Stand-in for iFlytek's dictation engine (microphone): "hears" the words a run or test handed it with setMicrophoneInput, answering on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	private static String microphoneInput;
	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private SpeechRecognizer() {
	}

	/** What the user will say next; heard once by the next startListening or RecognizerDialog.show. Null = silence. */
	public static synchronized void setMicrophoneInput(String words) {
		microphoneInput = words;
	}

	/** Takes what was said since the last take (null or empty = nothing). Used by RecognizerDialog. */
	public static synchronized String takeMicrophoneInput() {
		String words = microphoneInput;
		microphoneInput = null;
		return words;
	}

	/** Dictation JSON with one "ws" entry per word (a run of letters/digits) or other character; spaces stay with the chunk before. */
	public static String toDictationJson(String words) {
		JSONArray ws = new JSONArray();
		try {
			StringBuilder chunk = new StringBuilder();
			boolean lastWord = false;
			for (int i = 0; i < words.length(); ) {
				int cp = words.codePointAt(i);
				boolean word = cp < 128 && Character.isLetterOrDigit(cp);
				if (chunk.length() > 0 && !Character.isWhitespace(cp) && !(word && lastWord)) {
					ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", chunk.toString()))));
					chunk.setLength(0);
				}
				chunk.appendCodePoint(cp);
				lastWord = word;
				i += Character.charCount(cp);
			}
			if (chunk.length() > 0) {
				ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", chunk.toString()))));
			}
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return new SpeechRecognizer();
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

	/** Listens once: begin, end, then the words heard as one final result, or a no-speech error. */
	public int startListening(final RecognizerListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String words = takeMicrophoneInput();
				listener.onBeginOfSpeech();
				listener.onEndOfSpeech();
				if (words == null || words.isEmpty()) {
					listener.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "没有听到说话"));
				} else {
					listener.onResult(new RecognizerResult(toDictationJson(words)), true);
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** Ends any listening not yet answered and forgets the parameters. */
	public boolean destroy() {
		handler.removeCallbacksAndMessages(null);
		params.clear();
		return true;
	}
}
