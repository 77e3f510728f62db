/*
 * Stand-in for the native sstaudio library (the audio device: OpenSL ES recording and playback),
 * which can't be had here. It keeps the audio properties that Java sets, "records" raw samples
 * from a file and "plays" samples into a file:
 *   -Dsstaudio.recorder.input=FILE  little-endian float32 mono samples that RawRecorder hears
 *   -Dsstaudio.player.output=FILE   RawPlayer appends what it plays there, as float32 samples
 */
#include <stdio.h>
#include <stdint.h>

#include "stub_support.h"

#define FORMAT_SHORT 1
#define FORMAT_FLOAT 3

static int sdk_level;
static int sample_rate = 44100;
static int buffer_size = 256;
static int recording_preset = 3;
static int sampling_format = FORMAT_FLOAT;

JNIEXPORT void JNICALL Java_jp_co_evvofen_sstaudio_AndroidBuild_initialize(JNIEnv *env, jclass c, jint sdk) {
    sdk_level = sdk;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_AudioProperties_getSampleRate_1(JNIEnv *env, jclass c) {
    return sample_rate;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_AudioProperties_getBufferSize_1(JNIEnv *env, jclass c) {
    return buffer_size;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_AudioProperties_getRecordingPreset_1(JNIEnv *env, jclass c) {
    return recording_preset;
}

JNIEXPORT void JNICALL Java_jp_co_evvofen_sstaudio_AudioProperties_setRecordingPreset_1(JNIEnv *env, jclass c, jint preset) {
    recording_preset = preset;
}

JNIEXPORT void JNICALL Java_jp_co_evvofen_sstaudio_AudioProperties_setSampleRate_1(JNIEnv *env, jclass c, jint rate) {
    sample_rate = rate;
}

JNIEXPORT void JNICALL Java_jp_co_evvofen_sstaudio_AudioProperties_setBufferSize_1(JNIEnv *env, jclass c, jint size) {
    buffer_size = size;
}

JNIEXPORT void JNICALL Java_jp_co_evvofen_sstaudio_AudioProperties_setSamplingFormatTypes_1(JNIEnv *env, jclass c, jint format) {
    sampling_format = format;
}

/* CurrentAudioProperties' format type: 0 short, 1 float, 2 unknown. */
static jint format_type(void) {
    return sampling_format == FORMAT_SHORT ? 0 : sampling_format == FORMAT_FLOAT ? 1 : 2;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_CurrentAudioProperties_getRecorderSamplingRate(JNIEnv *env, jclass c) {
    return sample_rate;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_CurrentAudioProperties_getPlayerSamplingRate(JNIEnv *env, jclass c) {
    return sample_rate;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_CurrentAudioProperties_getRecorderBufferSize(JNIEnv *env, jclass c) {
    return buffer_size;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_CurrentAudioProperties_getPlayerBufferSize(JNIEnv *env, jclass c) {
    return buffer_size;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_CurrentAudioProperties_getPlayerFormatType_1(JNIEnv *env, jclass c) {
    return format_type();
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_CurrentAudioProperties_getRecorderFormatType_1(JNIEnv *env, jclass c) {
    return format_type();
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_CurrentAudioProperties_getRecordingPreset(JNIEnv *env, jclass c) {
    return recording_preset;
}

/* ---- RawRecorder ---- */

typedef struct {
    int sample_rate;
    int voice_flag;
    FILE *input;
} recorder;

JNIEXPORT jlong JNICALL Java_jp_co_evvofen_sstaudio_RawRecorder__1prepare(JNIEnv *env, jobject self, jint rate, jint flag) {
    recorder *r = calloc(1, sizeof(recorder));
    r->sample_rate = rate;
    r->voice_flag = flag;
    return (jlong) (intptr_t) r;
}

JNIEXPORT jlong JNICALL Java_jp_co_evvofen_sstaudio_RawRecorder__1startRecord(JNIEnv *env, jobject self, jlong handle) {
    recorder *r = (recorder *) (intptr_t) handle;
    if (r->input == NULL) {
        r->input = stub_open(env, "sstaudio.recorder.input", "rb");
    }
    return r->input == NULL ? -1 : 0;
}

JNIEXPORT void JNICALL Java_jp_co_evvofen_sstaudio_RawRecorder__1stopRecord(JNIEnv *env, jobject self, jlong handle) {
    recorder *r = (recorder *) (intptr_t) handle;
    if (r->input != NULL) {
        fclose(r->input);
        r->input = NULL;
    }
}

JNIEXPORT void JNICALL Java_jp_co_evvofen_sstaudio_RawRecorder__1release(JNIEnv *env, jobject self, jlong handle) {
    Java_jp_co_evvofen_sstaudio_RawRecorder__1stopRecord(env, self, handle);
    free((recorder *) (intptr_t) handle);
}

/* RawRecorder's type: 0 float, 1 int16, as the sampling format was set. */
JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_RawRecorder__1getType(JNIEnv *env, jobject self, jlong handle) {
    return sampling_format == FORMAT_FLOAT ? 0 : 1;
}

/* The next buffer of heard samples, as float32 or int16 bytes; empty once the input is used up. */
static jbyteArray next_buffer(JNIEnv *env, jlong handle, int as_int16) {
    recorder *r = (recorder *) (intptr_t) handle;
    float samples[buffer_size];
    size_t count = r->input == NULL ? 0 : fread(samples, sizeof(float), buffer_size, r->input);
    jbyteArray bytes = (*env)->NewByteArray(env, count * (as_int16 ? 2 : 4));
    if (as_int16) {
        int16_t pcm[count > 0 ? count : 1];
        for (size_t i = 0; i < count; i++) {
            float s = samples[i] > 1 ? 1 : samples[i] < -1 ? -1 : samples[i];
            pcm[i] = (int16_t) (s * 32767);
        }
        (*env)->SetByteArrayRegion(env, bytes, 0, count * 2, (jbyte *) pcm);
    } else {
        (*env)->SetByteArrayRegion(env, bytes, 0, count * 4, (jbyte *) samples);
    }
    return bytes;
}

JNIEXPORT jbyteArray JNICALL Java_jp_co_evvofen_sstaudio_RawRecorder_getFloatBytes(JNIEnv *env, jobject self, jlong handle) {
    return next_buffer(env, handle, 0);
}

JNIEXPORT jbyteArray JNICALL Java_jp_co_evvofen_sstaudio_RawRecorder_getInt16Bytes(JNIEnv *env, jobject self, jlong handle) {
    return next_buffer(env, handle, 1);
}

/* ---- RawPlayer ---- */

JNIEXPORT jlong JNICALL Java_jp_co_evvofen_sstaudio_RawPlayer__1prepare(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) calloc(1, 1);
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_RawPlayer__1initializationResult(JNIEnv *env, jobject self, jlong handle) {
    return handle == 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sstaudio_RawPlayer__1play(JNIEnv *env, jobject self, jlong handle, jfloatArray samples, jobject completion) {
    FILE *output = stub_open(env, "sstaudio.player.output", "ab");
    if (output == NULL) {
        return -1;
    }
    jsize count = (*env)->GetArrayLength(env, samples);
    jfloat *values = (*env)->GetFloatArrayElements(env, samples, NULL);
    fwrite(values, sizeof(jfloat), count, output);
    (*env)->ReleaseFloatArrayElements(env, samples, values, JNI_ABORT);
    fclose(output);
    stub_run(env, completion);
    return 0;
}

JNIEXPORT void JNICALL Java_jp_co_evvofen_sstaudio_RawPlayer__1release(JNIEnv *env, jobject self, jlong handle) {
    free((void *) (intptr_t) handle);
}
