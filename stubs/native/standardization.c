/* Stands in for a phone's speaker and microphone during echo calibration (Standardization's native engine). */
#include <math.h>
#include <pthread.h>
#include "loopback.h"

static JavaVM *vm;
static jobject target;
static short *played;
static int played_len;
static int latency;
static float gain;
static pthread_t worker;
static int started;

static void join_worker(void)
{
    if (started) {
        pthread_join(worker, NULL);
        started = 0;
    }
}

/* Plays the data through the loopback, records it, finds the delay at the cross-correlation's peak and
 * the recorded-to-played volume ratio, and calls back callback(delay, ratio); delay -1 when nothing came back. */
static void *play_n_record(void *arg)
{
    int n = played_len;
    short *rec = calloc(n + 1, sizeof(short));
    delay_line line = {0};
    line_init(&line, latency);
    for (int i = 0; i < n; i++) {
        rec[i] = clip16(gain * line_push(&line, played[i]));
    }
    free(line.buf);

    int max_lag = n / 2 < LOOPBACK_RATE ? n / 2 : LOOPBACK_RATE;
    int delay = -1;
    long long best = 0;
    for (int k = 0; k <= max_lag; k++) {
        long long c = 0;
        for (int i = 0; i + k < n; i++) {
            c += (long long) played[i] * rec[i + k];
        }
        if (c > best) {
            best = c;
            delay = k;
        }
    }
    float ratio = 0;
    if (delay >= 0) {
        double pe = 0, re = 0;
        for (int i = 0; i + delay < n; i++) {
            pe += (double) played[i] * played[i];
            re += (double) rec[i + delay] * rec[i + delay];
        }
        ratio = pe > 0 ? (float) sqrt(re / pe) : 0;
    }
    free(rec);

    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), "callback", "(IF)V");
    (*env)->CallVoidMethod(env, target, cb, delay, ratio);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_belvenix_echocancelling_Standardization_create(JNIEnv *env, jobject obj)
{
    join_worker();
    (*env)->GetJavaVM(env, &vm);
    if (target != NULL) {
        (*env)->DeleteGlobalRef(env, target);
    }
    target = (*env)->NewGlobalRef(env, obj);
    latency = loopback_latency(env);
    gain = loopback_gain(env);
    free(played);
    played = NULL;
    played_len = 0;
}

JNIEXPORT void JNICALL Java_com_belvenix_echocancelling_Standardization_setPlayData(JNIEnv *env, jobject obj,
                                                                                  jshortArray chunk, jint length)
{
    played = realloc(played, (played_len + length) * sizeof(short));
    (*env)->GetShortArrayRegion(env, chunk, 0, length, played + played_len);
    played_len += length;
}

JNIEXPORT void JNICALL Java_com_belvenix_echocancelling_Standardization_playNRecord(JNIEnv *env, jobject obj)
{
    join_worker();
    started = pthread_create(&worker, NULL, play_n_record, NULL) == 0;
}

JNIEXPORT void JNICALL Java_com_belvenix_echocancelling_Standardization_shutdown(JNIEnv *env, jobject obj)
{
    join_worker();
    if (target != NULL) {
        (*env)->DeleteGlobalRef(env, target);
        target = NULL;
    }
    free(played);
    played = NULL;
    played_len = 0;
}
