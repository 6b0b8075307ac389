/* Stand-in for the app's native library libUiControl.so, which IreaderApplication loads at start.
 * No Java native method binds to it; it only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
