/* Stands in for a phone's speaker-to-microphone path: settings and the delay line both native audio stand-ins share. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define LOOPBACK_RATE 8000

/* A setting: the Java system property prop, else the environment variable var; 0 when neither is set. */
static int loopback_setting(JNIEnv *env, const char *prop, const char *var, char *buf, size_t n)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, prop));
    const char *text = NULL;
    if (value != NULL) {
        text = (*env)->GetStringUTFChars(env, value, NULL);
    } else {
        text = getenv(var);
    }
    if (text != NULL) {
        strncpy(buf, text, n - 1);
        buf[n - 1] = 0;
    }
    if (value != NULL) {
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
    return text != NULL;
}

static double loopback_number(JNIEnv *env, const char *prop, const char *var, double def)
{
    char buf[64];
    return loopback_setting(env, prop, var, buf, sizeof buf) ? atof(buf) : def;
}

/* Loopback latency in samples (nv.loopback.delay / NV_LOOPBACK_DELAY, default 1800). */
static int loopback_latency(JNIEnv *env)
{
    return (int) loopback_number(env, "nv.loopback.delay", "NV_LOOPBACK_DELAY", 1800);
}

/* Loopback gain, speaker to microphone (nv.loopback.gain / NV_LOOPBACK_GAIN, default 0.5). */
static float loopback_gain(JNIEnv *env)
{
    return (float) loopback_number(env, "nv.loopback.gain", "NV_LOOPBACK_GAIN", 0.5);
}

static short clip16(double v)
{
    return (short) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
}

/* A delay of len samples: each push returns the sample pushed len pushes earlier. */
typedef struct {
    short *buf;
    int len, pos;
} delay_line;

static void line_init(delay_line *l, int len)
{
    free(l->buf);
    l->len = len > 0 ? len : 0;
    l->buf = calloc(l->len + 1, sizeof(short));
    l->pos = 0;
}

static short line_push(delay_line *l, short s)
{
    if (l->len == 0) {
        return s;
    }
    short out = l->buf[l->pos];
    l->buf[l->pos] = s;
    l->pos = (l->pos + 1) % l->len;
    return out;
}
