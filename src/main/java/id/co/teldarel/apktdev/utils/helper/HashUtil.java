/*
 * Computes SHA-1 digests of UTF-8 text and renders bytes as uppercase hexadecimal. sha1 feeds the
 * raw digest through toHex, which appends two characters per byte.
 */
package id.co.teldarel.apktdev.utils.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static String sha1(String input) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("SHA-1");
            digest.update(input.getBytes(StandardCharsets.UTF_8));

            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static void appendHexByte(StringBuffer sb, byte b) {
        // Masking with 0xF removes sign extension. Byte 0xFF is -1, and -1 >> 4 is still -1, but &
        // 0xF gives 15, so the byte yields "FF". 0x3A yields "3A".
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0xF))
            .append("0123456789ABCDEF".charAt(b & 0xF));
    }

    public static String toHex(byte[] block) {
        // Null input gives an empty string, and an empty array also gives "".
        if (null == block) {
            return "";
        }

        int len = block.length;
        // Capacity is exactly two characters per byte, so a 20-byte SHA-1 digest gives 40
        // characters.
        StringBuffer buf = new StringBuffer(2 * len);

        for (int i = 0; i < block.length; i++) {
            appendHexByte(buf, block[i]);
        }

        return buf.toString();
    }
}
