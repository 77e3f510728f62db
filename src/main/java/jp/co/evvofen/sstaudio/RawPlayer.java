/*
 * Wraps one native player handle, which is prepared at construction, played with a completion
 * callback and released by hand. release and the completion wrapper share the object's lock, so
 * completion never runs after release has zeroed the handle.
 */
package jp.co.evvofen.sstaudio;

import android.util.Log;

/**
 * Plays raw float samples through the native audio engine.
 */
public class RawPlayer {

    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("sstcommon");
        System.loadLibrary("sstaudio");
    }

    // native handle. It is set zero after calling release.
    private long handle;

    /** Constructor

     * Prepares the native player.
     */
    public RawPlayer() {
        this.handle = this._prepare();
    }

    /**
     * 手動解放
     */
    public synchronized void release() {
        this._release(handle);
        this.handle = 0L;
    }

    /**
     * 音声再生
     */
    public int play(final float[] stereoSamples, final Runnable completion) {
        // Runs completion only while handle is non-zero, checked under the same lock release
        // takes, so a callback that arrives after release is dropped.
        final Runnable invokeCompletion = new Runnable() {
            @Override
            public void run() {
                synchronized (RawPlayer.this) {
                    if (handle != 0) {
                        completion.run();
                    }
                }
            }
        };

        int result = this._play(handle, stereoSamples, invokeCompletion);
        // A non-zero native result is logged and still returned to the caller.
        if(result != 0){
            Log.d("sst", "RawPlayer audio play error");
        }
        return result;
    }

    // Native初期化の結果
    public int initializationResult() {
        return _initializationResult(this.handle);
    }

    // JNI
    native int _initializationResult(long handle);

    native long _prepare();

    native int _play(long handle, final float[] stereoSamples, Runnable playCompletion);

    native void _release(long handle);
}
