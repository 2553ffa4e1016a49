/*
 * native-lib: the voice activity detector of com.ixtelix.cpp.VADApi and the pitch tracker of
 * com.ixtelix.cpp.PitchApi.
 *
 * VAD: one detector per process (create/init/set mode/free, as VADApi calls them). A 10, 20 or 30 ms
 * frame of 16-bit PCM at 8, 16, 32 or 48 kHz is speech when its energy stands far enough above the
 * noise floor, which follows the quiet frames; a busy zero-crossing rate with little energy is noise.
 * Higher modes ask for a larger margin. A short hangover bridges the gaps between syllables.
 *
 * Pitch: one value per 10 ms of 16 kHz samples, by normalized autocorrelation over a 30 ms window,
 * in Hz for 60..500 Hz; 0 for an unvoiced or quiet frame.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int initialized;
    int mode;
    double noise_db;
    int hangover;
} Vad;

static Vad *vad = NULL;

static const double MARGIN_DB[4] = {6.0, 9.0, 12.0, 15.0};
static const int HANGOVER_FRAMES[4] = {8, 6, 5, 4};
static const double FLOOR_DB = 30.0;        /* a quiet room, in dB of int16 power */
static const double MIN_SPEECH_DB = 40.0;   /* nothing quieter than this is speech */

static int valid_rate_and_length(int rate, long length) {
    if (rate != 8000 && rate != 16000 && rate != 32000 && rate != 48000) return -1;
    long ms10 = rate / 100;
    if (length == ms10 || length == 2 * ms10 || length == 3 * ms10) return 0;
    return -1;
}

JNIEXPORT void JNICALL Java_com_ixtelix_cpp_VADApi_vadCreate(JNIEnv *env, jclass cls) {
    if (vad == NULL) vad = (Vad *) calloc(1, sizeof(Vad));
}

JNIEXPORT jint JNICALL Java_com_ixtelix_cpp_VADApi_vadInit(JNIEnv *env, jclass cls) {
    if (vad == NULL) return -1;
    vad->initialized = 1;
    vad->mode = 0;
    vad->noise_db = FLOOR_DB;
    vad->hangover = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ixtelix_cpp_VADApi_vadSetMode(JNIEnv *env, jclass cls, jint mode) {
    if (vad == NULL || !vad->initialized) return -1;
    if (mode < 0 || mode > 3) return -1;
    vad->mode = mode;
    return 0;
}

JNIEXPORT void JNICALL Java_com_ixtelix_cpp_VADApi_vadFree(JNIEnv *env, jclass cls) {
    free(vad);
    vad = NULL;
}

JNIEXPORT jint JNICALL Java_com_ixtelix_cpp_VADApi_vadValidRateAndFrameLength(JNIEnv *env, jclass cls,
                                                                             jint rate, jint frame_length) {
    return valid_rate_and_length(rate, frame_length);
}

JNIEXPORT jint JNICALL Java_com_ixtelix_cpp_VADApi_vadProcess(JNIEnv *env, jclass cls, jint fs,
                                                              jbyteArray audio_frame, jlong samples) {
    if (vad == NULL || !vad->initialized || audio_frame == NULL) return -1;
    if (valid_rate_and_length(fs, samples) != 0) return -1;
    if ((*env)->GetArrayLength(env, audio_frame) < samples * 2) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, audio_frame, NULL);
    double power = 0;
    int crossings = 0;
    int previous = 0;
    for (long i = 0; i < samples; i++) {
        int s = (int16_t) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        power += (double) s * s;
        if (i > 0 && ((s >= 0) != (previous >= 0))) crossings++;
        previous = s;
    }
    (*env)->ReleaseByteArrayElements(env, audio_frame, bytes, JNI_ABORT);
    double db = 10.0 * log10(power / samples + 1.0);
    double zcr = (double) crossings / samples;

    int active = db > vad->noise_db + MARGIN_DB[vad->mode] && db > MIN_SPEECH_DB
                 && !(zcr > 0.5 && db < vad->noise_db + 2 * MARGIN_DB[vad->mode]);
    if (active) {
        /* the floor creeps up slowly, so a lasting noise stops counting as speech */
        vad->noise_db += 0.002 * (db - vad->noise_db);
        vad->hangover = HANGOVER_FRAMES[vad->mode];
        return 1;
    }
    vad->noise_db += (db < vad->noise_db ? 0.2 : 0.05) * (db - vad->noise_db);
    if (vad->noise_db < FLOOR_DB) vad->noise_db = FLOOR_DB;
    if (vad->hangover > 0) {
        vad->hangover--;
        return 1;
    }
    return 0;
}

#define PITCH_RATE 16000
#define HOP (PITCH_RATE / 100)
#define WINDOW (3 * HOP)
#define MIN_LAG (PITCH_RATE / 500)
#define MAX_LAG (PITCH_RATE / 60)

static float frame_pitch(const float *x, long available) {
    long n = available < WINDOW ? available : WINDOW;
    if (n < 2 * MIN_LAG) return 0;
    double energy = 0;
    for (long i = 0; i < n; i++) energy += (double) x[i] * x[i];
    if (energy / n < 1e4) return 0;    /* below about -30 dBFS: too quiet to carry a pitch */
    double best = 0;
    int best_lag = 0;
    for (int lag = MIN_LAG; lag <= MAX_LAG && lag < n - MIN_LAG; lag++) {
        double cross = 0, e0 = 0, e1 = 0;
        for (long i = 0; i + lag < n; i++) {
            cross += (double) x[i] * x[i + lag];
            e0 += (double) x[i] * x[i];
            e1 += (double) x[i + lag] * x[i + lag];
        }
        if (e0 <= 0 || e1 <= 0) continue;
        double r = cross / sqrt(e0 * e1);
        /* a lag must beat the best by a little to win, so the fundamental wins over its multiples */
        if (r > best * 1.02) {
            best = r;
            best_lag = lag;
        }
    }
    if (best < 0.6 || best_lag == 0) return 0;
    return (float) PITCH_RATE / best_lag;
}

JNIEXPORT jfloatArray JNICALL Java_com_ixtelix_cpp_PitchApi_getPitch(JNIEnv *env, jclass cls, jfloatArray floats) {
    long length = floats == NULL ? 0 : (*env)->GetArrayLength(env, floats);
    long frames = length / HOP;
    jfloatArray result = (*env)->NewFloatArray(env, (jsize) frames);
    if (frames == 0) return result;
    jfloat *x = (*env)->GetFloatArrayElements(env, floats, NULL);
    jfloat *pitch = (jfloat *) malloc(sizeof(jfloat) * frames);
    for (long f = 0; f < frames; f++) pitch[f] = frame_pitch(x + f * HOP, length - f * HOP);
    (*env)->ReleaseFloatArrayElements(env, floats, x, JNI_ABORT);
    (*env)->SetFloatArrayRegion(env, result, 0, (jsize) frames, pitch);
    free(pitch);
    return result;
}
