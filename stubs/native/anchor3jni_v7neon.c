/*
 * Stand-in for libanchor3jni_v7neon.so, the native player behind
 * com.belnovio.android.player.Anchor3JNILib (the real one is an ffmpeg-based decoder and
 * renderer that is not part of this tree).
 *
 * It decodes and draws nothing. It hands out int handles and keeps each handle's state: the url,
 * paused or playing, the position (set by open and seek, and running on with the wall clock and
 * the rate while playing), the duration, and the chosen audio, subtitle and video tracks. Only the
 * natives that Java calls have a function here. Every call is printed through Java's System.out
 * (what C writes to stdout is lost under surefire).
 *
 * Up-calls into Java, with the signatures Anchor3JNILib declares:
 *   NativeNofify(int handle, int event, int arg): 315 during MediaOpen2, 300 and (once per
 *     handle) 317 on MediaPlay, 310 after MediaSeek, 305 with -2 when an open fails;
 *   plNativeNotify(int handle, int event, int arg): 300 on plPlay;
 *   FeedSubtitle(int track, String text): from a thread of its own while a subtitle handle from
 *     MediaOpenSubtitle is open and playing, each time the subtitle clock enters or leaves a cue
 *     of the file (SRT or ASS/SSA "Dialogue:" lines).
 * An open fails when the url is empty or names a local file that does not exist; any other url
 * opens without touching the network. Media are 600 s long, with two video sources (1280x720 at
 * 2 Mbit/s, 640x360 at 600 kbit/s), two audio tracks and one subtitle track.
 * MInfoOpen gives a plain solid 320x180 RGB565 thumbnail and a small XML metadata document.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>
#include <sys/syscall.h>

#define MAX_SLOTS 256
#define DURATION_S 600.0
#define THUMB_W 320
#define THUMB_H 180
#define THUMB_COLOR 0x2945 /* RGB565 dark slate */

enum { K_FREE = 0, K_MEDIA, K_PL, K_MINFO, K_PLINFO, K_SUB };

typedef struct {
    double start, end;
    char *text;
} Cue;

typedef struct {
    int kind;
    int handle;
    int gen;
    char url[1024];
    int paused;
    int played;       /* first play seen (317 sent) */
    double pos_base;  /* seconds */
    double since;     /* monotonic seconds when playing started, < 0 when not running */
    double duration;
    float rate;
    int audio_track, subtitle_track, video_track;
    int seek_mode, step_mode, step;
    int has_surface, surf_w, surf_h;
    /* subtitles */
    int track;
    char encoding[64];
    Cue *cues;
    int ncues;
    int last_cue;
} Slot;

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Slot g_slots[MAX_SLOTS];
static int g_next_handle = 1;
static int g_gen = 0;

static const struct { int w, h, bitrate; } VIDEO_SOURCES[2] = {
    {1280, 720, 2000000},
    {640, 360, 600000},
};

static double now_s(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

/* Builds a Java string from bytes in the given charset (UTF-8 when null or unknown). */
static jstring jstr_cs(JNIEnv *env, const char *s, const char *charset) {
    if (s == NULL) s = "";
    jsize n = (jsize)strlen(s);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *)s);
    jclass strc = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, strc, "<init>", "([BLjava/lang/String;)V");
    jstring cs = (*env)->NewStringUTF(env, charset && *charset ? charset : "UTF-8");
    jstring r = (jstring)(*env)->NewObject(env, strc, ctor, bytes, cs);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, cs);
        cs = (*env)->NewStringUTF(env, "UTF-8");
        r = (jstring)(*env)->NewObject(env, strc, ctor, bytes, cs);
    }
    (*env)->DeleteLocalRef(env, cs);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, strc);
    return r;
}

/* Prints one line through System.out.println. */
static void say(JNIEnv *env, const char *fmt, ...) {
    char buf[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jthrowable pending = (*env)->ExceptionOccurred(env);
    if (pending) (*env)->ExceptionClear(env);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jfieldID outf = (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, sys, outf);
    jclass psc = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, psc, "println", "(Ljava/lang/String;)V");
    char line[4200];
    snprintf(line, sizeof line, "[anchor3jni] %s", buf);
    jstring js = jstr_cs(env, line, NULL);
    (*env)->CallVoidMethod(env, out, println, js);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, js);
    (*env)->DeleteLocalRef(env, psc);
    (*env)->DeleteLocalRef(env, out);
    (*env)->DeleteLocalRef(env, sys);
    if (pending) (*env)->Throw(env, pending);
}

