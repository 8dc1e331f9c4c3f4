package com.beldetia.webservices.core.license;

import java.util.List;

/**
 * Cached licence data for the licence endpoints.
 */
public interface LicenseCache {

  /**
   * @param product the product name
   * @return the licence XML of the product's licence with the latest expiration date
   */
  String getLicense(String product);

  /**
   * @param product the product name
   * @return the licensees of the product's licence with the latest expiration date
   */
  List<String> getLicensees(String product);
}
