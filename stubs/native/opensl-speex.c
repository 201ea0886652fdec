/* Stands in for a phone's OpenSL ES voice engine (OpenSLSpeexVoiceService's natives): speaker looped back to the microphone, echo cancelled with libspeexdsp. */
#include <pthread.h>
#include <stdio.h>
#include <time.h>
#include <speex/speex_echo.h>
#include "loopback.h"

static JavaVM *vm;
static jobject service;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_t worker;
static volatile int running;
static SpeexEchoState *echo;
static int frame_size;
static float play_ratio, process_ratio, gain;
static short *fifo;                 /* far-end samples waiting to be played */
static int fifo_len, fifo_cap;
static delay_line speaker_line;     /* speaker to microphone */
static delay_line ref_line;         /* played samples held back by the given delay for the canceller */
static FILE *near_end;              /* the near-end talker: 16-bit LE PCM at 8 kHz, looped */

static short near_sample(void)
{
    unsigned char b[2];
    if (near_end == NULL) {
        return 0;
    }
    if (fread(b, 1, 2, near_end) < 2) {
        rewind(near_end);
        if (fread(b, 1, 2, near_end) < 2) {
            return 0;
        }
    }
    return (short) (b[0] | b[1] << 8);
}

/* One frame every frame_size / 8000 s: play, record the echo and the near end, cancel, call back callback(short[]). */
static void *play_n_record(void *arg)
{
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, service), "callback", "([S)V");
    short *spk = malloc(frame_size * sizeof(short));
    short *mic = malloc(frame_size * sizeof(short));
    short *ref = malloc(frame_size * sizeof(short));
    short *out = malloc(frame_size * sizeof(short));
    struct timespec next;
    clock_gettime(CLOCK_MONOTONIC, &next);
    while (running) {
        pthread_mutex_lock(&lock);
        int n = fifo_len < frame_size ? fifo_len : frame_size;
        memcpy(spk, fifo, n * sizeof(short));
        memset(spk + n, 0, (frame_size - n) * sizeof(short));
        memmove(fifo, fifo + n, (fifo_len - n) * sizeof(short));
        fifo_len -= n;
        pthread_mutex_unlock(&lock);

        for (int i = 0; i < frame_size; i++) {
            spk[i] = clip16(spk[i] * play_ratio);
            mic[i] = clip16((gain * line_push(&speaker_line, spk[i]) + near_sample()) * process_ratio);
            ref[i] = line_push(&ref_line, spk[i]);
        }
        speex_echo_cancellation(echo, mic, ref, out);

        jshortArray chunk = (*env)->NewShortArray(env, frame_size);
        (*env)->SetShortArrayRegion(env, chunk, 0, frame_size, out);
        (*env)->CallVoidMethod(env, service, cb, chunk);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
        }
        (*env)->DeleteLocalRef(env, chunk);

        next.tv_nsec += (long) frame_size * 1000000000L / LOOPBACK_RATE;
        next.tv_sec += next.tv_nsec / 1000000000L;
        next.tv_nsec %= 1000000000L;
        clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next, NULL);
    }
    free(spk);
    free(mic);
    free(ref);
    free(out);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_belvenix_echocancelling_OpenSLSpeexVoiceService_shutdown(JNIEnv *env, jobject obj)
{
    if (running) {
        running = 0;
        pthread_join(worker, NULL);
    }
    pthread_mutex_lock(&lock);
    if (echo != NULL) {
        speex_echo_state_destroy(echo);
        echo = NULL;
    }
    free(fifo);
    fifo = NULL;
    fifo_len = 0;
    pthread_mutex_unlock(&lock);
    if (near_end != NULL) {
        fclose(near_end);
        near_end = NULL;
    }
    if (service != NULL) {
        (*env)->DeleteGlobalRef(env, service);
        service = NULL;
    }
}

JNIEXPORT void JNICALL Java_com_belvenix_echocancelling_OpenSLSpeexVoiceService_create(JNIEnv *env, jobject obj,
        jint frameSize, jint delay, jint filter, jfloat playbackVolumeRatio, jfloat processVolumeRatio)
{
    char path[4096];
    Java_com_belvenix_echocancelling_OpenSLSpeexVoiceService_shutdown(env, obj);
    (*env)->GetJavaVM(env, &vm);
    service = (*env)->NewGlobalRef(env, obj);
    frame_size = frameSize;
    play_ratio = playbackVolumeRatio;
    process_ratio = processVolumeRatio;
    int rate = LOOPBACK_RATE;
    echo = speex_echo_state_init(frameSize, filter);
    speex_echo_ctl(echo, SPEEX_ECHO_SET_SAMPLING_RATE, &rate);
    line_init(&speaker_line, loopback_latency(env));
    line_init(&ref_line, delay);
    gain = loopback_gain(env);
    fifo_cap = 2 * LOOPBACK_RATE;
    fifo = malloc(fifo_cap * sizeof(short));
    if (loopback_setting(env, "nv.near.end.file", "NV_NEAR_END_FILE", path, sizeof path)) {
        near_end = fopen(path, "rb");
    }
}

/* Queues far-end samples for the speaker; what does not fit in 2 s of buffer is dropped. */
JNIEXPORT void JNICALL Java_com_belvenix_echocancelling_OpenSLSpeexVoiceService_setPlayData(JNIEnv *env, jobject obj,
                                                                                        jshortArray chunk, jint length)
{
    pthread_mutex_lock(&lock);
    if (fifo != NULL && fifo_len + length <= fifo_cap) {
        (*env)->GetShortArrayRegion(env, chunk, 0, length, fifo + fifo_len);
        fifo_len += length;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_belvenix_echocancelling_OpenSLSpeexVoiceService_playNRecord(JNIEnv *env, jobject obj)
{
    running = 1;
    if (pthread_create(&worker, NULL, play_n_record, NULL) != 0) {
        running = 0;
    }
}