/* Copies a Java string into buf as (modified) UTF-8, with CR and LF shown as \r and \n. */
static const char *cstr(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "%s", "");
        return NULL;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

static void escaped(const char *in, char *out, size_t size) {
    size_t o = 0;
    for (; *in && o + 3 < size; in++) {
        if (*in == '\r') { out[o++] = '\\'; out[o++] = 'r'; }
        else if (*in == '\n') { out[o++] = '\\'; out[o++] = 'n'; }
        else out[o++] = *in;
    }
    out[o] = 0;
}

static void up_call(JNIEnv *env, jobject thiz, const char *name, int handle, int event, int arg) {
    say(env, "  -> %s(%d, %d, %d)", name, handle, event, arg);
    jclass c = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, c, name, "(III)V");
    (*env)->DeleteLocalRef(env, c);
    if (m == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->CallVoidMethod(env, thiz, m, handle, event, arg);
}

static Slot *find(int handle, int kind) {
    if (handle <= 0) return NULL;
    for (int i = 0; i < MAX_SLOTS; i++) {
        if (g_slots[i].kind != K_FREE && g_slots[i].handle == handle &&
            (kind == 0 || g_slots[i].kind == kind))
            return &g_slots[i];
    }
    return NULL;
}

static Slot *alloc(int kind, const char *url) {
    for (int i = 0; i < MAX_SLOTS; i++) {
        if (g_slots[i].kind == K_FREE) {
            Slot *s = &g_slots[i];
            memset(s, 0, sizeof *s);
            s->kind = kind;
            s->handle = g_next_handle++;
            s->gen = ++g_gen;
            snprintf(s->url, sizeof s->url, "%s", url ? url : "");
            s->paused = 1;
            s->since = -1;
            s->duration = DURATION_S;
            s->rate = 1.0f;
            s->last_cue = -2;
            return s;
        }
    }
    return NULL;
}

static void release_slot(Slot *s) {
    for (int i = 0; i < s->ncues; i++) free(s->cues[i].text);
    free(s->cues);
    memset(s, 0, sizeof *s);
}

static double pos_of(Slot *s) {
    double p = s->pos_base;
    if (s->since >= 0) p += (now_s() - s->since) * s->rate;
    if (p > s->duration) p = s->duration;
    if (p < 0) p = 0;
    return p;
}

static void run(Slot *s, int running) {
    s->pos_base = pos_of(s);
    s->since = running ? now_s() : -1;
    s->paused = !running;
}

static int local_path(const char *url, char *path, size_t size) {
    if (strncmp(url, "file://", 7) == 0) { snprintf(path, size, "%s", url + 7); return 1; }
    if (url[0] == '/') { snprintf(path, size, "%s", url); return 1; }
    return 0;
}

/* Local files must exist; anything else (http, rtsp, ...) opens. */
static int can_open(const char *url) {
    char path[1024];
    if (url == NULL || url[0] == 0) return 0;
    if (local_path(url, path, sizeof path)) return access(path, R_OK) == 0;
    return 1;
}

static int audio_only(const char *url) {
    static const char *exts[] = {".mp3", ".aac", ".flac", ".wav", ".m4a", ".ogg", ".wma", ".ape", NULL};
    size_t n = strlen(url);
    for (int i = 0; exts[i]; i++) {
        size_t e = strlen(exts[i]);
        if (n >= e && strcasecmp(url + n - e, exts[i]) == 0) return 1;
    }
    return 0;
}

static jbyteArray bytes_of(JNIEnv *env, const char *s, int n) {
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)s);
    return a;
}

static jbyteArray text_bytes(JNIEnv *env, const char *s) {
    return bytes_of(env, s, (int)strlen(s));
}

jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) == JNI_OK)
        say(env, "loaded (stand-in for the native player)");
    return JNI_VERSION_1_6;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_belnovio_android_player_Anchor3JNILib_##name

/* ---- media ---- */

