/*
 * Drives a cloud speech recognizer from the iFlytek SDK as one process-wide instance, turning live
 * microphone input or a PCM file into text for native code. The static capi methods only post
 * messages to the main handler, carrying their arguments in the message fields. Each job carries a
 * caller-chosen executeId, and mCurExecuteId holds the single job in flight, so a new start is
 * refused until that job completes, fails or is cancelled. Text collects in mIatResult and is
 * reported through the EvtHelper native message calls: code 2001 for text, 2002 for errors.
 */
package org.bradalix.lib;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EvtAudioToText {
    //---------------------------------------------------------------
    public static final boolean UseNative = false;

    private static EvtAudioToText sInst;

    public static EvtAudioToText getInst() {
        return sInst;
    }

    public static void capiInit(final String appKey, final String language, final String pcmFilePath, final boolean bLog) {
        // The three strings travel as one array in obj, and the log flag travels as arg1 (1 or 0).
        Message msg = EvtHelper.getMainHandler().obtainMessage(EvtHandler.HANDLER_AUDIO_TO_TEXT_INIT, bLog ? 1 : 0, 0, new String[] { appKey, language, pcmFilePath });
        EvtHelper.getMainHandler().sendMessage(msg);
    }

    public static void capiExecuteStream(int executeId, String filePath) {
        Message msg = EvtHelper.getMainHandler().obtainMessage(EvtHandler.HANDLER_AUDIO_TO_TEXT_EXECUT_STREAM, executeId, 0, filePath);
        EvtHelper.getMainHandler().sendMessage(msg);
    }

    public static void capiCancel(int executeId)
    {
        Message msg = EvtHelper.getMainHandler().obtainMessage(EvtHandler.HANDLER_AUDIO_TO_TEXT_CANCEL, executeId, 0);
        EvtHelper.getMainHandler().sendMessage(msg);
    }

    public static void capiStartRecord(int executeId, int sampleRate, int speechTimeout)
    {
        // Only 16000 and 8000 Hz are accepted; any other rate is logged and replaced by 16000.
        if (sampleRate != 16000 && sampleRate != 8000) {
            Log.e("xgame-log", "EvtAudioToText sampleRate error:" + sampleRate);
            sampleRate = 16000;
        }

        if (speechTimeout > 60000) {
            speechTimeout = 60000;
        }

        // Both values share arg2, with the rate in the high 16 bits and the timeout in the low 16,
        // which is why the timeout is capped at 60000 (below 65536). For example, 8000 Hz and 5000
        // ms give 8000 << 16 | 5000 = 524293000.
        Message msg = EvtHelper.getMainHandler().obtainMessage(EvtHandler.HANDLER_AUDIO_TO_TEXT_START_RECORD, executeId, (sampleRate << 16) | speechTimeout, null);
        EvtHelper.getMainHandler().sendMessage(msg);
    }

    public static void capiStopRecord(int executeId)
    {
        Message msg = EvtHelper.getMainHandler().obtainMessage(EvtHandler.HANDLER_AUDIO_TO_TEXT_STOP_RECORD, executeId, 0);
        EvtHelper.getMainHandler().sendMessage(msg);
    }

    public static boolean capiIsAvailable()
    {
        // Checks only that a recognizer object exists, so this can be true while the init callback
        // has not reported success yet.
        return sInst != null && sInst.mIat != null;
    }

    /**
     * Only the first call builds the instance; later calls are ignored, even with another key or
     * language, until destroyInst clears it. The SDK utility is created with the app id before
     * create() builds the recognizer.
     */
    public static void initInst(final String appKey, final String language, final String pcmFilePath, final boolean bLog) {
        if (sInst == null) {
            sInst = new EvtAudioToText();
            sInst.mLanguage = language;
            sInst.mPcmFilePath = pcmFilePath;
            SpeechUtility.createUtility(EvtHelper.getActivity(), "appid=" + appKey);
            Setting.setShowLog(bLog);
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
     * Returns false until init succeeds. Claims the job slot before starting and releases it if
     * the recognizer refuses to start, so a failed start does not block later jobs.
     */
    public boolean startRecord(int executeId, int sampleRate, int speechTimeout)
    {
        if (!mIsCreated) return false;

        if (mCurExecuteId != -1) {
            Log.e("xgame-log", "EvtAudioToText 上一次转换未完成！");
            return false;
        }

        mCurExecuteId = executeId;

        if (!doStartRecrod(sampleRate, speechTimeout)) {
            mCurExecuteId = -1;
            return false;
        }

        return true;
    }

    public void stopRecord(int executeId)
    {
        // Only ends listening for the job that owns the slot; the slot is freed later, by
        // onResult's last result or by onError.
        if (mCurExecuteId == executeId && mIat.isListening()) {
            mIat.stopListening();
        }
    }

    /**
     * Follows the same slot rules as startRecord, but the audio is read from filePath and fed to
     * the recognizer synchronously.
     */
    public boolean executeStream(int executeId, String filePath)
    {
        if (!mIsCreated) return false;

        if (mCurExecuteId != -1) {
            Log.e("xgame-log", "EvtAudioToText 上一次转换未完成！");
            return false;
        }

        mCurExecuteId = executeId;

        if (!doExecuteStream(filePath)) {
            mCurExecuteId = -1;
            return false;
        }

        return true;
    }


    public void cancel(int executeId) {
        // Drops the partial text and frees the slot at once, so later onResult callbacks for this
        // job are ignored.
        if (mCurExecuteId == executeId) {
            mIat.cancel();
            mIatResult.setLength(0);
            mCurExecuteId = -1;
        }
    }

    public static void onExecuteError(int executeId) {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(2002);
        EvtHelper.nativePostMsgInt(executeId);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * Sends code 2001, the job id and the collected text, then clears the buffer and frees the
     * slot. The posts must come first because they read mCurExecuteId.
     */
    private void onExecuteComplete() {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(2001);
        EvtHelper.nativePostMsgInt(mCurExecuteId);
        EvtHelper.nativePostMsgString(mIatResult.toString());
        EvtHelper.nativeEndPostMsg();

        mIatResult.setLength(0);
        mCurExecuteId = -1;
    }
    //---------------------------------------------------------------

    private int mCurExecuteId = -1;
    /**
     * Where the SDK saves the recorded audio, through asr_audio_path; doStartRecrod deletes it
     * before each recording.
     */
    private String mPcmFilePath;

    private boolean mIsCreated = false;
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("xgame-log", "SpeechRecognizer init() code = " + code);
            // Until this callback reports code 0, startRecord and executeStream return false.
            mIsCreated = code == 0;
            if (code != 0) {
                //mIat 已经创建，但是还是报错
                Log.e("xgame-log", "EvtAudioToText Init Error:" + code);
            }
        }
    };

    private SpeechRecognizer mIat;

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("xgame-log", "result: " + results.getResultString() + ", thread:" + Thread.currentThread().getId());

            // Ignores results that arrive after a cancel or after the job has already finished.
            if (mCurExecuteId == -1) return;

            if (resultType.equals("json")) {
                printResult(results);
            } else if (resultType.equals("plain")) {
                mIatResult.append(results.getResultString());
            }

            // Only the last result completes the job; earlier ones just append to mIatResult.
            if (isLast)
            {
                Log.d("xgame-log", "onResult 结束");
                onExecuteComplete();
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.d("xgame-log", "EvtAudioToText onError " + error.getPlainDescription(true));

            // Reports the error once and frees the slot; leftover text stays in the buffer until
            // the next start clears it.
            if (mCurExecuteId != -1) {
                onExecuteError(mCurExecuteId) ;
                mCurExecuteId = -1;
            }
        }
    };


    private String mLanguage;
    // 语音识别类型取值“cloud”等
    private final static String mEngineType = "cloud";
    private StringBuffer mIatResult;

    //---------------------------------------------------------------

    private void create()
    {
        mIat = SpeechRecognizer.createRecognizer(EvtHelper.getActivity(), mInitListener);
    }

    private void destroy()
    {
        if (mIat != null)
        {
            mIat.cancel();
            mIat.destroy();
        }
    }


    private boolean doStartRecrod(int sampleRate, int speechTimeout)
    {

        // The buffer is created lazily on the first job and emptied for each later one.
        if (mIatResult == null) {
            mIatResult = new StringBuffer();
        } else {
            mIatResult.setLength(0);
        }

        try {
            // Removes the previous recording so the file holds only this job's audio; an Error
            // here is logged and does not stop the start.
            File file = new File(mPcmFilePath);
            file.delete();
        } catch (Error e) {
            Log.e("xgame-log", e.toString());
        }

        setParam(sampleRate);
        mIat.setParameter("speech_timeout", Integer.toString(speechTimeout));  //设置最大持续时间（包括静音）

        int ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            Log.e("xgame-log", "EvtAudioToText StartRecrod Error：" + ret);
            return false;
        }

        return true;
    }

    private boolean doExecuteStream(String filePath)
    {
        if (mIatResult == null) {
            mIatResult = new StringBuffer();
        } else {
            mIatResult.setLength(0);
        }

        setParam(16000);
        mIat.setParameter("speech_timeout", "60000");  //设置最大持续时间（包括静音）
        // -1 makes the recognizer take audio from writeAudio calls instead of the microphone.
        mIat.setParameter("audio_source", "-1"); // where does the audio data come from 语音来源（非麦克风）

        int ret = mIat.startListening(mRecognizerListener);
        if (ret != 0) {
            Log.e("xgame-log", "AudioToText startListening error:" + ret);
            return false;
        }


        boolean succ = true;
        try (InputStream inputStream = new FileInputStream(filePath)) {
            byte[] bytes = new byte[6400];
            int read;
            // Reads chunks of up to 6400 bytes and writes exactly the count read; an IOException
            // cancels the session and makes the method return false.
            while (inputStream.available() > 0) {
                read = inputStream.read(bytes);
                Log.d("xgame-log", "read " + read + ", thread:" + Thread.currentThread().getId());
                mIat.writeAudio(bytes, 0, read);
            }
        } catch (IOException e) {
            succ = false;
            mIat.cancel();
            Log.e("xgame-log", "AudioToText 读取音频流失败" + e.toString());
        }

        // Runs on both paths so the session ends; results then arrive in onResult.
        mIat.stopListening();
        return succ;
    }

    public void setParam(int sampleRate) {

        // Clears earlier parameters before the full set is applied again, so every job starts from
        // the same configuration.
        mIat.setParameter("params", null);

        mIat.setParameter("engine_type", mEngineType);

        mIat.setParameter("result_type", resultType);

        mIat.setParameter("language", mLanguage);
        Log.d("xgame-log", "last language:" + mIat.getParameter("language"));

        mIat.setParameter("vad_bos", "10000");

        mIat.setParameter("vad_eos", "10000");

        mIat.setParameter("asr_ptt", "1");

        mIat.setParameter("audio_format", "pcm");

        mIat.setParameter("sample_rate", Integer.toString(sampleRate));

        mIat.setParameter("asr_audio_path", mPcmFilePath);
    }

    /**
     * Appends the w text of the first cw candidate for each entry of the ws array. A parse error
     * is printed and stops appending for that result, while words already added stay.
     */
    private void printResult(RecognizerResult results) {
        try {
            JSONTokener tokener = new JSONTokener(results.getResultString());
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                mIatResult.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------------

    //引擎为cloud时（即在线识别）语音服务端听写结果类型：
    //json、plain。
    private static final String resultType = "json";
}
