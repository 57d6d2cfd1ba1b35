package com.norritro.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.apache.commons.codec.digest.Sha2Crypt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashesTest {

  @Test
  public void digestsAndHexAgree() {
    byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
    assertEquals(DigestUtil.toHex(DigestUtil.digest2(abc)), DigestUtil.digestStringToHex("abc"));
    assertNotEquals(DigestUtil.digestStringToHex("abc"), DigestUtil.digestStringToHex("abd"));
    assertEquals("0fa0", DigestUtil.toHex(new byte[] {0x0f, (byte) 0xa0}).toLowerCase());
    assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.hash("abc").toLowerCase());
    assertArrayEquals(new byte[] {0x0f, (byte) 0xa0, 0x7e}, HexCodec.fromHex(HexCodec.toHex(new byte[] {0x0f, (byte) 0xa0, 0x7e})));
  }

  private static byte[] key() {
    return "Hello world!".getBytes(StandardCharsets.UTF_8);
  }

  @Test
  public void shaCryptMatchesTheReferenceVectors() {
    assertEquals(Sha2Crypt.sha256Crypt(key(), "$5$saltstring"), ShaCrypt.hashSha256WithSalt(key(), "$5$saltstring"));
    assertEquals(Sha2Crypt.sha512Crypt(key(), "$6$rounds=10000$saltstringsaltst"),
        ShaCrypt.hashSha512WithSalt(key(), "$6$rounds=10000$saltstringsaltst"));
    String random = ShaCrypt.hashSha256(key());
    assertEquals(random, ShaCrypt.hashSha256WithSalt(key(), random));
  }

  @Test
  public void aesDecryptorOpensIvPrefixedCiphertext() throws Exception {
    ByteDecoder base64 = (text, urlSafe) -> Base64.decode(text, urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
    AesDecryptor decryptor = new AesDecryptor(base64, new SecureRandom());
    byte[] key = new byte[16];
    byte[] iv = new byte[16];
    new SecureRandom().nextBytes(iv);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    byte[] ct = cipher.doFinal("secret".getBytes(StandardCharsets.UTF_8));
    byte[] payload = new byte[16 + ct.length];
    System.arraycopy(iv, 0, payload, 0, 16);
    System.arraycopy(ct, 0, payload, 16, ct.length);
    assertEquals("secret", new String(decryptor.decrypt(key, Base64.encodeToString(payload, Base64.DEFAULT)), StandardCharsets.UTF_8));
    try {
      decryptor.decrypt(new byte[8], Base64.encodeToString(payload, Base64.DEFAULT));
      fail();
    } catch (AesDecryptor.DecryptionException expected) {
    }
    try {
      decryptor.extractIv(Base64.encodeToString(new byte[5], Base64.DEFAULT));
      fail();
    } catch (AesDecryptor.DecryptionException expected) {
    }
  }
}
