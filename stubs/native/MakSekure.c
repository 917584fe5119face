/*
 * Stand-in for the native MakSekure library behind LoadMakSekure. It hides and decodes nothing:
 * MitAdsService() returns the ad service's base URL from the Java system property
 * "ads.service.url" (for example http://127.0.0.1:8089/), or "" when it is unset.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_exito_photo_frame_space_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "ads.service.url"), (*env)->NewStringUTF(env, ""));
}
