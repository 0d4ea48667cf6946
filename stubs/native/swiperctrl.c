/* Stand-in for the native library libswiperctrl (not available here): the JNI methods of
 * com.fenvetix.android.swiper.SwiperController.
 *
 * encryptPwd: every caller passes (terminal master key, PIN work key, PIN typed by the user, use-developer-keys flag),
 * whatever the Java parameter names say. It returns, in upper-case hex, the ANSI X9.8 (ISO 9564 format 0) PIN block:
 * the PIN field (0, PIN length, PIN digits, F padding) XOR the account field (0000 + 12 account digits). No account
 * number reaches this function, so the account field is all zeros. The keys and the flag add nothing to the block.
 * A PIN that is not 4 to 12 digits gives "".
 *
 * generateMAC: the 8-byte XOR fold of the MAC data's bytes, in upper-case hex (no caller uses it). */
#include <jni.h>
#include <string.h>

static const char HEX[] = "0123456789ABCDEF";

static void to_hex(const unsigned char *in, int n, char *out)
{
	int i;
	for (i = 0; i < n; i++) {
		out[2 * i] = HEX[in[i] >> 4];
		out[2 * i + 1] = HEX[in[i] & 0x0F];
	}
	out[2 * n] = '\0';
}

static int nibble(char c)
{
	if (c >= '0' && c <= '9')
		return c - '0';
	return c - 'A' + 10;
}

JNIEXPORT jstring JNICALL Java_com_fenvetix_android_swiper_SwiperController_encryptPwd(JNIEnv *env, jclass cls,
		jstring masterKey, jstring workKey, jstring pin, jboolean useDeveloperKey)
{
	char field[17];
	unsigned char block[8];
	const unsigned char account[8] = { 0 };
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
		field[0] = '0';
		field[1] = HEX[len];
		for (i = 0; i < 14; i++)
			field[2 + i] = i < len ? p[i] : 'F';
		for (i = 0; i < 8; i++)
			block[i] = (unsigned char) ((nibble(field[2 * i]) << 4) | nibble(field[2 * i + 1])) ^ account[i];
		to_hex(block, 8, out);
	}
	(*env)->ReleaseStringUTFChars(env, pin, p);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_fenvetix_android_swiper_SwiperController_generateMAC(JNIEnv *env, jclass cls,
		jstring macKey, jstring macData, jstring randomNo, jboolean isKSN)
{
	unsigned char mac[8] = { 0 };
	char out[17];
	const char *d;
	size_t i, n;

	out[0] = '\0';
	if (macData == NULL)
		return (*env)->NewStringUTF(env, out);
	d = (*env)->GetStringUTFChars(env, macData, NULL);
	if (d == NULL)
		return NULL;
	n = strlen(d);
	for (i = 0; i < n; i++)
		mac[i % 8] ^= (unsigned char) d[i];
	(*env)->ReleaseStringUTFChars(env, macData, d);
	to_hex(mac, 8, out);
	return (*env)->NewStringUTF(env, out);
}
