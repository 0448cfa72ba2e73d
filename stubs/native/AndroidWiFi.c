/*
 * Stand-in for the AndroidWiFi native library: each native of CommunicateFunction that the app
 * calls is handed to a static method of standin.servers.Servers (the stand-in servers).
 * The class is looked up on each call, through the caller's class loader.
 */
#include <jni.h>
#include <stdarg.h>

#define F(name) JNICALL Java_com_evtatra_universal_utils_CommunicateFunction_##name
#define S "Ljava/lang/String;"
#define CF "Lcom/evtatra/universal/utils/CommunicateFunction;"

static jclass servers(JNIEnv *env, const char *name, const char *sig, jmethodID *method)
{
    jclass c = (*env)->FindClass(env, "standin/servers/Servers");
    *method = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
    return c;
}

#define CALLER(Type, type) \
static type call##Type(JNIEnv *env, const char *name, const char *sig, ...) \
{ \
    jmethodID m; \
    jclass c = servers(env, name, sig, &m); \
    type result = 0; \
    va_list args; \
    if (m) { \
        va_start(args, sig); \
        result = (*env)->CallStatic##Type##MethodV(env, c, m, args); \
        va_end(args); \
    } \
    return result; \
}

CALLER(Object, jobject)
CALLER(Int, jint)
CALLER(Boolean, jboolean)

static void callVoid(JNIEnv *env, const char *name, const char *sig, ...)
{
    jmethodID m;
    jclass c = servers(env, name, sig, &m);
    va_list args;
    if (m) {
        va_start(args, sig);
        (*env)->CallStaticVoidMethodV(env, c, m, args);
        va_end(args);
    }
}

JNIEXPORT void F(RegistJavaCallback)(JNIEnv *env, jobject thiz)
{
    callVoid(env, "reset", "()V");
}

JNIEXPORT void F(SetTempPath)(JNIEnv *env, jobject thiz, jstring path)
{
}

JNIEXPORT jstring F(QueryWiFiPassword)(JNIEnv *env, jobject thiz, jstring bssid, jstring ssid,
        jstring connectBssid, jstring connectSsid)
{
    return callObject(env, "queryWiFiPassword", "(" S ")" S, bssid);
}

JNIEXPORT void F(AddShareWiFiPassword)(JNIEnv *env, jobject thiz, jstring bssid, jstring ssid,
        jstring capabilities, jstring unused, jstring password, jstring source)
{
    callVoid(env, "addShareWiFiPassword", "(" CF S S S ")V", thiz, bssid, password, source);
}

JNIEXPORT jboolean F(QueryOccupied)(JNIEnv *env, jobject thiz, jstring bssid, jstring ssid)
{
    return callBoolean(env, "queryOccupied", "(" S ")Z", bssid);
}

JNIEXPORT void F(SetErrorWiFiPassword)(JNIEnv *env, jobject thiz, jstring bssid, jstring ssid)
{
    callVoid(env, "setErrorWiFiPassword", "(" S ")V", bssid);
}

JNIEXPORT void F(SetLoginInformation)(JNIEnv *env, jobject thiz, jint type, jstring openId,
        jstring nickname, jstring icon)
{
    callVoid(env, "setLoginInformation", "(I" S S ")V", type, openId, nickname);
}

JNIEXPORT jstring F(GetLoginInformation)(JNIEnv *env, jobject thiz, jstring uid)
{
    return callObject(env, "getLoginInformation", "(" S ")" S, uid);
}

JNIEXPORT void F(AddIntegral)(JNIEnv *env, jobject thiz, jstring uid, jstring deviceId, jstring date,
        jint points)
{
    callVoid(env, "addIntegral", "(" S "I)V", uid, points);
}

JNIEXPORT jint F(AddEventMsg)(JNIEnv *env, jobject thiz, jint type, jstring uid, jstring desc,
        jstring title, jstring time)
{
    return callInt(env, "addEventMsg", "(I" S S S S ")I", type, uid, desc, title, time);
}

JNIEXPORT jstring F(GetEventMsgs)(JNIEnv *env, jobject thiz, jstring uid)
{
    return callObject(env, "getEventMsgs", "(" S ")" S, uid);
}

JNIEXPORT void F(RefreshConvertRule)(JNIEnv *env, jobject thiz)
{
    callVoid(env, "refreshConvertRule", "()V");
}

JNIEXPORT jstring F(GetConvertRule)(JNIEnv *env, jobject thiz)
{
    return callObject(env, "getConvertRule", "()" S);
}

JNIEXPORT jint F(DoConvert)(JNIEnv *env, jobject thiz, jstring uid, jint convId)
{
    return callInt(env, "doConvert", "(" CF S "I)I", thiz, uid, convId);
}

JNIEXPORT void F(RefreshLuckBaseInfo)(JNIEnv *env, jobject thiz)
{
    callVoid(env, "refreshLuckBaseInfo", "(" CF ")V", thiz);
}

JNIEXPORT jstring F(GetLuckField)(JNIEnv *env, jobject thiz)
{
    return callObject(env, "getLuckField", "()" S);
}

JNIEXPORT jstring F(GetLuckTop)(JNIEnv *env, jobject thiz)
{
    return callObject(env, "getLuckTop", "()" S);
}

JNIEXPORT jint F(DoLuckyDraw)(JNIEnv *env, jobject thiz, jstring uid)
{
    return callInt(env, "doLuckyDraw", "(" CF S ")I", thiz, uid);
}
