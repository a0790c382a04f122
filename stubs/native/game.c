/*
 * Stand-in for the native game library (libcocos2dcpp.so), which is not rebuilt here. It exports
 * the four callbacks that PlatformSDK declares native and prints each call with its arguments;
 * the last call is also kept in the Java system property "game.library.lastCall".
 * The build compiles it with gcc for this machine and the update server's sample serves it zipped
 * as the so package, so that AppActivity loads a real library.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *call) {
    printf("game library: %s\n", call);
    fflush(stdout);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID setProperty = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, system, setProperty,
            (*env)->NewStringUTF(env, "game.library.lastCall"), (*env)->NewStringUTF(env, call));
}

/* Writes "name(number, \"text\")", or null for a null string, into buf. */
static void format_call(JNIEnv *env, char *buf, size_t size, const char *name, int number, jstring text) {
    if (text == NULL) {
        snprintf(buf, size, "%s(%d, null)", name, number);
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(buf, size, "%s(%d, \"%s\")", name, number, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onPayResult(JNIEnv *env, jclass cls, jint payPlat, jstring orderInfo) {
    char buf[1024];
    format_call(env, buf, sizeof(buf), "onPayResult", payPlat, orderInfo);
    report(env, buf);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onWechatAuthResult(JNIEnv *env, jclass cls, jint result, jstring code) {
    char buf[1024];
    format_call(env, buf, sizeof(buf), "onWechatAuthResult", result, code);
    report(env, buf);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onWeChatShare(JNIEnv *env, jclass cls, jboolean isSuccess) {
    report(env, isSuccess ? "onWeChatShare(true)" : "onWeChatShare(false)");
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onLocalIP(JNIEnv *env, jclass cls, jstring netIp) {
    char buf[1024];
    const char *chars = netIp == NULL ? NULL : (*env)->GetStringUTFChars(env, netIp, NULL);
    snprintf(buf, sizeof(buf), "onLocalIP(\"%s\")", chars == NULL ? "" : chars);
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, netIp, chars);
    }
    report(env, buf);
}
