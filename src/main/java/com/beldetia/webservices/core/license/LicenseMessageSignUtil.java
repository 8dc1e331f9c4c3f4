/*
 * Produces a hex SHA-256 signature string for a sequence of strings. The strings are concatenated
 * with no separator, and the concatenation is followed by its own reverse. That doubled text is
 * UTF-8 encoded, hashed and hex encoded. For example, calculateHashFor("ab", "c") hashes "abccba".
 */
package com.beldetia.webservices.core.license;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseMessageSignUtil {

  /**
   * One digest instance is shared by every call; digest() resets it after each hash, so no state
   * carries over between inputs.
   */
  private static final MessageDigest sha256;
  static {
    try {
      sha256 = MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("Built in SHA-256 message digest cannot be found.", e);
    }
  }

  private static final Logger LOG = LoggerFactory.getLogger(LicenseMessageSignUtil.class);

  /**
   * Throwing here makes even reflective construction fail, leaving only the static methods usable.
   */
  private LicenseMessageSignUtil() {
    throw new IllegalAccessError("No LicenseMessageSignUtil instance can be initialized.");
  }

  public static String calculateHashFor(String... data) {
    String hashString = calculateHashString(createHashInput(joinStrings(Arrays.asList(data))));
    LOG.trace("calculated hash is: {}", hashString);
    return hashString;
  }

  private static String calculateHashString(String input) {
    byte[] hashBytes = sha256.digest(input.getBytes(StandardCharsets.UTF_8));
    return new String(Hex.encode(hashBytes), StandardCharsets.UTF_8);
  }

  /**
   * Returns the joined input followed by its reverse.
   */
  private static String createHashInput(StringBuilder processedStrings) {
    StringJoiner sj = new StringJoiner("");
    sj.add(processedStrings.toString());
    // reverse() mutates the builder in place, so the forward text must be added first; swapping
    // these two lines would add the reversed text twice.
    sj.add(processedStrings.reverse().toString());
    return sj.toString();
  }

  private static StringBuilder joinStrings(List<String> list) {
    LOG.trace("joining for: {}", list);
    StringBuilder sb = new StringBuilder();
    list.forEach(sb::append);
    return sb;
  }


}