FN(jint, MediaOpen2)(JNIEnv *env, jobject thiz, jstring path, jdouble start, jstring body,
                     jstring header, jstring cookie, jint freq, jint flag) {
    char url[1024], title[256], ua[256], ck[2048], eck[2048];
    cstr(env, path, url, sizeof url);
    cstr(env, body, title, sizeof title);
    cstr(env, header, ua, sizeof ua);
    cstr(env, cookie, ck, sizeof ck);
    escaped(ck, eck, sizeof eck);
    int handle = 0;
    pthread_mutex_lock(&g_lock);
    if (can_open(url)) {
        Slot *s = alloc(K_MEDIA, url);
        if (s) {
            s->pos_base = start > 0 ? start : 0;
            handle = s->handle;
        }
    }
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaOpen2(url=\"%s\", start=%.3f, title=\"%s\", ua=\"%s\", headers=\"%s\", type=%d, sdk=%d) -> %d",
        url, start, title, ua, eck, freq, flag, handle);
    if (handle > 0)
        up_call(env, thiz, "NativeNofify", handle, 315, 0);
    else
        up_call(env, thiz, "NativeNofify", 0, 305, -2);
    return handle;
}

FN(void, MediaClose)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, 0);
    int kind = s ? s->kind : 0;
    if (s && (s->kind == K_MEDIA || s->kind == K_SUB)) release_slot(s);
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaClose(%d)%s", h, kind == K_SUB ? " subtitle" : (kind ? "" : " unknown handle"));
}

FN(void, MediaAbort)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s) release_slot(s);
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaAbort(%d)%s", h, s ? "" : " unknown handle");
}

FN(void, MediaPlay)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, 0);
    int first = 0, kind = s ? s->kind : 0;
    if (s) {
        run(s, 1);
        if (s->kind == K_MEDIA && !s->played) { s->played = 1; first = 1; }
    }
    double pos = s ? pos_of(s) : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaPlay(%d)%s pos=%.3f", h, kind == K_SUB ? " subtitle" : "", pos);
    if (kind == K_MEDIA) {
        up_call(env, thiz, "NativeNofify", h, 300, 0);
        if (first) up_call(env, thiz, "NativeNofify", h, 317, 0);
    }
}

FN(void, MediaPause)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, 0);
    if (s) run(s, 0);
    double pos = s ? pos_of(s) : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaPause(%d) pos=%.3f", h, pos);
}

FN(void, MediaSeek)(JNIEnv *env, jobject thiz, jint h, jdouble val) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s) {
        s->pos_base = val < 0 ? 0 : (val > s->duration ? s->duration : val);
        if (s->since >= 0) s->since = now_s();
    }
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaSeek(%d, %.3f)", h, val);
    if (s) up_call(env, thiz, "NativeNofify", h, 310, 0);
}

FN(jdouble, MediaGetPos)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    double p = s ? pos_of(s) : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaGetPos(%d) -> %.3f", h, p);
    return p;
}

FN(jdouble, MediaGetDuration)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    double d = s ? s->duration : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaGetDuration(%d) -> %.3f", h, d);
    return d;
}

FN(jint, MediaHasVideo)(JNIEnv *env, jobject thiz, jint h) {
    /* 0 for media with video: NativePlayer.hasVideo() reads 0 as "has video". */
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    int r = s ? audio_only(s->url) : 1;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaHasVideo(%d) -> %d", h, r);
    return r;
}

FN(jint, MediaGetVideoWidth)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    int w = s && !audio_only(s->url) ? VIDEO_SOURCES[s->video_track].w : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaGetVideoWidth(%d) -> %d", h, w);
    return w;
}

FN(jint, MediaGetVideoHeight)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    int v = s && !audio_only(s->url) ? VIDEO_SOURCES[s->video_track].h : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaGetVideoHeight(%d) -> %d", h, v);
    return v;
}

FN(jdouble, MediaGetVideoSAR)(JNIEnv *env, jobject thiz, jint h) {
    say(env, "MediaGetVideoSAR(%d) -> 1.0", h);
    return 1.0;
}

FN(jfloat, MediaGetRate)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    float r = s ? s->rate : 1.0f;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaGetRate(%d) -> %.3f", h, r);
    return r;
}

