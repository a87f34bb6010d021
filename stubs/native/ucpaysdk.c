/* Stand-in for the pay SDK's native library, which can't be had here. Its Initialize checks that
 * every argument is given: -3 (parameter invalid) when one is null, else 0. It decodes nothing. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_cn_uc_paysdk_common_utils_NativeApi_Initialize(
        JNIEnv *env, jclass clazz, jobject context, jobject params, jobject assets, jstring filesDir)
{
    (void) env;
    (void) clazz;
    if (context == NULL || params == NULL || assets == NULL || filesDir == NULL) {
        return -3;
    }
    return 0;
}
