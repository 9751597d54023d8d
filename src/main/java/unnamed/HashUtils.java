/*
 * Static digest helpers over UTF-8 bytes: md5 and hmac render their raw digests through toHex,
 * while crc32 renders its checksum with Long.toHexString. Checked exceptions for a missing
 * algorithm or encoding are rethrown as IllegalStateException, so callers never handle them.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests used for cache file names, hashed device ids and request signatures.
 */
public class HashUtils {

    /** The MD5 digest of the bytes. */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] data) {
        // Hex rendering is delegated to LoginTask.toHex, so the format of every md5 and hmac
        // result follows that method.
        return LoginTask.toHex(data);
    }

    /** Hex MD5 of the UTF-8 text; null stays null. */
    public static String md5(String text) {
        return text == null ? null : toHex(digest(utf8(text)));
    }

    /** Hex CRC32 of the UTF-8 text. */
    public static String crc32(String text) {
        CRC32 crc = new CRC32();
        // String.valueOf turns a null text into the word null, so crc32(null) hashes that word,
        // unlike md5, which returns null; Long.toHexString drops leading zeros, so a small
        // checksum gives fewer than eight digits.
        crc.update(utf8(String.valueOf(text)));
        return Long.toHexString(crc.getValue());
    }

    /** Hex HMAC-SHA1 of the data under the key. */
    public static String hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key's UTF-8 bytes are the HMAC key; a null key or null data fails inside utf8
            // and surfaces as IllegalStateException through the broad catch.
            mac.init(new SecretKeySpec(utf8(key), "HmacSHA1"));
            return toHex(mac.doFinal(utf8(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