FN(void, MediaSetRate)(JNIEnv *env, jobject thiz, jint h, jfloat rate) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s) {
        int running = s->since >= 0;
        run(s, running);
        s->rate = rate;
    }
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaSetRate(%d, %.3f)", h, rate);
}

FN(void, MediaSetSeekMode)(JNIEnv *env, jobject thiz, jint h, jint mode) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s) s->seek_mode = mode;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaSetSeekMode(%d, %d)", h, mode);
}

FN(void, MediaSetStepMode)(JNIEnv *env, jobject thiz, jint h, jint mode) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s) s->step_mode = mode;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaSetStepMode(%d, %d)", h, mode);
}

FN(void, MediaStep)(JNIEnv *env, jobject thiz, jint h, jint x) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s) s->step = x;
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaStep(%d, %d)", h, x);
}

FN(void, MediaSeekPreview)(JNIEnv *env, jobject thiz, jint h, jint on, jdouble t) {
    say(env, "MediaSeekPreview(%d, %d, %.3f)", h, on, t);
}

FN(void, SetSurface)(JNIEnv *env, jobject thiz, jint h, jobject surface, jint w, jint hh) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s) { s->has_surface = surface != NULL; s->surf_w = w; s->surf_h = hh; }
    pthread_mutex_unlock(&g_lock);
    say(env, "SetSurface(%d, %s, %d, %d)", h, surface ? "surface" : "null", w, hh);
}

FN(jint, GetAudioTrack)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    int t = s ? s->audio_track : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "GetAudioTrack(%d) -> %d", h, t);
    return t;
}

FN(jbyteArray, GetAudioTracks)(JNIEnv *env, jobject thiz, jint h) {
    const char *j = "{\"audiotracks\":[{\"index\":0,\"language\":\"chi\"},{\"index\":1,\"language\":\"eng\"}]}";
    say(env, "GetAudioTracks(%d) -> %s", h, j);
    return text_bytes(env, j);
}

FN(void, SetAudioTrack)(JNIEnv *env, jobject thiz, jint h, jint t) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s) s->audio_track = t;
    pthread_mutex_unlock(&g_lock);
    say(env, "SetAudioTrack(%d, %d)", h, t);
}

FN(jint, GetSubtitleTrack)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    int t = s ? s->subtitle_track : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "GetSubtitleTrack(%d) -> %d", h, t);
    return t;
}

FN(jbyteArray, GetSubtitleTracks)(JNIEnv *env, jobject thiz, jint h) {
    const char *j = "{\"subtitletracks\":[{\"index\":0,\"language\":\"chi\"}]}";
    say(env, "GetSubtitleTracks(%d) -> %s", h, j);
    return text_bytes(env, j);
}

FN(void, SetSubtitleTrack)(JNIEnv *env, jobject thiz, jint h, jint t) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s) s->subtitle_track = t;
    pthread_mutex_unlock(&g_lock);
    say(env, "SetSubtitleTrack(%d, %d)", h, t);
}

FN(jbyteArray, GetVideoSourcesBitrate)(JNIEnv *env, jobject thiz, jint h) {
    char j[512];
    snprintf(j, sizeof j,
             "{\"videoinfos\":[{\"index\":\"0\",\"bitrate\":\"%d\",\"w\":\"%d\",\"h\":\"%d\"},"
             "{\"index\":\"1\",\"bitrate\":\"%d\",\"w\":\"%d\",\"h\":\"%d\"}]}",
             VIDEO_SOURCES[0].bitrate, VIDEO_SOURCES[0].w, VIDEO_SOURCES[0].h,
             VIDEO_SOURCES[1].bitrate, VIDEO_SOURCES[1].w, VIDEO_SOURCES[1].h);
    say(env, "GetVideoSourcesBitrate(%d) -> %s", h, j);
    return text_bytes(env, j);
}

FN(void, SetVideoTrack)(JNIEnv *env, jobject thiz, jint h, jint t) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    if (s && t >= 0 && t < 2) s->video_track = t;
    pthread_mutex_unlock(&g_lock);
    say(env, "SetVideoTrack(%d, %d)", h, t);
}

