/*
 * JNI glue of com.talbedor.ffmpeg.FFmpegManager: run(int, String[]) hands the array to
 * libffmpeg's run(argc, argv) as a C argument vector and returns its result.
 */
#include <jni.h>
#include <stdlib.h>

/* The command-line entry point of libffmpeg. */
int run(int argc, char **argv);

JNIEXPORT jint JNICALL
Java_com_talbedor_ffmpeg_FFmpegManager_run(JNIEnv *env, jclass clazz, jint argc, jobjectArray argvs) {
    jsize length = argvs == NULL ? 0 : (*env)->GetArrayLength(env, argvs);
    int count = argc < length ? argc : length;
    if (count < 0) {
        count = 0;
    }
    jstring *strings = calloc((size_t) count + 1, sizeof(jstring));
    char **argv = calloc((size_t) count + 1, sizeof(char *));
    int result = -1;
    int filled = 0;
    if (strings == NULL || argv == NULL) {
        goto done;
    }
    for (; filled < count; filled++) {
        strings[filled] = (jstring) (*env)->GetObjectArrayElement(env, argvs, filled);
        argv[filled] = strings[filled] == NULL
                       ? NULL : (char *) (*env)->GetStringUTFChars(env, strings[filled], NULL);
        if (argv[filled] == NULL) {
            /* A null element or a failed copy: nothing is run. */
            filled++;
            goto done;
        }
    }
    result = run(count, argv);

done:
    for (int i = 0; i < filled; i++) {
        if (argv[i] != NULL) {
            (*env)->ReleaseStringUTFChars(env, strings[i], argv[i]);
        }
        if (strings[i] != NULL) {
            (*env)->DeleteLocalRef(env, strings[i]);
        }
    }
    free(argv);
    free(strings);
    return result;
}
