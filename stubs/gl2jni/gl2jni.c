/*
 * Stand-in for the native library gl2jni, the game's own engine and renderer, which is not
 * rebuilt here. It draws nothing: it keeps the width that reset() gives so that touchended()
 * answers a tap code, and prints one line on stderr a call (but step and touchmoved) so a run
 * shows what the activity hands on.
 */
#include <jni.h>
#include <stdio.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_cynotra_sling_GL2JNILib_##name
#define SAY(...) (fprintf(stderr, "gl2jni: " __VA_ARGS__), fputc('\n', stderr), fflush(stderr))

static int width;

FN(void, init)(JNIEnv *env, jclass c) { SAY("init"); }
FN(void, reset)(JNIEnv *env, jclass c, jint w, jint h) { width = w; SAY("reset %d %d", w, h); }
FN(void, step)(JNIEnv *env, jclass c, jfloat elapsed) { }
FN(void, pause)(JNIEnv *env, jclass c) { SAY("pause"); }
FN(void, resume)(JNIEnv *env, jclass c) { SAY("resume"); }
FN(void, touchbegan)(JNIEnv *env, jclass c, jfloat x, jfloat y) { SAY("touchbegan %g %g", x, y); }
FN(void, touchmoved)(JNIEnv *env, jclass c, jfloat x, jfloat y) { }

/* The quarter of the width that x falls in, 0 at the left to 3 at the right; -1 before any
 * reset or outside it. */
FN(jint, touchended)(JNIEnv *env, jclass c, jfloat x, jfloat y)
{
	int code = (width <= 0 || x < 0 || x >= width) ? -1 : (int)(x * 4 / width);
	SAY("touchended %g %g -> %d", x, y, code);
	return code;
}

FN(void, clean)(JNIEnv *env, jclass c) { SAY("clean"); }
FN(void, setlocalcn)(JNIEnv *env, jclass c) { SAY("setlocalcn"); }
FN(void, asset)(JNIEnv *env, jclass c, jobject mgr) { SAY("asset"); }
FN(void, adshow)(JNIEnv *env, jclass c, jint height) { SAY("adshow %d", height); }

FN(void, setupdir)(JNIEnv *env, jclass c, jstring dir)
{
	const char *s = (*env)->GetStringUTFChars(env, dir, NULL);
	SAY("setupdir %s", s);
	(*env)->ReleaseStringUTFChars(env, dir, s);
}
