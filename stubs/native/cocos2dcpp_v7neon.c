/*
 * Stand-in for libcocos2dcpp_v7neon.so, the app's native cocos2d-x engine (NativeLibManager loads it
 * by System.loadLibrary("cocos2dcpp_v7neon") when no downloaded copy exists). It has one function
 * for each native method of com.jalronor.android.activity.Cocos2dRootActivity,
 * com.jalronor.android.activity.Cocos2dView and com.jalronor.android.scene.SceneManager.
 *
 * It is an engine without pictures: it draws nothing and runs no scene scripts. It keeps a stack of
 * scene keys (bottom = home) and answers as the engine would:
 *   - LoadScene / LoadSceneWithOpenScene / OpenScene / OpenSceneWithTile put the key(s) on the stack,
 *     return true and call back OnNativeEvent(20,1,0,key) (Enter) then OnNativeEvent(20,2,0,key)
 *     (EnterDidFinish) on the activity that called Register(); the calls back are made during the
 *     native call, on the caller's thread (the app calls these on its "GL thread", the main thread);
 *   - BACK (Cocos2dView.nativeKeyDown(4)) and Destory pop the top scene: OnNativeEvent(7,0,0,key)
 *     for the popped key, then Enter and EnterDidFinish for the scene now on top. BACK with only the
 *     home scene left ends the engine as cocos2d-x does (CCDirector::end, then terminate): it calls
 *     terminateProcess() on the activity, which finishes it. The app lets BACK through to the engine
 *     on the home scene only on the second press of its two-press quit.
 *   - GetRunningSceneKey gives the top key (-1 with none), GetSceneType -1 with no scene, 0 while the
 *     home scene is on top, 1 while another scene is;
 *   - DataReady returns 1, SetLabelText and reloadWebVideoInfo true, BackToTab false, PlayLiveOverlay
 *     a new overlay id (1, 2, ...); the rest only record the call.
 * Each call is printed as one line with its arguments through Java's System.out (C's stdout is lost
 * under surefire), and so is each call back into Java.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_SCENES 1024
#define KEYCODE_BACK 4

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int scenes[MAX_SCENES];
static int depth = 0;
static int overlay_id = 0;
static jobject activity = NULL;         /* global ref to the Cocos2dRootActivity from Register() */
static jmethodID on_native_event = NULL; /* its OnNativeEvent(int,int,int,int) */
static jmethodID terminate_process = NULL; /* its terminateProcess() */

