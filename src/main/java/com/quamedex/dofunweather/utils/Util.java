/*
 * Encrypts with an RSA public key and decrypts with an RSA private key. Each key is rebuilt from
 * its encoded bytes on every call: X.509 for the public key and PKCS#8 for the private key. Both
 * methods use the same transformation, so bytes encrypted by one decrypt with the matching key in
 * the other. Any failure propagates as an exception.
 */
package com.quamedex.dofunweather.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Util {

  public static final String ALGORITHM_RSA = "RSA";
  /**
   * PKCS#1 v1.5 padding limits input to one block. With a 2048-bit key, plaintext may be at most
   * 256 - 11 = 245 bytes, and doFinal throws beyond that.
   */
  public static final String TRANSFORMATION_RSA = "RSA/None/PKCS1Padding";

  /**
   * 公钥加密
   *
   * @param data      待加密数据
   * @param publicKey 公钥
   * @return 加密后的密文
   */
  public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
    // 得到公钥
    X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
    KeyFactory keyFactory =
        KeyFactory.getInstance(ALGORITHM_RSA);
    PublicKey publicK = keyFactory.generatePublic(x509KeySpec);

    // 对数据加密
    Cipher cipher = Cipher.getInstance(TRANSFORMATION_RSA);
    cipher.init(Cipher.ENCRYPT_MODE, publicK);

    // The ciphertext length equals the key's modulus size in bytes, for example 256 bytes for a
    // 2048-bit key.
    return cipher.doFinal(data);
  }

  /**
   * 私钥解密
   *
   * @param data           待解密数据
   * @param encodedKeySpec 私钥
   * @return 解密后的明文
   */

  public static byte[] decryptByPrivateKey(byte[] data, byte[] encodedKeySpec) throws Exception {
    PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(encodedKeySpec);
    KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
    // 生成私钥
    PrivateKey privateKey = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
    Cipher cipher = Cipher.getInstance(TRANSFORMATION_RSA);
    cipher.init(Cipher.DECRYPT_MODE, privateKey);
    // Decrypting ciphertext made with a different key, or with broken padding, throws from
    // doFinal.
    return cipher.doFinal(data);
  }
}
