/* Stand-in for iFlytek MSC (cloud speech recognition), which no registry serves. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * No cloud is reachable, so the recognized text describes the audio it was given: how many
 * bytes and how long it plays at the set sample rate (16-bit mono). The last result arrives on
 * the main thread after stopListening; no audio gives error 10118.
 */
public class SpeechRecognizer {
    public static final int ERROR_NO_DATA = 10118;
    public static final int ERROR_ENGINE_BUSY = 10132;

    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener mListener;
    private long mAudioBytes;
    private int mSession;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    public int startListening(RecognizerListener listener) {
        if (mListener != null) {
            return ERROR_ENGINE_BUSY;
        }
        mListener = listener;
        mAudioBytes = 0;
        ++mSession;
        listener.onBeginOfSpeech();
        return 0;
    }

    public boolean isListening() {
        return mListener != null;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (mListener == null) {
            return ERROR_NO_DATA;
        }
        // Only the length is counted: the buffer's bytes and offset are ignored, while the real
        // recognizer sends the audio itself to be recognized.
        mAudioBytes += length;
        return 0;
    }

    public void stopListening() {
        final RecognizerListener listener = mListener;
        if (listener == null) {
            return;
        }
        mListener = null;
        final long bytes = mAudioBytes;
        final int session = mSession;
        String rate = mParams.get("sample_rate");
        final long ms = bytes * 1000 / (2L * (rate != null ? Integer.parseInt(rate) : 16000));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                listener.onEndOfSpeech();
                if (bytes == 0) {
                    listener.onError(new SpeechError(ERROR_NO_DATA, "no audio"));
                    return;
                }
                String json = "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"" + bytes + " bytes\"}]},"
                        + "{\"cw\":[{\"w\":\" " + ms + " ms\"}]}]}";
                listener.onResult(new RecognizerResult(json), true);
            }
        });
        if (Setting.sShowLog) {
            Log.d("SpeechRecognizer", "stop after " + bytes + " bytes");
        }
    }

    /** Drops the session; nothing is answered. */
    public void cancel() {
        mListener = null;
        mAudioBytes = 0;
        ++mSession;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
