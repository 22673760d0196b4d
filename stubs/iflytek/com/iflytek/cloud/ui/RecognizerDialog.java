// Stand-in for iFlytek's dictation dialog (microphone + UI): a plain dialog that, once shown, reports the words handed to SpeechRecognizer.setMicrophoneInput and closes.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * onInit always gets SUCCESS here, posted to the main thread, whereas iFlytek's dialog reports the
 * engine's real init code, which can be an error; show() answers once from takeMicrophoneInput and
 * closes.
 */
public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, final InitListener initListener) {
		super(context);
		TextView prompt = new TextView(context);
		prompt.setText("请说话…");
		prompt.setPadding(48, 48, 48, 48);
		setContentView(prompt);
		if (initListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		final RecognizerDialogListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String words = SpeechRecognizer.takeMicrophoneInput();
				dismiss();
				if (l == null) {
					return;
				}
				if (words == null || words.isEmpty()) {
					l.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "没有听到说话"));
				} else {
					l.onResult(new RecognizerResult(SpeechRecognizer.toDictationJson(words)), true);
				}
			}
		});
	}
}
