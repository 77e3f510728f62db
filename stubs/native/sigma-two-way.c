/*
 * Stand-in for the native sigma-two-way library (the sound modem on the audio device), which
 * can't be had here. Instead of a microphone it listens to a file, and instead of a speaker it
 * writes to one:
 *   -Dsigma.twoway.heard=FILE   frames heard, in hex, one a line; lines added while it listens
 *                               are heard too, until stop
 *   -Dsigma.twoway.played=FILE  each response played is appended there as a hex line
 * The audio level is the mean loudness of the last frame heard, its bytes taken as 8-bit samples.
 */
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <unistd.h>

#include "stub_support.h"

typedef struct {
    JavaVM *vm;
    jobject callback;
    jint sample_rate;
    FILE *heard;
    pthread_t listener;
    volatile int listening;
    volatile float level;
} modem;

static int hex_digit(char c) {
    return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10
            : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
}

/* Hands one heard line, as bytes, to callback.callback(byte[]). */
static void hear(JNIEnv *env, modem *m, const char *line) {
    jbyte bytes[512];
    jsize length = 0;
    float loudness = 0;
    for (const char *p = line; hex_digit(p[0]) >= 0 && hex_digit(p[1]) >= 0 && length < 512; p += 2) {
        bytes[length] = (jbyte) (hex_digit(p[0]) << 4 | hex_digit(p[1]));
        loudness += (bytes[length] < 0 ? -bytes[length] : bytes[length]) / 128.0f;
        length++;
    }
    if (length == 0) {
        return;
    }
    m->level = loudness / length;
    jbyteArray frame = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, frame, 0, length, bytes);
    jclass type = (*env)->GetObjectClass(env, m->callback);
    (*env)->CallVoidMethod(env, m->callback, (*env)->GetMethodID(env, type, "callback", "([B)V"), frame);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, frame);
    (*env)->DeleteLocalRef(env, type);
}

static void *listen_to_file(void *arg) {
    modem *m = arg;
    JNIEnv *env;
    (*m->vm)->AttachCurrentThread(m->vm, (void **) &env, NULL);
    char line[1100];
    while (m->listening) {
        if (fgets(line, sizeof line, m->heard) != NULL) {
            hear(env, m, line);
        } else {
            clearerr(m->heard);
            usleep(10000);
        }
    }
    (*m->vm)->DetachCurrentThread(m->vm);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_jp_co_evvofen_sigma_twoway_SigmaTwoWayInternal_prepare_1(JNIEnv *env, jobject self, jobject callback, jint rate) {
    modem *m = calloc(1, sizeof(modem));
    (*env)->GetJavaVM(env, &m->vm);
    m->callback = (*env)->NewGlobalRef(env, callback);
    m->sample_rate = rate;
    return (jlong) (intptr_t) m;
}

/* Starts listening; a heard-frames file that can't be read is a device that fails to start. */
JNIEXPORT jint JNICALL Java_jp_co_evvofen_sigma_twoway_SigmaTwoWayInternal_start_1(JNIEnv *env, jobject self, jlong handle) {
    modem *m = (modem *) (intptr_t) handle;
    if (m->listening) {
        return 0;
    }
    m->heard = stub_open(env, "sigma.twoway.heard", "r");
    if (m->heard == NULL) {
        return -1;
    }
    m->listening = 1;
    pthread_create(&m->listener, NULL, listen_to_file, m);
    return 0;
}

JNIEXPORT void JNICALL Java_jp_co_evvofen_sigma_twoway_SigmaTwoWayInternal_stop_1(JNIEnv *env, jobject self, jlong handle) {
    modem *m = (modem *) (intptr_t) handle;
    if (m->listening) {
        m->listening = 0;
        pthread_join(m->listener, NULL);
        fclose(m->heard);
    }
}

JNIEXPORT jfloat JNICALL Java_jp_co_evvofen_sigma_twoway_SigmaTwoWayInternal_audioLevel_1(JNIEnv *env, jobject self, jlong handle) {
    return ((modem *) (intptr_t) handle)->level;
}

JNIEXPORT jint JNICALL Java_jp_co_evvofen_sigma_twoway_SigmaTwoWayInternal_playResponseData_1(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jobject callback) {
    FILE *played = stub_open(env, "sigma.twoway.played", "a");
    if (played == NULL) {
        return -1;
    }
    jsize length = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    for (jsize i = 0; i < length; i++) {
        fprintf(played, "%02x", (uint8_t) bytes[i]);
    }
    fputc('\n', played);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    fclose(played);
    stub_run(env, callback);
    return 0;
}

JNIEXPORT void JNICALL Java_jp_co_evvofen_sigma_twoway_SigmaTwoWayInternal_release_1(JNIEnv *env, jobject self, jlong handle) {
    modem *m = (modem *) (intptr_t) handle;
    Java_jp_co_evvofen_sigma_twoway_SigmaTwoWayInternal_stop_1(env, self, handle);
    (*env)->DeleteGlobalRef(env, m->callback);
    free(m);
}
