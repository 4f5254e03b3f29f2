/*
 * Encrypts a string for the server with RSA and PKCS#1 v1.5 padding under a fixed X.509 public
 * key, and returns the ciphertext as Base64 on one line. Each call decodes and parses the key
 * again, so calls share no state and need no set-up order.
 */
package com.zentelio.http.utils.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA: the ...Sign values sent to the server, encrypted with its public key.
 */
public final class RSACoderUtil {
    /** The server's X.509 public key, Base64. */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5Cdy/LVHOmwraVtMkgjGZp9aMwl2jF3NU80hV7sTUB2agerWRREO3xofGep2u47UW0NwSey2HfLYek3e00cwR2WfDhzswjD2AbApk9vCVtomvXrpE2YHYx+zAFHJVm1o1WDW+cDUDr+FoY49+OND1tvo2MlXwpNKZAohcAdzbjExdvGyyAkAM+5m37IOO91NbYBDseyujQx5lc7vmsElr5G/JzWe4kfTzP8FOU6SSAGIHBk6ibK/zcQ4WfRdHvuZL/h0yHwJOpJhREJlt8BbJ+heCuzBvHPZKQnJWKxk5mwSCRVj3fUGknMitr0UiPVC36/v+ticCPq7LDuSaRHn5wIDAQAB";

    /**
     * The class holds only static members, and the private constructor stops instances from being
     * made.
     */
    private RSACoderUtil() {
    }

    public static String encryptByPublicKey(String plain) throws Exception {
        // The key is rebuilt from the Base64 DER constant on every call, so a malformed constant
        // would throw here rather than when the class loads.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
        // With PKCS#1 padding one RSA block carries at most the modulus size in bytes minus 11,
        // and this ECB mode does not split longer input, so too long a UTF-8 text makes doFinal
        // throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The padding is random, so the same input gives a different ciphertext on each call, and
        // NO_WRAP keeps line breaks out of the result.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
