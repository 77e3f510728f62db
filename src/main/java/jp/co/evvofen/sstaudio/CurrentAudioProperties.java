/*
 * Reads back the settings the native recorder and player are actually running with. It loads the
 * same native libraries but does not call AndroidBuild.ensureInitialized.
 */
package jp.co.evvofen.sstaudio;

/**
 *  AudioRecorderで動いているサンプリングレートの値を得る
 */
public class CurrentAudioProperties {

  static {
    System.loadLibrary("c++_shared");
    System.loadLibrary("sstcommon");
    System.loadLibrary("sstaudio");
  }

  public enum FormatType {
    Short,
    Float,
    Unknown
  };

  static public FormatType getRecorderFormatType() {
    int formatType = getRecorderFormatType_();
    // Native format codes here are 0 for short and 1 for float, unlike the 1 and 3 that
    // AudioProperties sends; any other value maps to Unknown.
    switch (formatType) {
      case 0:
        return FormatType.Short;
      case 1:
        return FormatType.Float;
      default:
        return FormatType.Unknown;
    }
  }

  /**
   * Same mapping as the recorder side.
   */
  static public FormatType getPlayerFormatType() {
    int formatType = getPlayerFormatType_();
    switch (formatType) {
      case 0:
        return FormatType.Short;
      case 1:
        return FormatType.Float;
      default:
        return FormatType.Unknown;
    }
  }

  // JNI
  public static native int getRecorderSamplingRate();
  public static native int getPlayerSamplingRate();
  public static native int getRecorderBufferSize();
  public static native int getPlayerBufferSize();
  public static native int getPlayerFormatType_();
  public static native int getRecorderFormatType_();
  public static native int getRecordingPreset();
}
