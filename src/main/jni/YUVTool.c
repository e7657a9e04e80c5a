/*
 * Native side of com.talbedor.ndk.YUVTool. Only nv21ToI420 is called by the app, so it is the
 * only converter here.
 */
#include <jni.h>
#include <string.h>

/*
 * NV21 is the full-size Y plane followed by one quarter-size plane of interleaved V,U pairs.
 * I420 is the same Y plane followed by the U plane and then the V plane, each quarter size.
 * Returns false, without touching i420, when an array is missing or too small.
 */
JNIEXPORT jboolean JNICALL
Java_com_talbedor_ndk_YUVTool_nv21ToI420(JNIEnv *env, jclass clazz, jbyteArray nv21,
                                         jint width, jint height, jbyteArray i420) {
    if (nv21 == NULL || i420 == NULL || width <= 0 || height <= 0) {
        return JNI_FALSE;
    }
    jsize ySize = width * height;
    jsize chromaWidth = (width + 1) / 2;
    jsize chromaSize = chromaWidth * ((height + 1) / 2);
    jsize frameSize = ySize + 2 * chromaSize;
    if ((*env)->GetArrayLength(env, nv21) < frameSize || (*env)->GetArrayLength(env, i420) < frameSize) {
        return JNI_FALSE;
    }

    jbyte *src = (*env)->GetPrimitiveArrayCritical(env, nv21, NULL);
    jbyte *dst = (*env)->GetPrimitiveArrayCritical(env, i420, NULL);
    if (src == NULL || dst == NULL) {
        if (dst != NULL) (*env)->ReleasePrimitiveArrayCritical(env, i420, dst, JNI_ABORT);
        if (src != NULL) (*env)->ReleasePrimitiveArrayCritical(env, nv21, src, JNI_ABORT);
        return JNI_FALSE;
    }

    memcpy(dst, src, (size_t) ySize);
    const jbyte *vu = src + ySize;
    jbyte *u = dst + ySize;
    jbyte *v = u + chromaSize;
    for (jsize i = 0; i < chromaSize; i++) {
        v[i] = vu[2 * i];
        u[i] = vu[2 * i + 1];
    }

    (*env)->ReleasePrimitiveArrayCritical(env, i420, dst, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, nv21, src, JNI_ABORT);
    return JNI_TRUE;
}
