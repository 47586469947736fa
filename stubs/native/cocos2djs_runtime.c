/*
 * Stand-in for the native Cocos engine library libcocos2djs_runtime.so (not rebuilt here).
 * Built for the host by the Maven build (gcc, into target/native) and loaded by the project's own
 * CocosGameCoreHandleImpl through System.loadLibrary. Each native method that the project's JNI
 * classes declare is forwarded, with its arguments unchanged, to a static method of
 * com.cocos.game.NativeEngine (stubs/), named <Class>_<method>, whose first parameter is the
 * calling object (or class, for static methods).
 */
#include <jni.h>
#include <stddef.h>

#define ENGINE "com/cocos/game/NativeEngine"

static jclass engine(JNIEnv *env) {
    return (*env)->FindClass(env, ENGINE);
}

#define FWD_VOID(NAME, SIG, ...)                                                        \
    do {                                                                                \
        jclass c = engine(env);                                                         \
        if (c == NULL) return;                                                          \
        jmethodID m = (*env)->GetStaticMethodID(env, c, NAME, SIG);                     \
        if (m == NULL) return;                                                          \
        (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__);                           \
    } while (0)

#define FWD_OBJECT(NAME, SIG, ...)                                                      \
    do {                                                                                \
        jclass c = engine(env);                                                         \
        if (c == NULL) return NULL;                                                     \
        jmethodID m = (*env)->GetStaticMethodID(env, c, NAME, SIG);                     \
        if (m == NULL) return NULL;                                                     \
        return (*env)->CallStaticObjectMethod(env, c, m, __VA_ARGS__);                  \
    } while (0)

#define O "Ljava/lang/Object;"
#define S "Ljava/lang/String;"

/* com.cocos.game.CustomCommandJNI */
JNIEXPORT void JNICALL Java_com_cocos_game_CustomCommandJNI_NativeInit(JNIEnv *env, jclass self) {
    FWD_VOID("CustomCommandJNI_NativeInit", "(" O ")V", self);
}
JNIEXPORT void JNICALL Java_com_cocos_game_CustomCommandJNI_nativeCreate(JNIEnv *env, jobject self, jlong ptr) {
    FWD_VOID("CustomCommandJNI_nativeCreate", "(" O "J)V", self, ptr);
}
JNIEXPORT void JNICALL Java_com_cocos_game_CustomCommandJNI_nativeDestroy(JNIEnv *env, jobject self, jlong ptr) {
    FWD_VOID("CustomCommandJNI_nativeDestroy", "(" O "J)V", self, ptr);
}
JNIEXPORT void JNICALL Java_com_cocos_game_CustomCommandJNI_NativeOnCallCustomCommandComplete(
        JNIEnv *env, jobject self, jlong ptr, jint pid, jboolean success, jobject bundle, jstring err) {
    FWD_VOID("CustomCommandJNI_NativeOnCallCustomCommandComplete", "(" O "JIZLandroid/os/Bundle;" S ")V",
             self, ptr, pid, success, bundle, err);
}
JNIEXPORT jstring JNICALL Java_com_cocos_game_CustomCommandJNI_NativeOnRunScript(
        JNIEnv *env, jobject self, jlong ptr, jstring content, jobject ret) {
    FWD_OBJECT("CustomCommandJNI_NativeOnRunScript", "(" O "J" S O ")" S, self, ptr, content, ret);
}

/* com.cocos.game.GameAudioSessionJNI */
JNIEXPORT void JNICALL Java_com_cocos_game_GameAudioSessionJNI_NativeInit(JNIEnv *env, jclass self) {
    FWD_VOID("GameAudioSessionJNI_NativeInit", "(" O ")V", self);
}
JNIEXPORT void JNICALL Java_com_cocos_game_GameAudioSessionJNI_nativeCreate(JNIEnv *env, jobject self, jlong ptr) {
    FWD_VOID("GameAudioSessionJNI_nativeCreate", "(" O "J)V", self, ptr);
}
JNIEXPORT void JNICALL Java_com_cocos_game_GameAudioSessionJNI_nativeDestroy(JNIEnv *env, jobject self, jlong ptr) {
    FWD_VOID("GameAudioSessionJNI_nativeDestroy", "(" O "J)V", self, ptr);
}
JNIEXPORT void JNICALL Java_com_cocos_game_GameAudioSessionJNI_nativeComplete(
        JNIEnv *env, jobject self, jlong ptr, jboolean status, jstring reason) {
    FWD_VOID("GameAudioSessionJNI_nativeComplete", "(" O "JZ" S ")V", self, ptr, status, reason);
}
JNIEXPORT void JNICALL Java_com_cocos_game_GameAudioSessionJNI_nativeSetVolumeFactor(
        JNIEnv *env, jobject self, jlong ptr, jfloat value) {
    FWD_VOID("GameAudioSessionJNI_nativeSetVolumeFactor", "(" O "JF)V", self, ptr, value);
}
JNIEXPORT void JNICALL Java_com_cocos_game_GameAudioSessionJNI_nativeSetAudioSessionStartOptions(
        JNIEnv *env, jobject self, jlong ptr, jobjectArray codecs) {
    FWD_VOID("GameAudioSessionJNI_nativeSetAudioSessionStartOptions", "(" O "J[" S ")V", self, ptr, codecs);
}

