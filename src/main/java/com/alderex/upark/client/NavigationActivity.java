/*
 * Base activity for the app's screens: it wires up the shared title bar, toasts, a progress dialog
 * and class-based activity launching, and it implements ICommuDataListener for network tasks. The
 * progress, finish and error callbacks are posted through a Handler bound to the main looper, so
 * they can arrive on any thread. On the UI thread they reach the overridable hook onNetworkAction
 * or show a toast, and messages passed to sendMessage reach onSubHandleAction. Subclasses must
 * call super.onCreate before using uapp or ttsManager. They must call registerHeadComponent after
 * setContentView, because the head fields and getters stay null until then.
 */
package com.alderex.upark.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderex.upark.R;
import com.alderex.upark.util.TTSController;
import com.android.commu.net.HandlerException;
import com.android.commu.net.ICommuDataListener;
import com.android.commu.net.NetWorkTask;
import com.android.commu.parse.Response;

/**
 * 所有页面的基类：标题栏、提示、页面跳转，并把网络回调转到界面线程
 */
public class NavigationActivity extends Activity implements ICommuDataListener {

	protected UparkApplication uapp;
	protected TTSController ttsManager;
	/** 标题栏 */
	protected View totalPanel;
	private View leftPanel, centerPanel, rightPanel;
	private ImageView leftImg, rightImg;
	private TextView titleLabel, rightLabel;
	private ProgressDialog progressDialog;

	/**
	 * Bound to the main looper, so sent messages and posted Runnables run on the UI thread
	 * whatever thread sends them; handleMessage only forwards to onSubHandleAction.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onSubHandleAction(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uapp = (UparkApplication) getApplication();
		ttsManager = TTSController.getInstance(getApplicationContext());
	}

	/**
	 * 取得标题栏的各部分，左键返回，右键交给onRightAction
	 */
	protected void registerHeadComponent() {
		// The current layout must contain all of these ids, otherwise findViewById returns null
		// and the setOnClickListener calls below throw.
		totalPanel = findViewById(R.id.screen_head_layout);
		leftPanel = findViewById(R.id.top_left_layout);
		centerPanel = findViewById(R.id.top_center_layout);
		rightPanel = findViewById(R.id.top_right_layout);
		leftImg = (ImageView) findViewById(R.id.top_left_img);
		rightImg = (ImageView) findViewById(R.id.top_right_img);
		titleLabel = (TextView) findViewById(R.id.top_center_label);
		rightLabel = (TextView) findViewById(R.id.top_right_label);
		leftPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});
		rightPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightAction();
			}
		});
	}

	/**
	 * Throws NullPointerException if registerHeadComponent has not run yet.
	 */
	protected void setHeadTitle(String title) {
		titleLabel.setText(title);
	}

	protected ImageView getLeftImg() {
		return leftImg;
	}

	protected ImageView getRightImg() {
		return rightImg;
	}

	protected View getRightPanel() {
		return rightPanel;
	}

	protected TextView getRightLabel() {
		return rightLabel;
	}

	/**
	 * The cast requires top_center_layout to be a ViewGroup in the layout.
	 */
	protected ViewGroup getCenterPanel() {
		return (ViewGroup) centerPanel;
	}

	protected ViewGroup getHeadContainer() {
		return (ViewGroup) totalPanel;
	}

	protected View inflateHeadView(int layoutId) {
		return inflate(layoutId);
	}

	/**
	 * Empty by default; a click on the right panel of the title bar lands here, so subclasses
	 * override it to react.
	 */
	protected void onRightAction() {
	}

	protected void onBackAction() {
		finish();
	}

	/**
	 * Sets the code that a caller using startActivityForResult receives, then closes this screen.
	 */
	protected void onBackAction(int resultCode) {
		setResult(resultCode);
		finish();
	}

	/**
	 * Inflates with no parent, so the root layout parameters from the XML are not applied until
	 * the caller adds the view to a container such as getCenterPanel.
	 */
	protected View inflate(int layoutId) {
		return LayoutInflater.from(this).inflate(layoutId, null);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts the target class with a bare Intent; no extras or flags are added.
	 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	/**
	 * Uses the EditText's window token, so the keyboard is only hidden when that view is attached
	 * to this window.
	 */
	protected void hideInputPanel(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * The message ends up in onSubHandleAction on the UI thread, whichever thread calls this.
	 */
	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * 界面线程上处理sendMessage送来的消息
	 */
	protected void onSubHandleAction(Message msg) {
	}

	/**
	 * 界面线程上处理服务器应答
	 */
	protected void onNetworkAction(int cmd, Response response) {
	}

	@SuppressWarnings("deprecation")
	protected void showProgressDialog() {
		// Created once on first use and then reused, so repeated calls show the same dialog again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
		}
		progressDialog.show();
	}

	protected void dismissProgress() {
		// Does nothing if the dialog was never created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean checkNetworkState() {
		// Returns false when the connectivity service is unavailable or there is no active
		// network; otherwise it reports whether that network is connected. It runs on the caller's
		// thread, not through the handler.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void showConnectionProgress(NetWorkTask task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog when the activity is already finishing, so no dialog is shown
				// for a screen that is closing.
				if (!isFinishing()) {
					showProgressDialog();
				}
			}
		});
	}

	@Override
	public void closeConnectionProgress(NetWorkTask task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
			}
		});
	}

	@Override
	public void onFinished(NetWorkTask task, final Response response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Subclasses tell replies apart by their command id, since every request of this
				// screen reports to the same hook.
				onNetworkAction(response.getCommandId(), response);
			}
		});
	}

	@Override
	public void onError(final HandlerException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Errors never reach onNetworkAction; they only show the exception message as a
				// short toast.
				showToast(error.getMessage());
			}
		});
	}
}
