// Stand-in server side of the app's chapter crypt (reader/crypt/CryptKeyManager and CryptUtils);
// the same scheme: AES/CBC/PKCS5Padding, key = SHA-256 of the key string,
// blob = Base64(iv16 || ciphertext).
package standin.server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class ChapterCrypt {

    /** The placeholder secret the app's CryptKeyManager uses; it stays a placeholder. */
    static final String SECRET = "YOUR_CRYPT_SECRET";

    private static final SecureRandom RANDOM = new SecureRandom();

    private ChapterCrypt() {
    }

    static String encrypt(byte[] plain, String key) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the blob is not one of ours. */
    static byte[] decrypt(String blob, String key) {
        try {
            byte[] all = Base64.getDecoder().decode(blob);
            if (all.length < 32) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(Arrays.copyOf(all, 16)));
            return cipher.doFinal(all, 16, all.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    /** The registerkey payload: deviceId then userId, each a big-endian long. Null if unreadable. */
    static long[] readIds(String blob) {
        byte[] plain = decrypt(blob, SECRET);
        if (plain == null || plain.length != 16) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(plain);
        return new long[]{buffer.getLong(), buffer.getLong()};
    }

    /** A new chapter key: 32 random hex chars. */
    static String newKey() {
        byte[] raw = new byte[16];
        RANDOM.nextBytes(raw);
        StringBuilder sb = new StringBuilder();
        for (byte b : raw) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
