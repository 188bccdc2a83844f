/*
 * Wraps the platform SpeechRecognizer as a process-wide singleton that turns microphone speech
 * into text for native code. initInst builds the one instance and picks a recognition service.
 * startRecord opens a PCM file and starts listening, after which the RecognitionListener callbacks
 * write audio buffers to that file, keep the latest recognized text, and stop listening once
 * enough audio has arrived. One session runs at a time, tracked by mCurExecuteId, and it ends in
 * one of three ways: onResults posts the text to native code, onError posts an error, or cancel
 * drops it.
 */
package org.bradalix.lib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EvtAudioToTextNative{

	// 语音听写对象
    private SpeechRecognizer mIat;
    
    /**
     * The single instance, null until initInst and again after destroyInst, so callers must check
     * getInst or isAvailable before use.
     */
    private static EvtAudioToTextNative sInst;
    
    private String mPcmFilePath;
    
    /**
     * Id of the session in progress, or -1 when idle; start methods refuse to run while it is not
     * -1, and completion, error and cancel reset it.
     */
    private int mCurExecuteId = -1;
    
    // PCM录音文件对象
    private FileOutputStream mPcmOutputFile;
    
    // 转换数据缓存
    private StringBuffer mIatResult;
    
    private String mLanguage;
    
    /**
     * Byte limit for the current recording, derived in doStartRecrod; onBufferReceived compares
     * the running total in mCurPcmLength against it.
     */
    private int mMaxPcmLength = 0;
    
    private int mCurPcmLength = 0;
    
    /**
     * True from doStartRecrod until stopRecord or cancel clears it, so stopRecord acts at most
     * once per session.
     */
    private boolean mIsRecording = false;
    
    /** 是否创建了 ***/
    private boolean isCreated() {
    	return mIat != null;
    }
    
    public static EvtAudioToTextNative getInst() {
		return sInst;
	}
    
	public static boolean isAvailable() {
		// True only when initInst ran and create found a recognition service to build a recognizer
		// from.
		return sInst != null && sInst.mIat != null;
	}
	
    public static void initInst(String inAppId, String inLanguage,
    		String inPCMFilePath, boolean inCreateNewFile) {
    	// Later calls are ignored, so language and file path stay fixed by the first call until
    	// destroyInst.
    	if (sInst == null) {
    		sInst = new EvtAudioToTextNative();
    		sInst.mLanguage = inLanguage;
    		sInst.mPcmFilePath = inPCMFilePath;
    		sInst.create();
    	}
	}
    
    public static void destroyInst() {
		if (sInst != null) {
			sInst.destroy();
			sInst = null;
		}
	}
    
    /**
     * 开始录音转文字
     */
    public boolean startRecord(int inExecuteId, int inPcmSampleTime, int inSampleRate) {
    	if (!isCreated()) return false;
    	// Only one session may run; a second start is refused rather than queued.
    	if (mCurExecuteId != -1) {
    		Log.e(EvtConfig.LogTag, "EvtAudioToText 上一次转换未完成！");
    		return false;
    	}
    	mCurExecuteId = inExecuteId;
    	// If the PCM file cannot be opened, the id is released so a new session can start.
    	if (!doStartRecrod(inPcmSampleTime, inSampleRate)) {
    		mCurExecuteId = -1;
    		return false;
    	}
    	return true;
    }
    
    public void stopRecord(int inExecuteId) {
    	// Stops only the matching, still-recording session; the result is still posted from
    	// onResults.
    	if (mCurExecuteId == inExecuteId && mIsRecording) {
    		mIsRecording = false;
			mIat.stopListening();
		}
    }
    
    /**
     * 语音流转换文字
     */
    public boolean executeStream(int inExecuteId, String inStreamData) {
    	if (!isCreated()) return false;
    	// Uses the same single-session guard and id rollback as startRecord.
    	if (mCurExecuteId != -1) {
    		Log.e(EvtConfig.LogTag, "EvtAudioToText 上一次转换未完成！");
    		return false;
    	}
    	mCurExecuteId = inExecuteId;
    	if (!doExecuteStream(inStreamData)) {
    		mCurExecuteId = -1;
    		return false;
    	}
    	return true;
    }
    
    /** 取消语音转文字 **/
    public void cancel(int inExecuteId) {
    	// Calls for any other id are ignored; a cancelled session drops its text and posts no
    	// message, so native code hears nothing for this id.
    	if (mCurExecuteId == inExecuteId) {
    		mIat.cancel();
    		mIsRecording = false;
    		mCurExecuteId = -1;
    		mIatResult.setLength(0);
    		try {
    			if (sInst.mPcmOutputFile!=null) {
    				sInst.mPcmOutputFile.close();
    				sInst.mPcmOutputFile = null;
    			}
    		} catch (IOException e) {
    			sInst.mPcmOutputFile = null;
    			Log.e(EvtConfig.LogTag, "EvtAudioToTextNative onExecuteComplete Exception:" + e.toString());
    		}
		}
    }
    
    /**
     * Closes the shared instance's PCM file, then posts a message of code 2002 followed by the
     * session id; the caller is left to reset mCurExecuteId.
     */
    public static void onExecuteError(int inExecuteId) {
    	try {
			if (sInst.mPcmOutputFile != null) {
				sInst.mPcmOutputFile.close();
				sInst.mPcmOutputFile = null;
			}
		} catch (IOException e) {
			sInst.mPcmOutputFile = null;
			Log.e(EvtConfig.LogTag, "EvtAudioToTextNative onExecuteComplete Exception:" + e.toString());
		}
    	EvtHelper.nativeBeginPostMsg();
    	EvtHelper.nativePostMsgInt(2002);
    	EvtHelper.nativePostMsgInt(inExecuteId);
    	EvtHelper.nativeEndPostMsg();
    }
    
    /**
     * Closes the PCM file, posts code 2001 with the session id and the latest text, then clears
     * the text and frees the id; onResults only calls it while an id is set.
     */
    private void onExecuteComplete() {
    	try {
			if (mPcmOutputFile != null) {
				mPcmOutputFile.close();
				mPcmOutputFile = null;
			}
		} catch (IOException e) {
			mPcmOutputFile = null;
			Log.e(EvtConfig.LogTag, "EvtAudioToTextNative onExecuteComplete Exception:" + e.toString());
		}
    	EvtHelper.nativeBeginPostMsg();
    	EvtHelper.nativePostMsgInt(2001);
    	EvtHelper.nativePostMsgInt(mCurExecuteId);
    	EvtHelper.nativePostMsgString(mIatResult.toString());
    	EvtHelper.nativeEndPostMsg();
    	mIatResult.setLength(0);
    	mCurExecuteId = -1;
    }
    
    private void create() {
    	// When recognition is unavailable mIat stays null, so isAvailable is false and both start
    	// methods return false.
    	if (!SpeechRecognizer.isRecognitionAvailable(EvtHelper.getActivity())) {
			Log.e(EvtConfig.LogTag, "EvtAudioToTextNative 原生读音识别不可用！");
			return;
		}
    	// 优先使用当前默认的语音识别器,否则使用最后找到的识别服务
    	String activeRecognizer = Settings.Secure.getString(EvtHelper.getActivity().getContentResolver(), "voice_recognition_service");
		ComponentName cnDefault = activeRecognizer == null ? null : ComponentName.unflattenFromString(activeRecognizer);
		// Without a readable default, no package matches it and the last found service is used.
		if (cnDefault == null) cnDefault = new ComponentName("", "");
		Log.i(EvtConfig.LogTag, "EvtAudioToTextNative getPackageName=" +cnDefault.getPackageName() + ",getClassName="+ cnDefault.getClassName());
		

		PackageManager pm = EvtHelper.getActivity().getPackageManager();
		// MATCH_ALL asks the package manager not to filter the list of installed recognition
		// services.
		List<ResolveInfo> list = pm.queryIntentServices(new Intent(
				RecognitionService.SERVICE_INTERFACE), PackageManager.MATCH_ALL );
		if (list == null || list.size () == 0) {
			Log.d(EvtConfig.LogTag, "EvtAudioToTextNative No recognition services installed");
			return;
		}
		ComponentName cn = null;
		Iterator<ResolveInfo> iterator = list.iterator();
		// A service whose package matches the default recognizer ends the loop with cn cleared, so
		// the recognizer is built without a component and the system default is used; otherwise cn
		// ends as the last service listed. Example: services A then B with default B gives the
		// default recognizer, while with no match it gives B.
		while (iterator.hasNext()) {
			ResolveInfo info = iterator.next();
			Log.d(EvtConfig.LogTag, "EvtAudioToTextNative \t" + info.loadLabel(pm) + ": " + info.serviceInfo.packageName + "/" + info.serviceInfo.name);
			if(info.serviceInfo.packageName.equals(cnDefault.getPackageName())) {
				cn = null;
				mIat = SpeechRecognizer.createSpeechRecognizer(EvtHelper.getActivity());
				break;
			}else{
				cn = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
				continue;
			}
		}
		if(cn != null) {				
			mIat = SpeechRecognizer.createSpeechRecognizer(EvtHelper.getActivity(), cn);
		}
		mIat.setRecognitionListener(mRecognizerListener);
    }
    
    /**
     * Acts only when a recognizer exists, so it does nothing after a create that found no service.
     */
    private void destroy() {
    	if (mIat != null) {
    		// A session still open gets no results, so cancel ends it and closes its PCM file.
    		if (mCurExecuteId != -1) cancel(mCurExecuteId);
    		if (mIsRecording) {
    			mIat.cancel();
    			mIat.stopListening();
    		}
    		mIat.destroy();
    		mIat = null;
    	}
    }
    
	private RecognitionListener mRecognizerListener = new RecognitionListener() {

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
			try {
				// The total is checked after each write, so the file can pass the limit by up to
				// one buffer: with a 160000-byte limit and 4096-byte buffers, listening stops
				// after the 40th buffer at 163840 bytes.
				mCurPcmLength += buffer.length;
				mPcmOutputFile.write(buffer, 0, buffer.length);
				if (mCurPcmLength >= mMaxPcmLength){
					mIat.stopListening();
				}
			} catch (IOException e) {
				Log.e(EvtConfig.LogTag, "EvtAudioToTextNavite onBufferReceived exception:" + e.toString());
			}
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onError(int error) {
			Log.d(EvtConfig.LogTag, "EvtAudioToTextNative onError " + error);
			// Posts the error only for an open session and then frees the id, so a later onResults
			// posts no completion.
			if (mCurExecuteId != -1) {
				onExecuteError(mCurExecuteId);
				mCurExecuteId = -1;
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onPartialResults(Bundle data) {
			Log.d(EvtConfig.LogTag, "EvtAudioToTextNative onPartialResults Start");
			ArrayList<String> results = data.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (results.size() != 0) {
				// Each partial result holds the whole text heard so far, so it replaces the last one.
				mIatResult.setLength(0);
				mIatResult.append(results.get(0));
			}
			Log.d(EvtConfig.LogTag, "EvtAudioToTextNative onPartialResults Result:" + results);
			Log.d(EvtConfig.LogTag, "EvtAudioToTextNative onPartialResults End");
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onResults(Bundle data) {
			Log.d(EvtConfig.LogTag, "EvtAudioToTextNative onResults Start");
			ArrayList<String> results = data.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			// An empty list keeps the last partial text, so completion still posts what was heard.
			if (results.size() != 0) {
				mIatResult.setLength(0);
				mIatResult.append(results.get(0));
			}
			Log.d(EvtConfig.LogTag, "EvtAudioToTextNative onResults Result:" + results);
			Log.d(EvtConfig.LogTag, "EvtAudioToTextNative onResults End");
			// The final results end the session, so completion is posted here, once per session.
			if (mCurExecuteId != -1) onExecuteComplete();
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}
	};
	
	/**
	 * Resets the text buffer, created on first use, and deletes the old PCM file before a new one
	 * is opened.
	 */
	private boolean doStartRecrod(int inPcmSampleTime, int inSampleRate) {
		if (mIatResult == null) {
			mIatResult = new StringBuffer();
		} else {
			mIatResult.setLength(0);
		}
		File pcmFile = new File(mPcmFilePath);
		try {
			pcmFile.delete();
		} catch (Error err) {
			Log.e(EvtConfig.LogTag, err.toString());
		}
		// 计算16bit录音长度
		mMaxPcmLength = (int) ((long) inPcmSampleTime * inSampleRate / 1000 * 2);
		mCurPcmLength = 0;
		
		// 打开录音文件流
		try {
			mPcmOutputFile = new FileOutputStream(pcmFile);
		} catch (FileNotFoundException e) {
			Log.e(EvtConfig.LogTag, "EvtAudioToTextNative doStartRecrod Exception:" + e.toString());
			return false;
		}
		
		Intent audioRecIntent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		
		audioRecIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, EvtHelper.getActivity().getPackageName());
		// Partial results let onPartialResults keep mIatResult current; of up to five alternatives
		// only the first is kept.
		audioRecIntent.putExtra(
				RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		audioRecIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLanguage);
		audioRecIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); 
		audioRecIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		// Set before startListening so stopRecord can act on the session as soon as it starts.
		mIsRecording = true;
		mIat.startListening(audioRecIntent);
		return true;
	}

	private boolean doExecuteStream(String inStreamData) {
		return false;
	}
}
