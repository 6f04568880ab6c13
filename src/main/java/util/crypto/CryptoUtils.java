/*
 * Base64-wrapped AES helpers in two pairs: one pair takes an explicit IV string and uses CBC with
 * PKCS5 padding, the other passes no IV and uses a transformation name built by unscrambleString
 * and cached in a static field on first use. Every cipher method returns null on failure and logs
 * or prints the error; xorBytes is the byte-level helper behind unscrambleString.
 */
package util.crypto;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Empty until either deprecated method first runs; shared by both afterwards.
     */
    private static String transformation;

    // XORs the characters at positions 4 to 6 with fixed values; the input must be at least 7 chars long.
    public static String unscrambleString(String scrambled) {
        // The array matches the string's length and is zero outside positions 4 to 6, so other
        // characters pass through the XOR unchanged.
        int[] keys = new int[scrambled.length()];
        keys[4] = 6; keys[5] = 1; keys[6] = 1;
        return new String(xorBytes(scrambled.getBytes(), keys));
    }

    @Deprecated
    public static String decryptAesBase64(String input, String keyStr) {
        if (TextUtils.isEmpty(input)) return null;
        try {
            byte[] encrypted = Base64.decode(input, Base64.DEFAULT);
            // Key bytes use the platform default charset; AES accepts only 16, 24 or 32 bytes, and
            // any other length fails and yields null.
            SecretKeySpec secretKey = new SecretKeySpec(keyStr.getBytes(), "AES");
            if (TextUtils.isEmpty(transformation)) {
                transformation = unscrambleString("AES/CBC/PKCS5Padding");
            }
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted);
        } catch (Exception e) {
            // Failures here are printed rather than logged, unlike the other cipher methods.
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptAesWithIv(String input, String ivStr, String keyStr) {
        if (TextUtils.isEmpty(input)) return null;
        try {
            byte[] encrypted = Base64.decode(input, Base64.DEFAULT);
            SecretKeySpec secretKey = new SecretKeySpec(keyStr.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // CBC needs a 16-byte IV, so ivStr must encode to exactly 16 bytes or the call fails
            // and returns null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivStr.getBytes()));
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted);
        } catch (Throwable th) {
            Log.e("CryptoUtils", String.valueOf(th.getMessage()));
            return null;
        }
    }

    public static byte[] xorBytes(byte[] data, int[] keys) {
        // Empty or null input, or empty keys, return the same array, not a copy.
        if (data == null || data.length == 0) return data;
        if (keys == null || keys.length == 0) return data;
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Keys cycle by index: keys {1, 2} turn bytes 0x41, 0x41, 0x41 into 0x40, 0x43, 0x40.
            result[i] = (byte) (data[i] ^ keys[i % keys.length]);
        }
        return result;
    }

    @Deprecated
    public static String encryptAesBase64(String input, String keyStr) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(keyStr.getBytes(), "AES");
            if (TextUtils.isEmpty(transformation)) {
                transformation = unscrambleString("AES/CBC/PKCS5Padding");
            }
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // A null input throws inside the try and returns null.
            byte[] encrypted = cipher.doFinal(input.getBytes("utf-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Throwable th) {
            Log.d("CryptoUtils", String.valueOf(th.getMessage()));
            return null;
        }
    }

    public static String encryptAesWithIv(String input, String ivStr, String keyStr) {
        // Built outside the try, so a null key string escapes as an exception instead of returning
        // null.
        SecretKeySpec secretKey = new SecretKeySpec(keyStr.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(ivStr.getBytes()));
            byte[] encrypted = cipher.doFinal(input.getBytes("utf-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Throwable th) {
            Log.e("CryptoUtils", String.valueOf(th.getMessage()));
            return null;
        }
    }
}
