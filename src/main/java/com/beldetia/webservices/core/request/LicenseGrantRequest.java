/*
 * Carries a license request made of product, an ISO-8601 instant string and a signature, and
 * validates it. hasValidSignature recomputes the LicenseMessageSignUtil hash over product then
 * timestamp and compares it exactly with the signature. withinTimeWindow accepts timestamps from
 * one hour before to five minutes after the server's current time, excluding both ends. The parsed
 * timestamp is cached and cleared whenever setTimestamp runs.
 */
package com.beldetia.webservices.core.request;

import com.beldetia.webservices.core.license.LicenseMessageSignUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.core.style.ToStringCreator;

public class LicenseGrantRequest {

  private static final Logger LOG = LoggerFactory.getLogger(LicenseGrantRequest.class);

  private String product;
  private String timestamp;
  private String signature;
  private Instant parsedTimestamp;

  public LicenseGrantRequest() {}

  /**
   * Parses into a temporary instance and copies its bean properties here; Jackson failures reach
   * the caller as IOException.
   */
  public LicenseGrantRequest(String json) throws IOException {
    ObjectMapper om = new ObjectMapper();
    LicenseGrantRequest parsed = om.readValue(json, LicenseGrantRequest.class);
    // Copying goes through getters and setters, so timestamp arrives via setTimestamp and the
    // parsed cache is never copied.
    BeanUtils.copyProperties(parsed, this);
  }

  public LicenseGrantRequest(LicenseGrantRequest toCopy) {
    BeanUtils.copyProperties(toCopy, this);
  }

  /**
   * Bypasses setTimestamp; nothing is parsed until parsedTimeStamp is first called.
   */
  public LicenseGrantRequest(String product, String timestamp, String signature) {
    super();
    this.product = product;
    this.timestamp = timestamp;
    this.signature = signature;
  }

  public String getProduct() {
    return product;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
    // Clearing the cache makes the next parsedTimeStamp call parse the new text instead of
    // returning a stale instant.
    this.parsedTimestamp = null;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public Instant parsedTimeStamp() {
    if (parsedTimestamp == null) {
      // Instant.parse throws DateTimeParseException on malformed text and NullPointerException
      // when timestamp is null.
      parsedTimestamp = Instant.parse(timestamp);
    }
    return parsedTimestamp;
  }

  public boolean withinTimeWindow() {
    Instant now = Instant.now();
    Instant parsedTimeStamp = parsedTimeStamp();
    LOG.trace("Server time: {}, client time: {}", now, parsedTimeStamp);
    // With server time 12:00, timestamps of 11:30 or 12:04 pass, while 10:59 or 12:06 fail.
    return parsedTimeStamp.isBefore(now.plus(5, ChronoUnit.MINUTES))
        && parsedTimeStamp.isAfter(now.minus(1, ChronoUnit.HOURS));
  }

  public boolean hasValidSignature() {
    // Product comes before timestamp in the hash input, so the client must sign in the same order;
    // a null signature simply yields false.
    String sha256hex = LicenseMessageSignUtil.calculateHashFor(product, timestamp);
    return sha256hex.equals(signature);
  }

  @Override
  public String toString() {
    final ToStringCreator tsc = new ToStringCreator(this);
    tsc.append("product", product);
    tsc.append("timestamp", timestamp);
    tsc.append("signature", signature);
    return tsc.toString();
  }
}