/* Prints one line through System.out.println. Skipped while a Java exception is pending. */
static void say(JNIEnv *env, const char *fmt, ...)
{
	va_list ap;
	int n;
	char *buf;
	const char *prefix = "[cocos2dcpp] ";
	size_t plen = strlen(prefix);
	jstring line;
	jclass sys, ps;
	jfieldID out_id;
	jobject out;
	jmethodID println;

	if ((*env)->ExceptionCheck(env))
		return;
	va_start(ap, fmt);
	n = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	if (n < 0)
		return;
	buf = malloc(plen + n + 1);
	if (buf == NULL)
		return;
	memcpy(buf, prefix, plen);
	va_start(ap, fmt);
	vsnprintf(buf + plen, n + 1, fmt, ap);
	va_end(ap);
	line = (*env)->NewStringUTF(env, buf);
	free(buf);
	if (line == NULL)
		return;
	sys = (*env)->FindClass(env, "java/lang/System");
	out_id = (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;");
	out = (*env)->GetStaticObjectField(env, sys, out_id);
	ps = (*env)->GetObjectClass(env, out);
	println = (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, line);
	(*env)->DeleteLocalRef(env, ps);
	(*env)->DeleteLocalRef(env, out);
	(*env)->DeleteLocalRef(env, sys);
	(*env)->DeleteLocalRef(env, line);
}

/* A Java string as printable text: "text" in quotes, or null. The caller frees it. */
static char *str(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;

	if (s == NULL)
		return strdup("null");
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return strdup("null");
	r = malloc(strlen(c) + 3);
	if (r != NULL)
		sprintf(r, "\"%s\"", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r != NULL ? r : strdup("null");
}

/* The stack as text, bottom first, e.g. "12345 34567". The caller frees it. */
static char *stack_text(void)
{
	char *r;
	size_t len = 0;
	int i;

	pthread_mutex_lock(&lock);
	r = malloc((size_t)depth * 12 + 1);
	if (r != NULL) {
		r[0] = '\0';
		for (i = 0; i < depth; i++)
			len += sprintf(r + len, i == 0 ? "%d" : " %d", scenes[i]);
	}
	pthread_mutex_unlock(&lock);
	return r != NULL ? r : strdup("?");
}

static void say_stack(JNIEnv *env)
{
	char *s = stack_text();
	say(env, "  scenes [%s]", s);
	free(s);
}

/* Calls OnNativeEvent on the registered activity, unless a Java exception is pending. */
static void send_event(JNIEnv *env, int evt, int arg1, int arg2, int key)
{
	if ((*env)->ExceptionCheck(env))
		return;
	if (activity == NULL || on_native_event == NULL) {
		say(env, "  (no activity registered) OnNativeEvent(%d, %d, %d, %d) not sent", evt, arg1, arg2, key);
		return;
	}
	say(env, "  -> OnNativeEvent(%d, %d, %d, %d)", evt, arg1, arg2, key);
	(*env)->CallVoidMethod(env, activity, on_native_event, evt, arg1, arg2, key);
}

/* Enter (20,1) then EnterDidFinish (20,2) for a scene that is now shown. */
static void enter_scene(JNIEnv *env, int key)
{
	send_event(env, 20, 1, 0, key);
	send_event(env, 20, 2, 0, key);
}

static int push_key(int key)
{
	int ok = 0;

	pthread_mutex_lock(&lock);
	if (depth < MAX_SCENES) {
		scenes[depth++] = key;
		ok = 1;
	}
	pthread_mutex_unlock(&lock);
	return ok;
}

/* The home scene is the bottom of the stack: a (re)load replaces it and keeps what is above. */
static void set_home_key(int key)
{
	pthread_mutex_lock(&lock);
	if (depth == 0)
		scenes[depth++] = key;
	else
		scenes[0] = key;
	pthread_mutex_unlock(&lock);
}

/* Pops the top scene unless only the home scene is left: event 7 for it, then the one below it
 * enters again. Returns whether a scene was popped. */
static int pop_scene(JNIEnv *env)
{
	int key, top;

	pthread_mutex_lock(&lock);
	if (depth <= 1) {
		pthread_mutex_unlock(&lock);
		return 0;
	}
	key = scenes[--depth];
	top = scenes[depth - 1];
	pthread_mutex_unlock(&lock);
	say_stack(env);
	send_event(env, 7, 0, 0, key);
	enter_scene(env, top);
	return 1;
}

/* ---------------- com.jalronor.android.activity.Cocos2dRootActivity ---------------- */

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_Destory(JNIEnv *env, jobject thiz)
{
	int popped;

	say(env, "Destory()");
	popped = pop_scene(env);
	return popped ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_Register(JNIEnv *env, jobject thiz)
{
	jclass cls;

	/* A new activity starts the engine afresh. */
	pthread_mutex_lock(&lock);
	depth = 0;
	overlay_id = 0;
	pthread_mutex_unlock(&lock);
	if (activity != NULL)
		(*env)->DeleteGlobalRef(env, activity);
	activity = (*env)->NewGlobalRef(env, thiz);
	cls = (*env)->GetObjectClass(env, thiz);
	terminate_process = (*env)->GetMethodID(env, cls, "terminateProcess", "()V");
	if (terminate_process == NULL)
		(*env)->ExceptionClear(env);
	on_native_event = (*env)->GetMethodID(env, cls, "OnNativeEvent", "(IIII)V");
	(*env)->DeleteLocalRef(env, cls);
	if (on_native_event == NULL) {
		(*env)->ExceptionClear(env);
		say(env, "Register() -> false (no OnNativeEvent(int,int,int,int))");
		return JNI_FALSE;
	}
	say(env, "Register() -> true");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_InitResPath(JNIEnv *env, jobject thiz, jstring indexCachePath, jint timeOffset, jstring logPath)
{
	char *a = str(env, indexCachePath), *b = str(env, logPath);
	say(env, "InitResPath(%s, %d, %s)", a, (int)timeOffset, b);
	free(a);
	free(b);
}

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_LoadScene(JNIEnv *env, jobject thiz, jstring url, jstring scenename, jint tag, jint timeout)
{
	/* Called as LoadScene(indexDir, "config.json", 0, homeSceneKey). */
	char *a = str(env, url), *b = str(env, scenename);
	say(env, "LoadScene(%s, %s, %d, %d) -> true", a, b, (int)tag, (int)timeout);
	free(a);
	free(b);
	set_home_key(timeout);
	say_stack(env);
	enter_scene(env, timeout);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_LoadSceneWithOpenScene(JNIEnv *env, jobject thiz, jstring scenename, jstring url, jint tag, jint timeout, jstring showScene, jint timeout2)
{
	/* Called as (indexDir, "config.json", 0, homeSceneKey, openSceneScript, openSceneKey). */
	char *a = str(env, scenename), *b = str(env, url), *c = str(env, showScene);
	say(env, "LoadSceneWithOpenScene(%s, %s, %d, %d, %s, %d) -> true", a, b, (int)tag, (int)timeout, c, (int)timeout2);
	free(a);
	free(b);
	free(c);
	set_home_key(timeout);
	if (!push_key(timeout2)) {
		say(env, "  scene stack full");
		return JNI_FALSE;
	}
	say_stack(env);
	enter_scene(env, timeout);
	enter_scene(env, timeout2);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_UpdateTileContent(JNIEnv *env, jobject thiz, jint sceneKey, jint tileStyle, jint tileIndex, jstring text1, jstring img1, jstring text2, jint boldtext1, jint keepOldImage)
{
	char *a = str(env, text1), *b = str(env, img1), *c = str(env, text2);
	say(env, "UpdateTileContent(%d, %d, %d, %s, %s, %s, %d, %d)", (int)sceneKey, (int)tileStyle, (int)tileIndex, a, b, c, (int)boldtext1, (int)keepOldImage);
	free(a);
	free(b);
	free(c);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_SetTimeString(JNIEnv *env, jobject thiz, jstring time)
{
	char *a = str(env, time);
	say(env, "SetTimeString(%s)", a);
	free(a);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_ShowLiveOverlay(JNIEnv *env, jobject thiz)
{
	say(env, "ShowLiveOverlay()");
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_HideLiveOverlay(JNIEnv *env, jobject thiz)
{
	say(env, "HideLiveOverlay()");
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_SetLiveOverlayTitle(JNIEnv *env, jobject thiz, jstring title)
{
	char *a = str(env, title);
	say(env, "SetLiveOverlayTitle(%s)", a);
	free(a);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_StopLiveOverlay(JNIEnv *env, jobject thiz, jint liveTaskTag)
{
	say(env, "StopLiveOverlay(%d)", (int)liveTaskTag);
}

JNIEXPORT jint JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_PlayLiveOverlay(JNIEnv *env, jobject thiz, jstring liveTaskTag)
{
	char *a = str(env, liveTaskTag);
	int id;

	pthread_mutex_lock(&lock);
	id = ++overlay_id;
	pthread_mutex_unlock(&lock);
	say(env, "PlayLiveOverlay(%s) -> %d", a, id);
	free(a);
	return id;
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_InitLiveOverlay(JNIEnv *env, jobject thiz, jint tag, jint top, jint height)
{
	say(env, "InitLiveOverlay(%d, %d, %d)", (int)tag, (int)top, (int)height);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_ShowIndexProgress(JNIEnv *env, jobject thiz, jstring text1)
{
	char *a = str(env, text1);
	say(env, "ShowIndexProgress(%s)", a);
	free(a);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_HideIndexProgress(JNIEnv *env, jobject thiz)
{
	say(env, "HideIndexProgress()");
}

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_SetLabelText(JNIEnv *env, jobject thiz, jint style, jint index, jstring label)
{
	char *a = str(env, label);
	say(env, "SetLabelText(%d, %d, %s) -> true", (int)style, (int)index, a);
	free(a);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_ShowNewTab(JNIEnv *env, jobject thiz, jint style, jint index)
{
	say(env, "ShowNewTab(%d, %d)", (int)style, (int)index);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_HideTile(JNIEnv *env, jobject thiz, jint style, jint index)
{
	say(env, "HideTile(%d, %d)", (int)style, (int)index);
}

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_activity_Cocos2dRootActivity_BackToTab(JNIEnv *env, jobject thiz)
{
	/* The home has no tab to go back to here, so the app shows its exit prompt. */
	say(env, "BackToTab() -> false");
	return JNI_FALSE;
}

/* ---------------- com.jalronor.android.activity.Cocos2dView ---------------- */

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_activity_Cocos2dView_nativeKeyDown(JNIEnv *env, jobject thiz, jint keyCode)
{
	int taken;

	if (keyCode == KEYCODE_BACK) {
		say(env, "nativeKeyDown(%d) (BACK)", (int)keyCode);
		if (pop_scene(env))
			return JNI_TRUE;
		/* Nothing to pop: the engine ends and the app quits. */
		if (activity == NULL || terminate_process == NULL) {
			say(env, "  BACK on the last scene; no activity with terminateProcess() registered");
			return JNI_FALSE;
		}
		say(env, "  -> terminateProcess()");
		(*env)->CallVoidMethod(env, activity, terminate_process);
		return JNI_TRUE;
	}
	/* D-pad 19-22, DPAD_CENTER 23, ENTER 66 and MENU 82 move or press inside the scene. */
	taken = (keyCode >= 19 && keyCode <= 23) || keyCode == 66 || keyCode == 82;
	say(env, "nativeKeyDown(%d) -> %s", (int)keyCode, taken ? "true" : "false");
	return taken ? JNI_TRUE : JNI_FALSE;
}

/* ---------------- com.jalronor.android.scene.SceneManager ---------------- */

JNIEXPORT jint JNICALL Java_com_jalronor_android_scene_SceneManager_DataReady(JNIEnv *env, jobject thiz, jlong l, jint i, jint j, jint k, jstring json, jint i1)
{
	char *a = str(env, json);
	say(env, "DataReady(%lld, %d, %d, %d, %s, %d) -> 1", (long long)l, (int)i, (int)j, (int)k, a, (int)i1);
	free(a);
	return 1;
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_episodeFocusChanged(JNIEnv *env, jobject thiz, jint index)
{
	say(env, "episodeFocusChanged(%d)", (int)index);
}

JNIEXPORT jint JNICALL Java_com_jalronor_android_scene_SceneManager_GetRunningSceneKey(JNIEnv *env, jobject thiz)
{
	int key;

	pthread_mutex_lock(&lock);
	key = depth > 0 ? scenes[depth - 1] : -1;
	pthread_mutex_unlock(&lock);
	say(env, "GetRunningSceneKey() -> %d", key);
	return key;
}

JNIEXPORT jint JNICALL Java_com_jalronor_android_scene_SceneManager_GetSceneType(JNIEnv *env, jobject thiz)
{
	int type;

	pthread_mutex_lock(&lock);
	type = depth == 0 ? -1 : (depth == 1 ? 0 : 1);
	pthread_mutex_unlock(&lock);
	say(env, "GetSceneType() -> %d", type);
	return type;
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_ImageReady(JNIEnv *env, jobject thiz, jint i, jint j, jint k, jint l, jstring path)
{
	char *a = str(env, path);
	say(env, "ImageReady(%d, %d, %d, %d, %s)", (int)i, (int)j, (int)k, (int)l, a);
	free(a);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_KeyActionUp(JNIEnv *env, jobject thiz, jint keyValue)
{
	say(env, "KeyActionUp(%d)", (int)keyValue);
}

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_scene_SceneManager_OpenScene(JNIEnv *env, jobject thiz, jstring script, jint sceneKey)
{
	char *a = str(env, script);

	if (!push_key(sceneKey)) {
		say(env, "OpenScene(%s, %d) -> false (scene stack full)", a, (int)sceneKey);
		free(a);
		return JNI_FALSE;
	}
	say(env, "OpenScene(%s, %d) -> true", a, (int)sceneKey);
	free(a);
	say_stack(env);
	enter_scene(env, sceneKey);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_scene_SceneManager_OpenSceneWithTile(JNIEnv *env, jobject thiz, jstring script, jstring tile, jint sceneKey)
{
	char *a = str(env, script), *b = str(env, tile);

	if (!push_key(sceneKey)) {
		say(env, "OpenSceneWithTile(%s, %s, %d) -> false (scene stack full)", a, b, (int)sceneKey);
		free(a);
		free(b);
		return JNI_FALSE;
	}
	say(env, "OpenSceneWithTile(%s, %s, %d) -> true", a, b, (int)sceneKey);
	free(a);
	free(b);
	say_stack(env);
	enter_scene(env, sceneKey);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_SceneDataChangedNotify(JNIEnv *env, jobject thiz)
{
	say(env, "SceneDataChangedNotify()");
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_ShowVideoListImages(JNIEnv *env, jobject thiz)
{
	say(env, "ShowVideoListImages()");
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_onLowMemory(JNIEnv *env, jobject thiz)
{
	say(env, "onLowMemory()");
}

JNIEXPORT jboolean JNICALL Java_com_jalronor_android_scene_SceneManager_reloadWebVideoInfo(JNIEnv *env, jobject thiz, jint id)
{
	say(env, "reloadWebVideoInfo(%d) -> true", (int)id);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_showKeywords(JNIEnv *env, jobject thiz, jstring json)
{
	char *a = str(env, json);
	say(env, "showKeywords(%s)", a);
	free(a);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_showSearchResultCount(JNIEnv *env, jobject thiz, jstring text, jint tab)
{
	char *a = str(env, text);
	say(env, "showSearchResultCount(%s, %d)", a, (int)tab);
	free(a);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_updateBtnInfo(JNIEnv *env, jobject thiz, jint tag, jstring imagePath, jstring title)
{
	char *a = str(env, imagePath), *b = str(env, title);
	say(env, "updateBtnInfo(%d, %s, %s)", (int)tag, a, b);
	free(a);
	free(b);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_updatedWebVideoItemStatus(JNIEnv *env, jobject thiz, jint v, jint tag, jint status)
{
	say(env, "updatedWebVideoItemStatus(%d, %d, %d)", (int)v, (int)tag, (int)status);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_webVideoUpdate(JNIEnv *env, jobject thiz, jint processType, jstring id, jstring vid, jstring cid, jint errorCode)
{
	char *a = str(env, id), *b = str(env, vid), *c = str(env, cid);
	say(env, "webVideoUpdate(%d, %s, %s, %s, %d)", (int)processType, a, b, c, (int)errorCode);
	free(a);
	free(b);
	free(c);
}

JNIEXPORT void JNICALL Java_com_jalronor_android_scene_SceneManager_webVideoUpdated(JNIEnv *env, jobject thiz, jint processType, jstring id)
{
	char *a = str(env, id);
	say(env, "webVideoUpdated(%d, %s)", (int)processType, a);
	free(a);
}
