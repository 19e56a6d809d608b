/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text. The work-order exporter in this package runs its whole report through it before writing
 * the file.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    public static String encrypt (String input) {
        SecretKeySpec spec;
        String encrypted = "";

        try {
            spec = new SecretKeySpec(
                "FFFFFFFFFFFFFFFF".getBytes(), "AES"
            );
            IvParameterSpec ivParameterSpec = new IvParameterSpec(
                "FFFFFFFFFFFFFFFF".getBytes()
            );
            // The key and the IV are both built from string literals through getBytes, so their
            // byte lengths must stay valid for AES and for the CBC block size, or init throws.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, spec, ivParameterSpec);
            encrypted = Base64.encodeToString(
                cipher.doFinal(
                    input.getBytes(StandardCharsets.UTF_8)
                ), Base64.DEFAULT
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty if any step throws. Since PKCS5 padding turns even empty input into one full
        // block, an empty result always signals failure.
        return encrypted;
    }
}
