/*
 * Turns cache key text into its MD5 digest, and keys hash, compare and print by that digest; the
 * generate overloads join the parts with dots, writing ints as eight-digit uppercase hex, before
 * hashing. setKeyEncode stores its argument as it is, without hashing, so it must already be in
 * digest form to match generated keys.
 */
package com.chinamobile.schebao.lakala.common.cache;

import com.chinamobile.schebao.lakala.common.util.Util;

/**
 * Cache的Key值，内部保存为MD5摘要。<br/>
 * 该值在使用时应该尽量的保持唯一（字符串），否则就会发生混乱。
 */
public class CacheKey {
    private String keyEncode;

    private CacheKey(String key) {
        // A null key hashes like "", so null and empty give the same key.
        keyEncode = key == null ? Util.MD5("") : Util.MD5(key);
    }

    public void setKeyEncode(String key) {
        if (Util.isEmpty(key))
            keyEncode = Util.MD5("");
        else
            keyEncode = key;
    }

    @Override
    public int hashCode() {
        return keyEncode.hashCode();
    }

    @Override
    public String toString() {
        return keyEncode;
    }

    @Override
    public boolean equals(Object o) {
        // A plain String also counts as equal when it matches the digest text.
        if (o instanceof CacheKey)
            return this.toString().equals(o.toString());

        if (o instanceof String)
            return this.toString().equals((String) o);

        return false;
    }

    /**
     * 生成CacheKey
     */
    public static CacheKey generate(String key) {
        return new CacheKey(key);
    }

    /**
     * 生成CacheKey
     */
    public static CacheKey generate(String key1, String key2) {
        // Null parts format as "null", so generate(null, "b") differs from generate("", "b").
        return new CacheKey(String.format("%s.%s", key1, key2));
    }

    /**
     * 生成CacheKey
     */
    public static CacheKey generate(String key1, int key2) {
        // For example, ("a", 255) becomes "a.000000FF", and -1 becomes "FFFFFFFF".
        return new CacheKey(String.format("%s.%08X", key1, key2));
    }

    /**
     * 生成CacheKey
     */
    public static CacheKey generate(String key1, String key2, String key3) {
        return new CacheKey(String.format("%s.%s.%s", key1, key2, key3));
    }

    /**
     * 生成CacheKey
     */
    public static CacheKey generate(String key1, int key2, int key3) {
        return new CacheKey(String.format("%s.%08X.%08X", key1, key2, key3));
    }

    /**
     * 生成CacheKey
     */
    public static CacheKey generate(String key1, String key2, int key3) {
        return new CacheKey(String.format("%s.%s.%08X", key1, key2, key3));
    }

}
