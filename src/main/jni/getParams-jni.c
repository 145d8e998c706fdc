/*
 * libgetParams-jni: NetworkManager.generateSign(Context, ArrayList<NameValuePair>, String).
 * The sign is the lower-case hex MD5 of the request's "name=value" pairs, sorted (through
 * NetworkManager.sort) and joined with '&', followed by the security key.
 */
#include <jni.h>
#include <stdio.h>

static jobject call(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->CallObjectMethod(env, obj, (*env)->GetMethodID(env, cls, name, sig));
}

JNIEXPORT jstring JNICALL
Java_net_ixleria_lib_net_NetworkManager_generateSign(JNIEnv *env, jclass manager, jobject context,
                                                     jobject params, jstring securityKey) {
    jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID size = (*env)->GetMethodID(env, listCls, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, listCls, "get", "(I)Ljava/lang/Object;");
    jmethodID add = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
    jobject pairs = (*env)->NewObject(env, listCls, (*env)->GetMethodID(env, listCls, "<init>", "()V"));
    jclass sbCls = (*env)->FindClass(env, "java/lang/StringBuilder");
    jmethodID append = (*env)->GetMethodID(env, sbCls, "append",
                                           "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
    jint n = (*env)->CallIntMethod(env, params, size);
    for (jint i = 0; i < n; i++) {
        jobject pair = (*env)->CallObjectMethod(env, params, get, i);
        jobject sb = (*env)->NewObject(env, sbCls, (*env)->GetMethodID(env, sbCls, "<init>", "()V"));
        (*env)->CallObjectMethod(env, sb, append, call(env, pair, "getName", "()Ljava/lang/String;"));
        (*env)->CallObjectMethod(env, sb, append, (*env)->NewStringUTF(env, "="));
        jclass strCls = (*env)->FindClass(env, "java/lang/String");
        jobject value = call(env, pair, "getValue", "()Ljava/lang/String;");
        jmethodID valueOf = (*env)->GetStaticMethodID(env, strCls, "valueOf",
                                                      "(Ljava/lang/Object;)Ljava/lang/String;");
        (*env)->CallObjectMethod(env, sb, append, (*env)->CallStaticObjectMethod(env, strCls, valueOf, value));
        (*env)->CallBooleanMethod(env, pairs, add, call(env, sb, "toString", "()Ljava/lang/String;"));
    }
    jmethodID sort = (*env)->GetStaticMethodID(env, manager, "sort",
                                               "(Ljava/util/ArrayList;)Ljava/util/ArrayList;");
    (*env)->CallStaticObjectMethod(env, manager, sort, pairs);
    jobject text = (*env)->NewObject(env, sbCls, (*env)->GetMethodID(env, sbCls, "<init>", "()V"));
    for (jint i = 0; i < n; i++) {
        if (i > 0) (*env)->CallObjectMethod(env, text, append, (*env)->NewStringUTF(env, "&"));
        (*env)->CallObjectMethod(env, text, append, (*env)->CallObjectMethod(env, pairs, get, i));
    }
    if (securityKey != NULL) (*env)->CallObjectMethod(env, text, append, securityKey);
    jstring joined = call(env, text, "toString", "()Ljava/lang/String;");
    jbyteArray bytes = call(env, joined, "getBytes", "()[B");
    jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject md = (*env)->CallStaticObjectMethod(env, mdCls,
            (*env)->GetStaticMethodID(env, mdCls, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "MD5"));
    jbyteArray digest = (*env)->CallObjectMethod(env, md, (*env)->GetMethodID(env, mdCls, "digest", "([B)[B"), bytes);
    jbyte raw[16];
    char hex[33];
    (*env)->GetByteArrayRegion(env, digest, 0, 16, raw);
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) raw[i]);
    return (*env)->NewStringUTF(env, hex);
}
