/*
 * Serves license XML and licensee names per product, each from its own Guava loading cache whose
 * entries expire ten minutes after they are written. On a miss, the loaders read the available
 * licenses for the product key and pick the one with the latest expiration date. They then either
 * export that license alone as license XML or return its licensee in a new list. The XML loader
 * first runs a license check for the key. A checked exception from a loader reaches callers
 * wrapped in IllegalStateException.
 */
package com.beldetia.webservices.core.license;

import beldetia.license.License;
import beldetia.license.LicenseHandler;
import beldetia.license.LicenseProvider;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class LicenseLoaderCache implements LicenseCache {

  private final LoadingCache<String, String> licenseTextCache =
      CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES)
          .build(new CacheLoader<String, String>() {

            @Override
            public String load(String key) throws Exception {
              refreshLicensesIfNeeded(key);
              // only the license with the latest expiration date is exported
              return LicenseProvider.createLicenseXML(Arrays.asList(LicenseProvider
                  .getAvailableLicenses(key).stream().max(new LicenseDateComparator())
                  .orElseThrow(() -> new IllegalStateException("There is no license for " + key))));
            }

            private void refreshLicensesIfNeeded(String key) {
              LicenseHandler.getInstance().checkLicense(key);
            }
          });

  /**
   * Each entry is a one-element list holding the licensee of the latest-expiring license; when no
   * license is available the load fails with IllegalStateException.
   */
  private final LoadingCache<String, List<String>> licenseeCache =
      CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES)
          .build(new CacheLoader<String, List<String>>() {

            @Override
            public List<String> load(String key) throws Exception {
              return Lists
                  .newArrayList(LicenseProvider.getAvailableLicenses(key).stream()
                      .max(new LicenseDateComparator())
                      .orElseThrow(() -> new IllegalStateException(
                          "Licensee can not be found for: " + key))
                      .getLicensee());
            }

          });

  @Override
  public String getLicense(String product) {
    try {
      return licenseTextCache.get(product);
    } catch (ExecutionException e) {
      throw new IllegalStateException("Could not generate license XML", e);
    }
  }

  @Override
  public List<String> getLicensees(String product) {
    try {
      return licenseeCache.get(product);
    } catch (ExecutionException e) {
      throw new IllegalStateException("Could not find licensee", e);
    }
  }

  /**
   * Orders licenses by expiration date ascending, so stream max() in both loaders selects the
   * license that expires last.
   */
  static class LicenseDateComparator implements Comparator<License> {

    @Override
    public int compare(License o1, License o2) {
      return o1.getExpirationDate().compareTo(o2.getExpirationDate());
    }
  }
}