FN(jbyteArray, getMInfo)(JNIEnv *env, jobject thiz, jint h) {
    char j[1300];
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_MEDIA);
    snprintf(j, sizeof j, "{\"url\":\"%s\",\"format\":\"stand-in\",\"video\":\"%dx%d\"}",
             s ? s->url : "", s ? VIDEO_SOURCES[s->video_track].w : 0, s ? VIDEO_SOURCES[s->video_track].h : 0);
    pthread_mutex_unlock(&g_lock);
    say(env, "getMInfo(%d) -> %s", h, j);
    return text_bytes(env, j);
}

/* ---- subtitles (SystemPlayer) ---- */

static double parse_time(const char *p) {
    int hh = 0, mm = 0, ss = 0, frac = 0, digits = 0;
    if (sscanf(p, "%d:%d:%d", &hh, &mm, &ss) != 3) return -1;
    const char *f = strpbrk(p, ",.");
    double fr = 0;
    if (f && f - p < 12) {
        f++;
        while (*f >= '0' && *f <= '9' && digits < 3) { frac = frac * 10 + (*f - '0'); f++; digits++; }
        fr = digits ? frac / (digits == 1 ? 10.0 : digits == 2 ? 100.0 : 1000.0) : 0;
    }
    return hh * 3600 + mm * 60 + ss + fr;
}

static void add_cue(Slot *s, double a, double b, const char *text) {
    if (a < 0 || b < 0) return;
    s->cues = realloc(s->cues, sizeof(Cue) * (s->ncues + 1));
    s->cues[s->ncues].start = a;
    s->cues[s->ncues].end = b;
    s->cues[s->ncues].text = strdup(text);
    s->ncues++;
}

/* Reads SRT cues ("00:00:01,000 --> 00:00:04,000" then text lines) and ASS/SSA Dialogue lines. */
static void load_cues(Slot *s, const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return;
    char line[1024], text[2048] = "";
    double a = -1, b = -1;
    int in_cue = 0;
    while (fgets(line, sizeof line, f)) {
        char *l = line;
        if ((unsigned char)l[0] == 0xEF && (unsigned char)l[1] == 0xBB && (unsigned char)l[2] == 0xBF) l += 3;
        l[strcspn(l, "\r\n")] = 0;
        char *arrow = strstr(l, "-->");
        if (strncmp(l, "Dialogue:", 9) == 0) {
            /* Dialogue: Layer,Start,End,Style,Name,MarginL,MarginR,MarginV,Effect,Text */
            char *field[10];
            int n = 0;
            char *p = l + 9;
            field[n++] = p;
            while (*p && n < 10) { if (*p == ',') { *p = 0; field[n++] = p + 1; } p++; }
            if (n == 10) add_cue(s, parse_time(field[1]), parse_time(field[2]), field[9]);
        } else if (arrow) {
            if (in_cue) add_cue(s, a, b, text);
            a = parse_time(l);
            b = parse_time(arrow + 3 + strspn(arrow + 3, " "));
            text[0] = 0;
            in_cue = 1;
        } else if (in_cue) {
            if (l[0] == 0) {
                add_cue(s, a, b, text);
                in_cue = 0;
            } else {
                if (text[0]) strncat(text, "\n", sizeof text - strlen(text) - 1);
                strncat(text, l, sizeof text - strlen(text) - 1);
            }
        }
    }
    if (in_cue) add_cue(s, a, b, text);
    fclose(f);
}

typedef struct {
    int handle, gen;
    jobject lib;
} Feeder;

static void *feed_subtitles(void *arg) {
    Feeder *fd = (Feeder *)arg;
    JNIEnv *env;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, NULL) != JNI_OK) return NULL;
    jclass c = (*env)->GetObjectClass(env, fd->lib);
    jmethodID feed = (*env)->GetMethodID(env, c, "FeedSubtitle", "(ILjava/lang/String;)V");
    for (;;) {
        char text[2048], charset[64];
        int track, changed = 0;
        double clock = 0;
        pthread_mutex_lock(&g_lock);
        Slot *s = find(fd->handle, K_SUB);
        if (!s || s->gen != fd->gen) {
            pthread_mutex_unlock(&g_lock);
            break;
        }
        if (!s->paused) {
            clock = pos_of(s);
            int cue = -1;
            for (int i = 0; i < s->ncues; i++)
                if (clock >= s->cues[i].start && clock < s->cues[i].end) { cue = i; break; }
            if (cue != s->last_cue) {
                changed = 1;
                s->last_cue = cue;
                snprintf(text, sizeof text, "%s", cue >= 0 ? s->cues[cue].text : "");
                track = s->track;
                snprintf(charset, sizeof charset, "%s", s->encoding);
            }
        }
        pthread_mutex_unlock(&g_lock);
        if (changed && feed) {
            char shown[2100];
            escaped(text, shown, sizeof shown);
            say(env, "  -> FeedSubtitle(%d, \"%s\") clock=%.3f", track, shown, clock);
            jstring js = jstr_cs(env, text, charset);
            (*env)->CallVoidMethod(env, fd->lib, feed, track, js);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
            (*env)->DeleteLocalRef(env, js);
        }
        usleep(100 * 1000);
    }
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteGlobalRef(env, fd->lib);
    free(fd);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

