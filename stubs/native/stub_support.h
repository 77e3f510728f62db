/*
 * Shared by the stand-in native libraries (see sstaudio.c and sigma-two-way.c): reads a Java
 * system property, which is how the stand-ins are told which files to hear from and play to.
 */
#ifndef STUB_SUPPORT_H
#define STUB_SUPPORT_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* The property's value as a new C string (free it), or NULL when it is not set. */
static char *stub_property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, name));
    if (value == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

/* Opens the file that the property names, or returns NULL. */
static FILE *stub_open(JNIEnv *env, const char *property, const char *mode) {
    char *path = stub_property(env, property);
    FILE *file = path == NULL ? NULL : fopen(path, mode);
    free(path);
    return file;
}

/* Runs a java.lang.Runnable on the calling thread. */
static void stub_run(JNIEnv *env, jobject runnable) {
    jclass type = (*env)->GetObjectClass(env, runnable);
    (*env)->CallVoidMethod(env, runnable, (*env)->GetMethodID(env, type, "run", "()V"));
}

#endif
