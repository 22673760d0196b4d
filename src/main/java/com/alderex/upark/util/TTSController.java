/*
 * Speaks navigation events through the iFlytek SpeechSynthesizer, acting both as the synthesizer's
 * listener and as an AMap navigation listener. One shared instance comes from getInstance; init
 * creates the synthesizer and applies voice parameters, and playText creates it lazily if init was
 * skipped. The isfinish flag gates speech: onSpeakBegin clears it and onCompleted sets it again,
 * so text arriving while something is being spoken is dropped, not queued. Navigation callbacks
 * map to fixed phrases or pass the SDK's own guidance text straight to playText.
 */
package com.alderex.upark.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.alderex.upark.R;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音playText封装类
 */
public class TTSController implements SynthesizerListener,AMapNaviListener {
	/**
	 * Set by the first getInstance call; that call's context is kept for later calls.
	 */
	public static TTSController ttsManager;
    private static String TAG = "TtsDemo";
    // 语音合成对象
    private SpeechSynthesizer mTts;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private Context mContext;
    boolean isfinish=true;
    private  InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "InitListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				Toast.makeText(mContext, "初始化失败,错误码："+code, Toast.LENGTH_SHORT).show();
			}
		}
	};

    TTSController(Context context){
        mContext = context;
    }
    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static TTSController getInstance(Context context){
        if(ttsManager == null){
        	ttsManager = new TTSController(context);
        }
        return ttsManager;
    }
    
    /**
     * 初始化语音合成控件
     * */
    public void init(){
		mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
		initSpeechSynthesizer();

    }
    /**
     * 初始化参数
     * */
    private void initSpeechSynthesizer(){
    	// Clears previously set parameters before the engine, voice, speed, pitch, volume and
    	// stream are applied.
    	mTts.setParameter(SpeechConstant.PARAMS, null);
    	mTts.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
    	// 设置在线合成发音人
    	mTts.setParameter(SpeechConstant.VOICE_NAME,mContext.getString(R.string.preference_default_tts_role));
    	//设置合成语速
    	mTts.setParameter(SpeechConstant.SPEED, "50");
    	//设置合成音调
    	mTts.setParameter(SpeechConstant.PITCH, "50");
    	//设置合成音量
    	mTts.setParameter(SpeechConstant.VOLUME, "50");
    	//设置播放器音频流类型
    	mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
    }
    /**
     * 允许开始语音合成
     * */
    public void startSpeaking(){
    	// Only reopens the gate; nothing is spoken until playText is called.
    	isfinish= true;
    }
    /**
     * 暂停播放
     * */
    public void pauseSpeaking(){
    	if(mTts != null) {
    		mTts.pauseSpeaking();
    	}
    }
    /**
     * 继续播放
     * */
    public void resumeSpeaking(){
    	if(mTts != null) {
    		mTts.resumeSpeaking();
    	}
    }
    /**
     * 停止播放
     * */
    public void stopSpeaking(){
    	if(mTts != null) {
    		mTts.stopSpeaking();
    	}
    }
    /**
     * 语音合成（默认回调监听）
     * param playText
     * */
    public void playText(String playText){
    	// While the flag is false, the text is discarded.
    	if (isfinish) {
    		if(mTts==null){
    			mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
                initSpeechSynthesizer();
    		}
    		// Passing this as listener lets onSpeakBegin and onCompleted toggle the gate.
    		mTts.startSpeaking(playText, this);
		}
    }
    /**
     * 语音合成（指定回调监听）
     * param playText 合成数据
     * param SynthesizerListener mSynListnr 自定义监听
     * */
    public void playText2(String playText,SynthesizerListener mSynListnr){
    	if (isfinish) {
    		if(mTts==null){
    			mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
                initSpeechSynthesizer();
    		}
    		// With a caller's listener, this class's onSpeakBegin and onCompleted are not invoked,
    		// so the gate is not toggled by this speech.
    		mTts.startSpeaking(playText, mSynListnr);
		}
    }
    /**
     * 销毁语音合成
     * */
    public void destroy(){
    	if(mTts != null) {
    		mTts.stopSpeaking();
    		mTts.destroy();
    	}
    }
    /**
     * 语音合成回调
     **/
	@Override
	public void onSpeakBegin() {
		isfinish= false;
	}
	/**
	 * 合成完成回调
	 **/
	@Override
	public void onCompleted(SpeechError error) {
		if (error == null) {
			playText("播放完成");
		}
		isfinish= true;
	}

	/**
	 * Pause, resume, progress, buffer and event notifications need no handling here.
	 */
	@Override
	public void onSpeakPaused() {
		
	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {
		
	}

	@Override
	public void onSpeakResumed() {
		
	}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
	
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	
	}

	@Override
	public void onArriveDestination() {
		// Fixed phrases for navigation events pass through the same gate, so they are skipped
		// while earlier speech is still playing.
		playText("到达目的地");
	}

	@Override
	public void onArrivedWayPoint(int wayPointIndex) {	
	
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		playText("路径计算失败，请检查网络或输入参数");
		
	}

	@Override
	public void onCalculateRouteSuccess() {
	
		 playText("路径计算就绪");
	}

	@Override
	public void onEndEmulatorNavi() {
		playText("导航结束");
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		// Guidance text from the navigation SDK is spoken verbatim.
		playText(text);
	}

	/**
	 * GPS, initialisation, location, info and traffic updates produce no speech.
	 */
	@Override
	public void onGpsOpenStatus(boolean enabled) {
		
	}
	@Override
	public void onInitNaviFailure() {
		
	}

	@Override
	public void onInitNaviSuccess() {
		
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
		
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo info) {
		
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		playText("前方路线拥堵，路线重新规划");
	}

	@Override
	public void onReCalculateRouteForYaw() {
		playText("您已偏航");
	}

	@Override
	public void onStartNavi(int naviType) {
		
	}

	@Override
	public void onTrafficStatusUpdate() {
		
	}
}