FN(jint, MediaOpenSubtitle)(JNIEnv *env, jobject thiz, jstring path, jstring encoding, jdouble delay, jint idx) {
    char p[1024], enc[64], fp[1024];
    cstr(env, path, p, sizeof p);
    cstr(env, encoding, enc, sizeof enc);
    int handle = 0, gen = 0, ncues = 0;
    pthread_mutex_lock(&g_lock);
    if (can_open(p)) {
        Slot *s = alloc(K_SUB, p);
        if (s) {
            s->track = idx;
            snprintf(s->encoding, sizeof s->encoding, "%s", enc);
            if (local_path(p, fp, sizeof fp)) load_cues(s, fp);
            run(s, 1);
            handle = s->handle;
            gen = s->gen;
            ncues = s->ncues;
        }
    }
    pthread_mutex_unlock(&g_lock);
    say(env, "MediaOpenSubtitle(path=\"%s\", encoding=\"%s\", delay=%.3f, idx=%d) -> %d (%d cues)",
        p, enc, delay, idx, handle, ncues);
    if (handle > 0) {
        Feeder *fd = malloc(sizeof *fd);
        fd->handle = handle;
        fd->gen = gen;
        fd->lib = (*env)->NewGlobalRef(env, thiz);
        pthread_t t;
        if (pthread_create(&t, NULL, feed_subtitles, fd) == 0) pthread_detach(t);
    }
    return handle;
}

FN(void, SetSubtitleClock)(JNIEnv *env, jobject thiz, jint h, jdouble clock, jboolean seeking) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_SUB);
    if (s) {
        s->pos_base = clock;
        if (s->since >= 0) s->since = now_s();
        if (seeking) s->last_cue = -2;
    }
    pthread_mutex_unlock(&g_lock);
    say(env, "SetSubtitleClock(%d, %.3f, %s)", h, clock, seeking ? "true" : "false");
}

/* ---- media info (MediaInfo) ---- */

static jint info_open(JNIEnv *env, int kind, const char *name, const char *path, int ctx, int mode) {
    int handle = 0;
    pthread_mutex_lock(&g_lock);
    if (can_open(path)) {
        Slot *s = alloc(kind, path);
        if (s) handle = s->handle;
    }
    pthread_mutex_unlock(&g_lock);
    if (kind == K_PLINFO)
        say(env, "%s(%d, \"%s\", %d) -> %d", name, ctx, path, mode, handle);
    else
        say(env, "%s(\"%s\") -> %d", name, path, handle);
    return handle;
}

static void info_close(JNIEnv *env, const char *name, int h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, 0);
    if (s && (s->kind == K_MINFO || s->kind == K_PLINFO)) release_slot(s);
    pthread_mutex_unlock(&g_lock);
    say(env, "%s(%d)", name, h);
}

static Slot *info(int h) {
    Slot *s = find(h, 0);
    return s && (s->kind == K_MINFO || s->kind == K_PLINFO) ? s : NULL;
}

FN(jint, MInfoOpen)(JNIEnv *env, jobject thiz, jstring path) {
    char p[1024];
    cstr(env, path, p, sizeof p);
    return info_open(env, K_MINFO, "MInfoOpen", p, 0, 0);
}

FN(void, MInfoClose)(JNIEnv *env, jobject thiz, jint h) { info_close(env, "MInfoClose", h); }

