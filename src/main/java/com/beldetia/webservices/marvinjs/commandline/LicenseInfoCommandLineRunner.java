/*
 * Startup hook that logs the license-location report again by calling the static method directly.
 */
package com.beldetia.webservices.marvinjs.commandline;

import com.beldetia.webservices.marvinjs.aspetcs.LicenseChecker;

import org.springframework.boot.CommandLineRunner;

public class LicenseInfoCommandLineRunner implements CommandLineRunner {


  @Override
  public void run(String... args) throws Exception {
    LicenseChecker.printLicenceFileInfo();
  }
}
