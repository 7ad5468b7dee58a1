/*
 * Stand-in for libGLiveIAP, the GLive portal's native purchase library (not part of this tree).
 * It keeps the item list that was asked for and answers every purchase unpaid: buyItem calls back
 * GLLiveActivity.showBuyResult with a failure code. Only a test's own call (standin.GLiveIAP)
 * reads what was asked or sets another result.
 */
#include <jni.h>
#include <string.h>

static char itemList[64] = "";
static jint buyResult = 1;

JNIEXPORT void JNICALL Java_com_solsatra_android_GAND_GloftKRHP_GLiveHTML_GLLiveActivity_init(JNIEnv *env, jclass cls, jobject activity)
{
}

JNIEXPORT void JNICALL Java_com_solsatra_android_GAND_GloftKRHP_GLiveHTML_GLLiveActivity_getItemList(JNIEnv *env, jclass cls, jstring type)
{
    const char *s = (*env)->GetStringUTFChars(env, type, NULL);
    strncpy(itemList, s, sizeof(itemList) - 1);
    (*env)->ReleaseStringUTFChars(env, type, s);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_GAND_GloftKRHP_GLiveHTML_GLLiveActivity_buyItem(JNIEnv *env, jclass cls, jstring item, jint amount, jstring currency)
{
    jmethodID show = (*env)->GetStaticMethodID(env, cls, "showBuyResult", "(I)V");
    (*env)->CallStaticVoidMethod(env, cls, show, buyResult);
}

JNIEXPORT jstring JNICALL Java_standin_GLiveIAP_lastItemList(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, itemList);
}

JNIEXPORT void JNICALL Java_standin_GLiveIAP_setBuyResult(JNIEnv *env, jclass cls, jint result)
{
    buyResult = result;
}
