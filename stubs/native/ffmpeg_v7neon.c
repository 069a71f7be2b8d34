/*
 * Stand-in for libffmpeg_v7neon.so, the ffmpeg build that libanchor3jni_v7neon links against.
 * No Java class binds natives to it (Anchor3JNILib's natives live in the anchor3jni library);
 * NativeLibManager and MReliPlayerActivity only load it first. So it only has to exist and load:
 * JNI_OnLoad prints one line through Java's System.out and reports the JNI version.
 */
#include <jni.h>

jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return JNI_VERSION_1_6;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jfieldID outf = (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, sys, outf);
    jclass psc = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, psc, "println", "(Ljava/lang/String;)V");
    jstring s = (*env)->NewStringUTF(env, "[ffmpeg] loaded (stand-in, no natives)");
    (*env)->CallVoidMethod(env, out, println, s);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    return JNI_VERSION_1_6;
}
