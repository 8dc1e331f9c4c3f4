/*
 * At startup, runs the license check once through the injected LicenseChecker bean and logs
 * whether it passed. A failure is logged, not rethrown, so the application still starts.
 */
package com.beldetia.webservices.marvinjs.component;

import com.beldetia.webservices.marvinjs.aspetcs.LicenseChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class OnStartLicenseChecker implements CommandLineRunner {

  private static final Logger LOG = LoggerFactory.getLogger(OnStartLicenseChecker.class);

  private final LicenseChecker licenseChecker;

  public OnStartLicenseChecker(LicenseChecker licenseChecker) {
    this.licenseChecker = licenseChecker;
  }

  @Override
  public void run(String... args) throws Exception {
    LOG.info("Checking if MarvinJS license is available.");
    try {
      this.licenseChecker.checkLicense();
      LOG.info("OK! MarvinJS License is available");
    } catch (Exception e) {
      // Catching Exception covers any failure thrown by the license check.
      LOG.error("There is no available license", e);
    }
  }
}
