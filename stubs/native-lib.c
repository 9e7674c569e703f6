/*
 * Stand-in for the app's missing JNI library "native-lib". The real library hides the app's server
 * addresses and keys; this one hides nothing. Every getter is derived from one setting: the Java
 * system property "backend.url" (else the environment variable BACKEND_URL, else the backend
 * stand-in on this machine, http://127.0.0.1:8089/), and the token from "backend.token" /
 * BACKEND_TOKEN (else "local-token").
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void setting(JNIEnv *env, const char *prop, const char *var, const char *def, char *out, size_t n) {
    const char *value = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring result = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, prop));
    if (result != NULL) {
        value = (*env)->GetStringUTFChars(env, result, NULL);
        snprintf(out, n, "%s", value);
        (*env)->ReleaseStringUTFChars(env, result, value);
        return;
    }
    value = getenv(var);
    snprintf(out, n, "%s", value != NULL && *value ? value : def);
}

static jstring url(JNIEnv *env, const char *path) {
    char base[512], full[1024];
    setting(env, "backend.url", "BACKEND_URL", "http://127.0.0.1:8089/", base, sizeof base);
    snprintf(full, sizeof full, "%s%s", base, path);
    return (*env)->NewStringUTF(env, full);
}

static jstring token(JNIEnv *env) {
    char value[256];
    setting(env, "backend.token", "BACKEND_TOKEN", "local-token", value, sizeof value);
    return (*env)->NewStringUTF(env, value);
}

#define GETTER(cls, name, body) \
    JNIEXPORT jstring JNICALL Java_##cls##_##name(JNIEnv *env, jclass c) { return body; }

/* app.CustomApp */
GETTER(app_CustomApp, get, token(env))
GETTER(app_CustomApp, getT, token(env))
GETTER(app_CustomApp, getDo, url(env, ""))
GETTER(app_CustomApp, getUpd, url(env, "api/update"))
GETTER(app_CustomApp, getPri, url(env, "pages/privacy"))
GETTER(app_CustomApp, getTerm, url(env, "pages/terms"))
GETTER(app_CustomApp, getStandard, url(env, "pages/standard"))
GETTER(app_CustomApp, getCount, url(env, "api/status"))

/* com.belrerix.likeevideodownloader.MyApplication */
GETTER(com_belrerix_likeevideodownloader_MyApplication, get, token(env))
GETTER(com_belrerix_likeevideodownloader_MyApplication, getT, token(env))
GETTER(com_belrerix_likeevideodownloader_MyApplication, getDo, url(env, ""))
GETTER(com_belrerix_likeevideodownloader_MyApplication, getCount, url(env, "api/status"))
GETTER(com_belrerix_likeevideodownloader_MyApplication, getPr, url(env, "pages/privacy"))
GETTER(com_belrerix_likeevideodownloader_MyApplication, getTknStatus, url(env, "api/token_status"))
GETTER(com_belrerix_likeevideodownloader_MyApplication, getUp, url(env, "api/update"))
