/* Stand-in for the game's native engine, which is not part of this project: each native method of
   com.selrarix.bruiser.towerbruiser writes its name and argument to the Android log, tag "engine". */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_selrarix_bruiser_towerbruiser_nativeupdatekey(JNIEnv *env, jclass c, jstring key)
{
	const char *chars = (*env)->GetStringUTFChars(env, key, NULL);
	char text[1024];
	snprintf(text, sizeof text, "nativeupdatekey %s", chars);
	(*env)->ReleaseStringUTFChars(env, key, chars);
	say(env, text);
}

JNIEXPORT void JNICALL Java_com_selrarix_bruiser_towerbruiser_nativeKeyboardState(JNIEnv *env, jclass c, jboolean visible)
{
	say(env, visible ? "nativeKeyboardState true" : "nativeKeyboardState false");
}

JNIEXPORT void JNICALL Java_com_selrarix_bruiser_towerbruiser_nativeKeyBack(JNIEnv *env, jclass c, jint keyback)
{
	char text[64];
	snprintf(text, sizeof text, "nativeKeyBack %d", (int)keyback);
	say(env, text);
}

JNIEXPORT void JNICALL Java_com_selrarix_bruiser_towerbruiser_nativePause(JNIEnv *env, jclass c) { say(env, "nativePause"); }
JNIEXPORT void JNICALL Java_com_selrarix_bruiser_towerbruiser_nativeResume(JNIEnv *env, jclass c) { say(env, "nativeResume"); }
JNIEXPORT void JNICALL Java_com_selrarix_bruiser_towerbruiser_nativeStop(JNIEnv *env, jclass c) { say(env, "nativeStop"); }
JNIEXPORT void JNICALL Java_com_selrarix_bruiser_towerbruiser_nativeRestart(JNIEnv *env, jclass c) { say(env, "nativeRestart"); }
JNIEXPORT void JNICALL Java_com_selrarix_bruiser_towerbruiser_nativeMenu(JNIEnv *env, jclass c) { say(env, "nativeMenu"); }