/* com.cocos.game.ModuleHttpClientJNI */
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleHttpClientJNI_NativeInit(JNIEnv *env, jclass self) {
    FWD_VOID("ModuleHttpClientJNI_NativeInit", "(" O ")V", self);
}
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleHttpClientJNI_nativeOnRequestStart(JNIEnv *env, jobject self, jlong ctx) {
    FWD_VOID("ModuleHttpClientJNI_nativeOnRequestStart", "(" O "J)V", self, ctx);
}
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleHttpClientJNI_nativeOnResponseStart(
        JNIEnv *env, jobject self, jlong ctx, jstring statusLine, jint code, jstring reason, jobjectArray headers) {
    FWD_VOID("ModuleHttpClientJNI_nativeOnResponseStart", "(" O "J" S "I" S "[" S ")V",
             self, ctx, statusLine, code, reason, headers);
}
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleHttpClientJNI_nativeOnResponseContent(
        JNIEnv *env, jobject self, jlong ctx, jbyteArray content) {
    FWD_VOID("ModuleHttpClientJNI_nativeOnResponseContent", "(" O "J[B)V", self, ctx, content);
}
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleHttpClientJNI_nativeOnResponseProgress(
        JNIEnv *env, jobject self, jlong ctx, jlong total, jlong received) {
    FWD_VOID("ModuleHttpClientJNI_nativeOnResponseProgress", "(" O "JJJ)V", self, ctx, total, received);
}
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleHttpClientJNI_nativeOnResponseFailure(
        JNIEnv *env, jobject self, jlong ctx, jint kind, jstring message, jint curlCode) {
    FWD_VOID("ModuleHttpClientJNI_nativeOnResponseFailure", "(" O "JI" S "I)V", self, ctx, kind, message, curlCode);
}

/* com.cocos.game.ModuleRuntimeFontJNI */
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleRuntimeFontJNI_NativeInit(JNIEnv *env, jclass self) {
    FWD_VOID("ModuleRuntimeFontJNI_NativeInit", "(" O ")V", self);
}

/* com.cocos.game.ModuleLocalStorageJNI */
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleLocalStorageJNI_NativeInit(JNIEnv *env, jclass self) {
    FWD_VOID("ModuleLocalStorageJNI_NativeInit", "(" O ")V", self);
}
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleLocalStorageJNI_nativeCreate(JNIEnv *env, jobject self, jlong ptr) {
    FWD_VOID("ModuleLocalStorageJNI_nativeCreate", "(" O "J)V", self, ptr);
}
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleLocalStorageJNI_nativeDestroy(JNIEnv *env, jobject self, jlong ptr) {
    FWD_VOID("ModuleLocalStorageJNI_nativeDestroy", "(" O "J)V", self, ptr);
}

/* com.cocos.game.ModuleRuntimeVibrateJNI */
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleRuntimeVibrateJNI_NativeInit(JNIEnv *env, jclass self) {
    FWD_VOID("ModuleRuntimeVibrateJNI_NativeInit", "(" O ")V", self);
}
JNIEXPORT void JNICALL Java_com_cocos_game_ModuleRuntimeVibrateJNI_nativeVibrateCallComplete(
        JNIEnv *env, jclass self, jlong ptr, jboolean status, jlong duration) {
    FWD_VOID("ModuleRuntimeVibrateJNI_nativeVibrateCallComplete", "(" O "JZJ)V", self, ptr, status, duration);
}

/* com.cocos.game.CocosGameCoreHandleImpl */
JNIEXPORT jobjectArray JNICALL Java_com_cocos_game_CocosGameCoreHandleImpl_NativeGetFeatures(JNIEnv *env, jclass self) {
    FWD_OBJECT("CocosGameCoreHandleImpl_NativeGetFeatures", "(" O ")[" S, self);
}

/* com.cocos.game.LoopModelJNI */
JNIEXPORT void JNICALL Java_com_cocos_game_LoopModelJNI_jniOnTimeout(JNIEnv *env, jobject self, jlong ptr, jint timerId) {
    FWD_VOID("LoopModelJNI_jniOnTimeout", "(" O "JI)V", self, ptr, timerId);
}
JNIEXPORT void JNICALL Java_com_cocos_game_LoopModelJNI_jniOnNotifyAsync(JNIEnv *env, jobject self, jlong ptr) {
    FWD_VOID("LoopModelJNI_jniOnNotifyAsync", "(" O "J)V", self, ptr);
}
