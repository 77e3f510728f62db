/*
 * Wraps one native recorder handle, prepared with the current native sample rate and a caller
 * flag. Callers start and stop recording, then pull the captured samples as float or 16-bit bytes.
 * The native side reports errors through errorCallback, which forwards them to callback if one is
 * set.
 */
package jp.co.evvofen.sstaudio;

import android.content.Context;

/**
 * Raw mic recorder
 * <p/>
 * Gets the microphone input.
 */
public class RawRecorder {

    public enum Type {
        FloatType,
        ShortType
    };

    interface ErrorCallback {
        void onError(int errorCode);
    }
    public ErrorCallback callback = null;

    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("sstcommon");
        System.loadLibrary("sstaudio");
    }

    // Native handle
    private long handle;

    /**
     * Constructor. Prepares the native recorder.
     * @param flag recording flag passed to the native recorder
     */
    public RawRecorder(int flag) {
        super();
        // Uses whatever sample rate the native side holds: referencing AudioProperties loads the
        // libraries but does not run initialize, unlike the Context constructor below.
        this.handle = this._prepare(AudioProperties.getSampleRate(), flag);
    }

    public RawRecorder(Context c, int flag) {
        super();
        AudioProperties.initialize(c);
        this.handle = this._prepare(AudioProperties.getSampleRate(), flag);
    }

    /**
     * Explicitly releases the native recorder.
     */
    public void release() {
        this._release(handle);
    }

    /**
     * 録音開始
     * @return ネイティブの戻り値
     */
    public long startRecord() {
        return this._startRecord(this.handle);
    }

    /**
     * 録音停止
     */
    public void stopRecord() {
        this._stopRecord(this.handle);
    }

    /**
     * 型を取得
     * @return 型
     */
    public Type getType() {
        // 0 means float here, the reverse of CurrentAudioProperties, where 0 means short; any
        // non-zero value is treated as short.
        if (this._getType(this.handle) == 0) {
            return Type.FloatType;
        } else {
            return Type.ShortType;
        }
    }

    /**
     * 16bit整数の録音データを取得
     */
    public byte[] getInt16Bytes() {
        return getInt16Bytes(this.handle);
    }

    /**
     * floatの録音データを取得
     */
    public byte[] getFloatBytes() {
        return getFloatBytes(this.handle);
    }


    // JNI
    // JNIコールバック
    public void errorCallback(int errorCode) {
        // Called from native code; with no callback set, the error is ignored.
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    native long _prepare(int sampleRate, int voiceFlag);

    native void _release(long handle);

    native long _startRecord(long handle);

    native void _stopRecord(long handle);

    native int _getType(long handle);

    native byte[] getFloatBytes(long handle);

    native byte[] getInt16Bytes(long handle);
}
