/*
 * Stand-in for the game's native engine, libhogame: the five callbacks that the Java side calls,
 * each printing one line of what it got on Java's System.out. The line goes through JNI, as a
 * native printf would corrupt the test runner's channel.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void say(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	(*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
	say(env, "engine: loaded");
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_brisaro_HOGame_GameApp_ncallback_1c20f3ce3513424b06989a42fc6f51ab7(JNIEnv *env, jclass cls,
	jint performance, jfloat resolution)
{
	char line[128];
	snprintf(line, sizeof line, "engine: settings performance=%d resolution=%.2f", performance, resolution);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_brisaro_HOGame_GameApp_ncallback_1dcb39f456a2002f3e563217fbbd12fe7(JNIEnv *env, jclass cls,
	jint taskId, jboolean error)
{
	char line[128];
	snprintf(line, sizeof line, "engine: download %d finished error=%d", taskId, error);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_brisaro_HOGame_GameApp_ncallback_1c9f83b1b61cdc0ae56c1f1adf94bdadd(JNIEnv *env, jclass cls,
	jint taskId, jint fileSize, jint loaded)
{
	char line[128];
	snprintf(line, sizeof line, "engine: download %d progress %d/%d", taskId, loaded, fileSize);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_brisaro_HOGame_GameApp_ncallback_149c3a9cbf848091726430375888954bf(JNIEnv *env, jclass cls,
	jint requestId, jboolean error, jstring result)
{
	const char *text = result ? (*env)->GetStringUTFChars(env, result, NULL) : "";
	size_t size = strlen(text) + 64;
	char *line = malloc(size);
	snprintf(line, size, "engine: response %d error=%d text=%s", requestId, error, text);
	say(env, line);
	free(line);
	if (result)
		(*env)->ReleaseStringUTFChars(env, result, text);
}

/* The pixels are four bytes each, alpha last; a lit pixel is one whose alpha is not 0. */
JNIEXPORT void JNICALL Java_com_brisaro_HOGame_GameApp_ncallback_1bcb44ae41a5fd5b04fa2371a56fd3879(JNIEnv *env, jclass cls,
	jint width, jint height, jbyteArray pixels)
{
	jsize length = (*env)->GetArrayLength(env, pixels);
	jbyte *bytes = (*env)->GetByteArrayElements(env, pixels, NULL);
	int lit = 0;
	for (jsize i = 3; i < length; i += 4)
		if (bytes[i] != 0)
			lit++;
	(*env)->ReleaseByteArrayElements(env, pixels, bytes, JNI_ABORT);

	char line[128];
	snprintf(line, sizeof line, "engine: text bitmap %dx%d, %d lit pixels", width, height, lit);
	say(env, line);
}