FN(jint, plInfoOpen)(JNIEnv *env, jobject thiz, jint ctx, jstring path, jint mode) {
    char p[1024];
    cstr(env, path, p, sizeof p);
    return info_open(env, K_PLINFO, "plInfoOpen", p, ctx, mode);
}

FN(void, plInfoClose)(JNIEnv *env, jobject thiz, jint h) { info_close(env, "plInfoClose", h); }

FN(jlong, MInfoGetDuration)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    jlong d = info(h) ? (jlong)(DURATION_S * 1000) : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "MInfoGetDuration(%d) -> %lld", h, (long long)d);
    return d;
}

FN(jint, MInfoGetThumnailWidth)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    int w = info(h) && !audio_only(info(h)->url) ? THUMB_W : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "MInfoGetThumnailWidth(%d) -> %d", h, w);
    return w;
}

FN(jint, MInfoGetThumnailHeight)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    int v = info(h) && !audio_only(info(h)->url) ? THUMB_H : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "MInfoGetThumnailHeight(%d) -> %d", h, v);
    return v;
}

/* A plain solid RGB565 frame, two bytes per pixel in native (little-endian) order. */
FN(jbyteArray, MInfoGetThumnailBits)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    int ok = info(h) && !audio_only(info(h)->url);
    pthread_mutex_unlock(&g_lock);
    say(env, "MInfoGetThumnailBits(%d) -> %s", h, ok ? "320x180 RGB565 solid" : "null");
    if (!ok) return NULL;
    int n = THUMB_W * THUMB_H * 2;
    char *px = malloc(n);
    for (int i = 0; i < n; i += 2) {
        px[i] = (char)(THUMB_COLOR & 0xff);
        px[i + 1] = (char)(THUMB_COLOR >> 8);
    }
    jbyteArray a = bytes_of(env, px, n);
    free(px);
    return a;
}

FN(jbyteArray, MInfoGetMetadata)(JNIEnv *env, jobject thiz, jint h) {
    char x[512];
    pthread_mutex_lock(&g_lock);
    Slot *s = info(h);
    int audio = s ? audio_only(s->url) : 0;
    pthread_mutex_unlock(&g_lock);
    if (!s) {
        say(env, "MInfoGetMetadata(%d) -> null", h);
        return NULL;
    }
    snprintf(x, sizeof x,
             "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mediainfo duration=\"%d\">%s"
             "<audio codec=\"aac\" channels=\"2\" samplerate=\"44100\"/></mediainfo>",
             (int)(DURATION_S * 1000),
             audio ? "" : "<video codec=\"h264\" width=\"320\" height=\"180\"/>");
    say(env, "MInfoGetMetadata(%d) -> %s", h, x);
    return text_bytes(env, x);
}

/* ---- P2P cache player (pl*) ---- */

FN(jint, plOpen)(JNIEnv *env, jobject thiz, jint manager, jstring path, jdouble start, jint local, jint sdk) {
    char url[1024];
    cstr(env, path, url, sizeof url);
    int handle = 0;
    pthread_mutex_lock(&g_lock);
    if (can_open(url)) {
        Slot *s = alloc(K_PL, url);
        if (s) { s->pos_base = start > 0 ? start : 0; handle = s->handle; }
    }
    pthread_mutex_unlock(&g_lock);
    say(env, "plOpen(%d, \"%s\", %.3f, local=%d, sdk=%d) -> %d", manager, url, start, local, sdk, handle);
    return handle;
}

FN(jint, plClose)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_PL);
    if (s) release_slot(s);
    pthread_mutex_unlock(&g_lock);
    say(env, "plClose(%d)", h);
    return 0;
}

FN(void, plPlay)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_PL);
    if (s) run(s, 1);
    pthread_mutex_unlock(&g_lock);
    say(env, "plPlay(%d)", h);
    if (s) up_call(env, thiz, "plNativeNotify", h, 300, 0);
}

FN(void, plPause)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_PL);
    if (s) run(s, 0);
    pthread_mutex_unlock(&g_lock);
    say(env, "plPause(%d)", h);
}

FN(void, plSeek)(JNIEnv *env, jobject thiz, jint h, jdouble pos) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_PL);
    if (s) {
        s->pos_base = pos < 0 ? 0 : (pos > s->duration ? s->duration : pos);
        if (s->since >= 0) s->since = now_s();
    }
    pthread_mutex_unlock(&g_lock);
    say(env, "plSeek(%d, %.3f)", h, pos);
}

