/*
 * Takes a list of parks and the current coordinates from Session, then reads the parks aloud one
 * by one through ttsManager while showing the one being read. FlashThread sleeps three seconds and
 * then posts Handler_Thread_Code. onSubHandleAction starts speaking and calls play(), which
 * advances curIndex, speaks the next park and fills the text views. Each completed utterance calls
 * play() again until the list runs out. The isRuning flag, set by the synthesizer callbacks and
 * the pause/resume button, decides the button image. Pausing, destroying or backing out of the
 * screen stops speech.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.util.Session;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;

/**
 * 实时信息板
 * 
 */
public class RealBoardActivity extends NavigationActivity {
	private static final int Wait_Time=3000;//线程等待时间
	private static final int Handler_Thread_Code=100;//handler值
	private TextView tvRealEmpty,tvRealDis,tvRealAddr,tvRealName;//实时停车场空位，距离，地址，名字
	private ImageView imageRealOpen,imageGoHere;//播放/暂停，去这里
	
	/**
	 * Replaced in onCreate by the list stored under "parkArr".
	 */
	private ArrayList<ParkElement> pArr=new ArrayList<ParkElement>();
	
	private double lat,lng;//当前经纬度
	private String text="";//播报语音
	/**
	 * Starts at -1 so that the first getNextObj call yields index 0.
	 */
	private int curIndex=-1;//当前播报停车场index
	private boolean isRuning;//是否正在播放
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These casts expect Session to hold an ArrayList<ParkElement> and two Double values. A
		// null coordinate throws NullPointerException when unboxed into the double fields.
		pArr=(ArrayList<ParkElement>) Session.getSession().get("parkArr");
		lat=(Double) Session.getSession().get("latitude");
		lng=(Double) Session.getSession().get("longitude");
		
		setContentView(R.layout.screen_real_board);
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.real_board_back);
		setHeadTitle("");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
		//开始线程准备播报
		new Thread(new FlashThread()).start();
	}
	
	private void registerComponent(){
		tvRealEmpty=(TextView) findViewById(R.id.text_real_empty);
		tvRealDis=(TextView) findViewById(R.id.text_real_dis);
		tvRealAddr=(TextView) findViewById(R.id.text_real_addr);
		tvRealName=(TextView) findViewById(R.id.text_real_name);
		
		imageRealOpen=(ImageView) findViewById(R.id.image_real_open);
		imageRealOpen.setOnClickListener(listener);
		imageGoHere=(ImageView) findViewById(R.id.image_go_here);
		imageGoHere.setOnClickListener(listener);
	}
	
	/**
	 * Shows one park's free spaces, distance, address and name.
	 */
	private void onInitAction(ParkElement parkEl){
		tvRealEmpty.setText(parkEl.pEmpty);
		String dis=String.valueOf(parkEl.pDistance);
		// The distance is cut at the decimal point, not rounded: 523.7 becomes "523.7" and then
		// "523米".
		tvRealDis.setText(dis.substring(0,dis.indexOf("."))+"米");
		tvRealAddr.setText(parkEl.pAddress);
		tvRealName.setText(parkEl.pName);
	}
	
	/**
	 * Shows the pause image while speech is running and the open image otherwise.
	 */
	private void update(){
		if(isRuning){
			imageRealOpen.setImageResource(R.drawable.real_board_pause);
		}else{
			imageRealOpen.setImageResource(R.drawable.real_board_open);
		}
	}
	
	@Override
	protected void onSubHandleAction(Message msg) {
		// Only the delayed start message from FlashThread lands here. It starts the TTS session
		// and announces the first park.
		// A screen left before the message arrives announces nothing.
		if(isFinishing()){
			return;
		}
		if(msg.what==Handler_Thread_Code){
			// The TTS session is started before the first play(), so the first utterance has a
			// running session.
			ttsManager.startSpeaking();
			play();
		}
	}
	
	private void play(){
		ParkElement parkEl=getNextObj();
		if(parkEl!=null){
			onSpeechAction(parkEl);
			onInitAction(parkEl);
		}
	}	
	
	/**
	 * The index is incremented before the bounds check, so it keeps growing past the end. With two
	 * parks, the calls return indices 0 and 1, then null with curIndex at 2.
	 */
	private ParkElement getNextObj(){
		curIndex++;
		return curIndex<pArr.size()?pArr.get(curIndex):null;
	}
	
	/**
	 * Returns null before the first announcement (index -1) and after the list is used up.
	 */
	private ParkElement getCurObj(){
		return curIndex<pArr.size()&&curIndex>-1?pArr.get(curIndex):null;
	}
	
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.image_real_open:
				// Flips between pause and resume, and flips the flag locally so the image changes
				// at once.
				if(isRuning){
					ttsManager.pauseSpeaking();
					isRuning=false;
				}else{
					ttsManager.resumeSpeaking();
					isRuning=true;
				}
				update();
				break;
			case R.id.image_go_here:
				ParkElement parkEl=getCurObj();
				if(parkEl!=null){
					// Puts back the coordinates read in onCreate, so the next screen finds them in
					// Session next to the chosen park.
					Session.getSession().put("latitude", lat);
					Session.getSession().put("longitude", lng);
					// Speech is paused before GoHereActivity opens, and the button image is reset.
					ttsManager.pauseSpeaking();
					isRuning=false;
					update();
					Session.getSession().put("parkEl", parkEl);
					startActivity(GoHereActivity.class);
				}
				break;
			}
		}
	};
	
	private void onSpeechAction(ParkElement parkEl){
		String dis=String.valueOf(parkEl.pDistance);
		// The spoken text uses the same truncated whole-metre distance as the screen.
		text="实时，"+parkEl.pName+",空余车位"+parkEl.pEmpty+"个,距离"+
				dis.substring(0,dis.indexOf("."))+"米，地址："+parkEl.pAddress;
		ttsManager.playText2(text,synthesizerListener);
	}
	
	private SynthesizerListener synthesizerListener=new SynthesizerListener() {
		
		@Override
		public void onSpeakResumed() {
			isRuning=true;
			update();
		}
		
		@Override
		public void onSpeakPaused() {
			isRuning=false;
			update();
		}
		
		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
		}
		
		@Override
		public void onSpeakBegin() {
			isRuning=true;
			update();
		}
		
		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
		
		@Override
		public void onCompleted(SpeechError arg0) {
			// Moves on to the next park when an utterance ends. Once the list is exhausted, play()
			// finds null and nothing more is spoken.
			RealBoardActivity.this.play();
			isRuning=false;
			update();
		}
		
		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping on pause keeps speech from playing after the screen leaves the foreground.
		// onDestroy and onBackPressed stop it as well.
		ttsManager.stopSpeaking();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ttsManager.stopSpeaking();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ttsManager.stopSpeaking();
		
	}
	/**
	 * Posts Handler_Thread_Code after Wait_Time milliseconds. Because the post is in finally, the
	 * message is still sent if the sleep is interrupted.
	 */
	private class FlashThread implements Runnable{
		
		@Override
		public void run() {
			try{
				Thread.sleep(Wait_Time);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				RealBoardActivity.this.sendEmptyMessage(Handler_Thread_Code);
			}
		}
	};

}
