/*
 * Stand-in for the game's native engine, libKRHP.so, which cannot be had here. It draws and plays
 * nothing. Every call it receives is recorded, one line each, in engine.log in the files folder that
 * setPaths gave it (lines from before that are kept and written then). init calls back setupPaths
 * and createView, as the engine does on start; what it returns comes from what it was told.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define LIB(name) Java_com_solsatra_glf_GL2JNILib_##name

static char logPath[1024];
static char pending[65536];
static int paused, extraContexts, slide;

static void record(const char *format, ...)
{
	char line[2048];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	if (!logPath[0]) {
		size_t used = strlen(pending);
		snprintf(pending + used, sizeof pending - used, "%s\n", line);
		return;
	}
	FILE *log = fopen(logPath, "a");
	if (log) {
		fprintf(log, "%s\n", line);
		fclose(log);
	}
}

static void callBack(JNIEnv *env, jclass lib, const char *name)
{
	(*env)->CallStaticVoidMethod(env, lib, (*env)->GetStaticMethodID(env, lib, name, "()V"));
}

JNIEXPORT void JNICALL LIB(init)(JNIEnv *env, jclass lib)
{
	logPath[0] = 0;
	record("init");
	callBack(env, lib, "setupPaths");
	if (!(*env)->ExceptionCheck(env))
		callBack(env, lib, "createView");
}

JNIEXPORT void JNICALL LIB(setPaths)(JNIEnv *env, jclass lib, jstring external, jstring files, jstring caches)
{
	const char *e = (*env)->GetStringUTFChars(env, external, NULL);
	const char *f = (*env)->GetStringUTFChars(env, files, NULL);
	const char *c = (*env)->GetStringUTFChars(env, caches, NULL);
	snprintf(logPath, sizeof logPath, "%s/engine.log", f);
	FILE *log = fopen(logPath, "a");
	if (log) {
		fputs(pending, log);
		fclose(log);
	}
	pending[0] = 0;
	record("setPaths %s %s %s", e, f, c);
	(*env)->ReleaseStringUTFChars(env, external, e);
	(*env)->ReleaseStringUTFChars(env, files, f);
	(*env)->ReleaseStringUTFChars(env, caches, c);
}

/* The game's language index (English, French, German, Spanish, Italian, Portuguese, Japanese,
 * Korean, Chinese, Russian), from the phone language Java reports; others are English. */
JNIEXPORT jint JNICALL LIB(getGameLanguage)(JNIEnv *env, jclass lib)
{
	static const char *codes[] = {"en", "fr", "de", "es", "it", "pt", "ja", "ko", "zh", "ru"};
	jstring phone = (*env)->CallStaticObjectMethod(env, lib,
		(*env)->GetStaticMethodID(env, lib, "sGetPhoneLanguage", "()Ljava/lang/String;"));
	const char *code = (*env)->GetStringUTFChars(env, phone, NULL);
	int language = 0;
	for (int i = 0; i < 10; i++)
		if (!strcmp(code, codes[i]))
			language = i;
	record("getGameLanguage %s -> %d", code, language);
	(*env)->ReleaseStringUTFChars(env, phone, code);
	return language;
}

JNIEXPORT jint JNICALL LIB(MyIsPause)(JNIEnv *env, jclass lib)
{
	record("MyIsPause -> %d", paused);
	return paused;
}

JNIEXPORT void JNICALL LIB(onPause)(JNIEnv *env, jclass lib)
{
	record("onPause");
	paused = 1;
}

JNIEXPORT void JNICALL LIB(onResume)(JNIEnv *env, jclass lib)
{
	record("onResume");
	paused = 0;
}

JNIEXPORT jint JNICALL LIB(getNumExtraContext)(JNIEnv *env, jclass lib)
{
	record("getNumExtraContext -> %d", extraContexts);
	return extraContexts;
}

JNIEXPORT void JNICALL LIB(setNumExtraContext)(JNIEnv *env, jclass lib, jint contexts)
{
	record("setNumExtraContext %d", contexts);
	extraContexts = contexts;
}

/* Whether the slide state differs from the one it was told last. */
JNIEXPORT jboolean JNICALL LIB(nativeIsSlideChanged)(JNIEnv *env, jclass lib, jboolean state)
{
	int changed = state != slide;
	record("nativeIsSlideChanged %d -> %d", state, changed);
	slide = state;
	return changed;
}

#define CALL0(name) JNIEXPORT void JNICALL LIB(name)(JNIEnv *env, jclass lib) { record(#name); }
#define CALLI(name) JNIEXPORT void JNICALL LIB(name)(JNIEnv *env, jclass lib, jint a) { record(#name " %d", a); }
#define CALLZ(name) JNIEXPORT void JNICALL LIB(name)(JNIEnv *env, jclass lib, jboolean a) { record(#name " %d", a); }

CALL0(destroy)
CALL0(OnIGPClosed)
CALL0(OnGLLiveClosed)
CALL0(OnKeyboardClosed)
CALL0(step)
CALL0(InitViewSettings)
CALL0(initGL)
CALLI(orientationChanged)
CALLI(OnKeyDown)
CALLI(OnKeyUp)
CALLZ(stateChanged)
CALLZ(nativeSetPowerAConnected)
CALLZ(nativeSetXperiaPlay)

JNIEXPORT void JNICALL LIB(resize)(JNIEnv *env, jclass lib, jint width, jint height)
{
	record("resize %d %d", width, height);
}

JNIEXPORT void JNICALL LIB(touchEvent)(JNIEnv *env, jclass lib, jint type, jint x, jint y, jint finger)
{
	record("touchEvent %d %d %d %d", type, x, y, finger);
}

JNIEXPORT void JNICALL LIB(nativeSetPowerARightJoystick)(JNIEnv *env, jclass lib, jfloat x, jfloat y)
{
	record("nativeSetPowerARightJoystick %g %g", x, y);
}

JNIEXPORT void JNICALL LIB(accelerometerEvent)(JNIEnv *env, jclass lib, jfloat x, jfloat y, jfloat z)
{
	record("accelerometerEvent %g %g %g", x, y, z);
}
