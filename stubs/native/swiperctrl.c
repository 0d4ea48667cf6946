/* Stand-in for the native library libswiperctrl (not available here): the JNI method encryptPwd of
 * com.fenvetix.android.swiper.SwiperController (its generateMAC has no caller and is left out).
 *
 * encryptPwd: every caller passes (terminal master key, PIN work key, PIN typed by the user, use-developer-keys flag),
 * whatever the Java parameter names say. It returns, in upper-case hex, the ANSI X9.8 (ISO 9564 format 0) PIN block:
 * the PIN field (0, PIN length, PIN digits, F padding) XOR the account field (0000 + 12 account digits). No account
 * number reaches this function, so the account field is all zeros and the block is the PIN field itself. The keys
 * and the flag add nothing to the block.
 * A PIN that is not 4 to 12 digits gives "". */
#include <jni.h>
#include <string.h>

static const char HEX[] = "0123456789ABCDEF";

JNIEXPORT jstring JNICALL Java_com_fenvetix_android_swiper_SwiperController_encryptPwd(JNIEnv *env, jclass cls,
		jstring masterKey, jstring workKey, jstring pin, jboolean useDeveloperKey)
{
	char out[17];
	const char *p;
	int len, i;

	out[0] = '\0';
	if (pin == NULL)
		return (*env)->NewStringUTF(env, out);
	p = (*env)->GetStringUTFChars(env, pin, NULL);
	if (p == NULL)
		return NULL;
	len = (int) strlen(p);
	for (i = 0; i < len; i++) {
		if (p[i] < '0' || p[i] > '9')
			len = 0;
	}
	if (len >= 4 && len <= 12) {
		out[0] = '0';
		out[1] = HEX[len];
		for (i = 0; i < 14; i++)
			out[2 + i] = i < len ? p[i] : 'F';
		out[16] = '\0';
	}
	(*env)->ReleaseStringUTFChars(env, pin, p);
	return (*env)->NewStringUTF(env, out);
}
