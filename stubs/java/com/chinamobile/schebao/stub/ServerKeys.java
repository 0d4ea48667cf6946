/* Stand-in part of the payment server (see PaymentServer): the server's RSA private keys. The app holds the
 * public halves as assets/rsa<keyId>.pub (Base64 of the X.509 SubjectPublicKeyInfo; read by RSAEncrypt) and
 * encrypts with them: key 1 the statistics upload's DES key, key 2 the PIN blocks of card payments (the hex text of
 * the block). privateKey(id) gives the matching private key (Base64 PKCS#8 below) to the endpoint modules, which
 * decrypt with decrypt(id, hex). */
package com.chinamobile.schebao.stub;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

final class ServerKeys {

	private static final String[] PRIVATE_KEYS = { null,
			"MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAN7rADd5zSKuoUmh+mtl7TUc9S2mR18568wSt7/yYzXpy7KJ9W98"
				+ "pVQwP0GGzUkzbOp1ISNEFa3gWeyYbUcHLBp4gu8ddXw8LqfHJBJdzFHFUulnrkmP4AFP9zaRGVrH9lXJAYfBw48tYjCXkeOpIKew"
				+ "XblLnezaKpV0F2zbLf1xAgMBAAECgYBEQ0iEtHraBQoFB2ItI0BZhG2cNhAjHBSWIKE+WVaCOv8SxGZxZoUmW8PzJ/mTUfknbwjf"
				+ "yMiuv0YqSp8kIhEh06Dmk2JkbT5zYQW3K/061SpOTrIcIxZGmh4UUlpFBS3w2v8+rK2FeM8lv50UOHIeyANR7nRdh1NLEZwjqP37"
				+ "xQJBAPeQbmu0ZtBvKffyq1L5CJncFrJ+Qat7v9aBejZTkrLA+WYfbkZAMj3/OahtneqB0KyOdaXsEW6Up/7mPR5TBisCQQDmg5Lx"
				+ "zW8TG7JR2fUsXlQSNJ0LFMX+ABmEhf5548DetyCMd2mhHYRsZnCalZyOIW7POmcMSZO8S4rXqm3Bc7jTAkBtiBWSyaqDpetnrJJo"
				+ "j45ipKHWL05W1NW3zmmIB8nsFL1DlbxwkI6qJ3YXMwifbPgqoI0k8CF2T4dUnAGGnS0pAkEAn/0GCglZZFu+wgySm77EfvZBYSWD"
				+ "3azYCSCu5I5smKdlUdi3WXmRJWNcGA5q4ELYE8AnMWIHxZJwxQqmrrPQvQJAbfaE1NJCD7U+pSExIntgJUskpd/2UlG1lUDEdRYJ"
				+ "qM25D10ftxrOvad4X4iNNao4nK3iV0e4j2gchGRtn1A3Cg==",
			"MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAK2u42vSLljc0Adaaj5D8M9zCUYK3esmUIMAg7TBYRJJEpSam3+C"
				+ "Bqy8IMcH3Li6/GC/MqHLARINrXhV5e15pmK1jKFH4hbCR1f6UQNjwZewAuc17104vSdiU3ChExEY2P4cqn1pyDleetVC/uyGC2Pr"
				+ "DoFWWXw3yrrPVmbv9brjAgMBAAECgYBuGyALu4wsQ5gSAUy3OoUQToJDiCIVsA18bzgPwERUvkRsNvN7SygGG6G/64kPB2N1xeBI"
				+ "V5TPKCKf1fzUprlGcDlspIOD0zxCf/yXeIGa2W4q9ll0isY5VsebOwPmdk36e82zvlHFKdhy9Zj+yxEdurvZq7JCbXNYhTbB0kx+"
				+ "IQJBAOVpN8PykrhhI0/DI9bx0nR0vS7+hvn4tKHxQUP5pLUUvEN2qMA2yXVollbSy9AEGV23iW2wXPk0RcNwzqLOwNMCQQDB0C/c"
				+ "WuAFooPUhvBCjOU2LRJn+Pu7RaVgP8QF6RaOV1tQ6rsr2qED7rf5li/IPKJgLVTRU6PbuYYLC3oQylOxAkBeNycK1z2AcYxR/p9i"
				+ "cC/xWdw0R53hXU250F3wb79ACwMCZeIKBrYX/Nr5T1sa1AQi4/SR0sNsKRaZnGOQo363AkBYLZjo32uXBLaH5hC/pozOVjlOlqgp"
				+ "Lumr3bcYnVDG2BXSvckEjca+HEkVw+/fYT7bFSTGzA/78u96bPFPXE4xAkEAqZ4gZP9jx6Ozp1laA8mNPo4Wicte/EgfkX0aL1ad"
				+ "JjWdRdoF8Ldp5zWnhMYAWR11GWtyKwyT/fQO6Q7zlQy2nw==" };

	private ServerKeys() {
	}

	static PrivateKey privateKey(int keyId) {
		try {
			return KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEYS[keyId])));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text RSAEncrypt(keyId).encryptData(text) encrypted (RSA/ECB/PKCS1Padding, hex), or null when hex is
	 * not such a ciphertext.
	 */
	static String decrypt(int keyId, String hex) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey(keyId));
			return new String(cipher.doFinal(PaymentServer.bytes(hex)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