FN(void, plSetSurface)(JNIEnv *env, jobject thiz, jint h, jobject surface) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_PL);
    if (s) s->has_surface = surface != NULL;
    pthread_mutex_unlock(&g_lock);
    say(env, "plSetSurface(%d, %s)", h, surface ? "surface" : "null");
}

FN(jdouble, plGetPos)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_PL);
    double p = s ? pos_of(s) : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "plGetPos(%d) -> %.3f", h, p);
    return p;
}

FN(jdouble, plGetDuration)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    Slot *s = find(h, K_PL);
    double d = s ? s->duration : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "plGetDuration(%d) -> %.3f", h, d);
    return d;
}

FN(jint, plGetVideoWidth)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    int w = find(h, K_PL) ? VIDEO_SOURCES[0].w : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "plGetVideoWidth(%d) -> %d", h, w);
    return w;
}

FN(jint, plGetVideoHeight)(JNIEnv *env, jobject thiz, jint h) {
    pthread_mutex_lock(&g_lock);
    int v = find(h, K_PL) ? VIDEO_SOURCES[0].h : 0;
    pthread_mutex_unlock(&g_lock);
    say(env, "plGetVideoHeight(%d) -> %d", h, v);
    return v;
}

FN(jdouble, plGetSampleAspect)(JNIEnv *env, jobject thiz, jint h) {
    say(env, "plGetSampleAspect(%d) -> 1.0", h);
    return 1.0;
}

/* ---- transcoder (PlaybackController; nothing opens one, so these find no handle) ---- */

FN(void, TrsStart)(JNIEnv *env, jobject thiz, jint h) { say(env, "TrsStart(%d)", h); }
FN(void, TrsStop)(JNIEnv *env, jobject thiz, jint h) { say(env, "TrsStop(%d)", h); }
FN(void, TrsPause)(JNIEnv *env, jobject thiz, jint h) { say(env, "TrsPause(%d)", h); }
FN(void, TrsClose)(JNIEnv *env, jobject thiz, jint h) { say(env, "TrsClose(%d)", h); }
FN(void, TrsSeek)(JNIEnv *env, jobject thiz, jint h, jdouble v) { say(env, "TrsSeek(%d, %.3f)", h, v); }
FN(jdouble, TrsGetDuration)(JNIEnv *env, jobject thiz, jint h) {
    say(env, "TrsGetDuration(%d) -> 0.0", h);
    return 0;
}

/* ---- worker thread cancellation (MediaInfoTask, ThumbnailWorker, MediaInfoManager) ---- */

#define MAX_THREADS 64
static int g_cancellable[MAX_THREADS];
static int g_cancel_requested[MAX_THREADS];

static void mark(int *list, int tid) {
    for (int i = 0; i < MAX_THREADS; i++)
        if (list[i] == tid) return;
    for (int i = 0; i < MAX_THREADS; i++)
        if (list[i] == 0) { list[i] = tid; return; }
}

FN(jint, nativeGetCurrentThreadHandle)(JNIEnv *env, jobject thiz) {
    int tid = (int)syscall(SYS_gettid);
    say(env, "nativeGetCurrentThreadHandle() -> %d", tid);
    return tid;
}

FN(void, nativeEnableThreadCancel)(JNIEnv *env, jobject thiz) {
    int tid = (int)syscall(SYS_gettid);
    pthread_mutex_lock(&g_lock);
    mark(g_cancellable, tid);
    pthread_mutex_unlock(&g_lock);
    say(env, "nativeEnableThreadCancel() thread %d", tid);
}

/* Nothing here ever blocks, so a cancel is only recorded; a Java thread is never killed. */
FN(void, nativeCancelThread)(JNIEnv *env, jobject thiz, jint tid) {
    int known = 0;
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < MAX_THREADS; i++)
        if (g_cancellable[i] == tid) known = 1;
    if (known) mark(g_cancel_requested, tid);
    pthread_mutex_unlock(&g_lock);
    say(env, "nativeCancelThread(%d)%s", tid, known ? "" : " (thread never enabled cancel)");
}
