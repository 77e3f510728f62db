/*
 * Chooses recording and playback settings for the native audio library and pushes them into the
 * native side. The choice draws on device properties, the API level, the device model and a
 * DeviceAudioConfig override. Loading the class loads the native libraries and passes the SDK
 * level on once, but initialize must run before the native values are meaningful; RawRecorder's
 * Context constructor calls it. The remaining getters and setters forward directly to native
 * state, and the string helpers turn OpenSL and MediaRecorder codes into names for logging.
 */
package jp.co.evvofen.sstaudio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

/**
 * Query the Android audio properties and call the native.
 */
public class AudioProperties {

    static {
        // Loaded before any native method here is called; AndroidBuild.ensureInitialized comes
        // last because it calls a native method itself.
        System.loadLibrary("c++_shared");
        System.loadLibrary("sstcommon");
        System.loadLibrary("sstaudio");
        AndroidBuild.ensureInitialized();
    }

    /**
     * Guarded by the class lock through the synchronized initialize. It is set only after every
     * native setter has run, so a call that throws leaves it false and a later call retries.
     */
    private static Boolean initialized = false;
    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }

        // suggest sampling rate
        int suggestSamplingRate = 44100;
        AudioManager myAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String nativeParam = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // A missing property keeps 44100. A value other than 48000 or 44100, such as 32000, is
        // replaced by 44100, and a non-numeric value makes parseInt throw NumberFormatException
        // out of initialize.
        if ( nativeParam != null ) {
            // sampling rate exception process, if unexpected input
            suggestSamplingRate = Integer.parseInt(nativeParam);
            if(suggestSamplingRate != 48000 && suggestSamplingRate != 44100) {
                suggestSamplingRate = 44100;
            }
        }

        // suggest audio preset
        int suggestAudioPreset = 3; // SL_ANDROID_RECORDING_PRESET_VOICE_RECOGNITION
        // Android 7.0 はunprocessedを使う
        if (Build.VERSION.SDK_INT >= 24) {
            // parseBoolean yields false for a null or unrecognized property, so preset 5 is chosen
            // only when the device reports true.
            if (Boolean.parseBoolean(
                    myAudioMgr.getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED))) {
                suggestAudioPreset = 5; // SL_ANDROID_RECORDING_PRESET_UNPROCESSED
            }
        }

        // suggest audio sampling format
        //
        // Float on Android 5.0 (Lollipop) and later, short on earlier versions.
        int suggestSamplingFormat = 3; // ENCODING_FORMAT_FLOAT
        // Format 3 is float and 1 is short, as the inline notes give; API levels below 21 always
        // get short.
        if (Build.VERSION.SDK_INT >= 21) {
            // 機種ごとの再生サンプリングフォーマットをハードコード
            if (Build.MODEL != null) {
                // Only the listed models change here, using float on API 21 to 25 and short on 26
                // and later; all other models keep float.
                switch (Build.MODEL) {
                    case "SO-03J":
                    case "SOV35":
                    case "602SO":
                        // SO-03J, SOV35, 602SOはAndroid 8以降でshortを使用する
                        if(Build.VERSION.SDK_INT >= 26) {
                            suggestSamplingFormat = 1; // ENCODING_FORMAT_SHORT;
                        } else {
                            suggestSamplingFormat = 3; // ENCODING_FORMAT_FLOAT;
                        }
                        break;
                    default:
                        break;
                }
            }

        } else { // Since Android SDK 4.4 (KitKat) or earlier
            suggestSamplingFormat = 1; // ENCODING_FORMAT_SHORT
        }

        // A value of -1 in a config field means no override. voiceFlag takes precedence, and
        // audioSource is mapped only when voiceFlag is -1: audioSource VOICE_COMMUNICATION with
        // voiceFlag -1 gives preset 4.
        DeviceAudioConfig config = DeviceAudioConfig.getInstance();
        if (config.sampleRate != -1) {
            suggestSamplingRate = config.sampleRate;
        }
        if (config.voiceFlag != -1) {
            suggestAudioPreset = config.voiceFlag;
        } else {
            if (config.audioSource != -1) {
                suggestAudioPreset = mapRecordingPreset(config.audioSource);
            }
        }

        // All four values go to the native side in one pass, and the buffer size is always 256
        // here, whatever the device.
        setSampleRate(suggestSamplingRate);
        setBufferSize( 256 );
        setAudioPreset(suggestAudioPreset);
        setSamplingFormatTypes_(suggestSamplingFormat);

        initialized = true;
    }

    public static int getSampleRate() {
        return getSampleRate_();
    }

    public static void setSampleRate(int sampleRate) {
        setSampleRate_(sampleRate);
    }

    public static int getBufferSize() {
        return getBufferSize_();
    }

    public static void setBufferSize(int bufferSize) {
        setBufferSize_(bufferSize);
    }

    public static int getAudioPreset() {
        return getRecordingPreset_();
    }

    public static void setAudioPreset(int recordingPreset) { setRecordingPreset_(recordingPreset); }

    /**
     * Reads the native sample rate and buffer size, so the logged values reflect initialize only
     * if it has already run.
     */
    public static void log(Context context) {
        Log.d("sigma", "output samplerate : " + AudioProperties.getSampleRate() +
                ", bufferSize_ : " + AudioProperties.getBufferSize());

        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        Log.d("sigma", "PROPERTY_OUTPUT_FRAMES_PER_BUFFER : " +
                audioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER));

        if (Build.VERSION.SDK_INT >= 23) { //Android SDK 6.0 or later
            Log.d("sigma", "support near ultra mic : " +
                    audioMgr.getProperty(AudioManager.PROPERTY_SUPPORT_MIC_NEAR_ULTRASOUND) +
                    ", speaker : " +
                    audioMgr.getProperty(AudioManager.PROPERTY_SUPPORT_SPEAKER_NEAR_ULTRASOUND));
        }

        if (Build.VERSION.SDK_INT >= 24) { //Android SDK 7.0 or later
            Log.d("sigma", "support audio source unprocessed : " +
                    audioMgr.getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED));
        }
    }

    /**
     *
     * @param audioSource param of MediaRecorder.AudioSource
     * @return description of audioSource
     */
    public static String MediaRecorderAudioSourceToShortString(int audioSource) {
        // Any code not listed returns "?".
        switch (audioSource) {
            case MediaRecorder.AudioSource.DEFAULT:
                return "DEFAULT";
            case MediaRecorder.AudioSource.MIC:
                return "MIC";
            case MediaRecorder.AudioSource.VOICE_DOWNLINK:
                return "VOICE_DOWNLINK";
            case MediaRecorder.AudioSource.VOICE_UPLINK:
                return "VOICE_UPLINK";
            case MediaRecorder.AudioSource.VOICE_CALL:
                return "VOICE_CALL";
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                return "VOICE_COMMUNICATION";
            case MediaRecorder.AudioSource.VOICE_RECOGNITION:
                return "VOICE_RECOGNITION";
            case MediaRecorder.AudioSource.CAMCORDER:
                return "CAMCORDER";
            case MediaRecorder.AudioSource.REMOTE_SUBMIX:
                return "REMOTE_SUBMIX";
            case MediaRecorder.AudioSource.UNPROCESSED:
                return "UNPROCESSED";
            default:
                return "?";
        }
    }

    /**
     * Covers the OpenSL presets 0 to 5 used elsewhere in this class; any other value gives "?".
     */
    public static String OpenSLRecordingPresetToShortString(int voiceFlag) {
        switch (voiceFlag) {
            case 0:
                // SL_ANDROID_RECORDING_PRESET_NONE
                return "NONE";
            case 1:
                // SL_ANDROID_RECORDING_PRESET_GENERIC
                return "GENERIC";
            case 2:
                // SL_ANDROID_RECORDING_PRESET_CAMCORDER
                return "CAMCORDER";
            case 3:
                // SL_ANDROID_RECORDING_PRESET_VOICE_RECOGNITION
                return "VOICE_RECOGNITION";
            case 4:
                // SL_ANDROID_RECORDING_PRESET_VOICE_COMMUNICATION
                return "VOICE_COMMUNICATION";
            case 5:
                // SL_ANDROID_RECORDING_PRESET_UNPROCESSED
                return "UNPROCESSED";
            default:
                return "?";
        }
    }

    /**
     * デバイス依存の録音モード。
     * @param audioSource AudioSource
     * @return OpenSL RecordingPreset
     */
    static int mapRecordingPreset(int audioSource) {
        // Only four sources have a dedicated preset; DEFAULT, MIC and every other source fall back
        // to 1.
        switch (audioSource) {
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                // SL_ANDROID_RECORDING_PRESET_VOICE_COMMUNICATION
                return 4;
            case MediaRecorder.AudioSource.VOICE_RECOGNITION:
                // SL_ANDROID_RECORDING_PRESET_VOICE_RECOGNITION
                return 3;
            case MediaRecorder.AudioSource.CAMCORDER:
                // SL_ANDROID_RECORDING_PRESET_CAMCORDER
                return 2;
            case MediaRecorder.AudioSource.UNPROCESSED:
                // SL_ANDROID_RECORDING_PRESET_UNPROCESSED
                return 5;
            default:
                // SL_ANDROID_RECORDING_PRESET_GENERIC
                return 1;
        }
    }

    // JNI
    private static native int getSampleRate_();
    private static native int getBufferSize_();
    private static native int getRecordingPreset_();
    private static native void setRecordingPreset_(int recordingPreset);
    private static native void setSampleRate_(int sampleRate);
    private static native void setBufferSize_(int bufferSize);
    /**
     * Receives 1 for short or 3 for float, the codes chosen in initialize.
     */
    private static native void setSamplingFormatTypes_(int samplingFormatTypes);
}
