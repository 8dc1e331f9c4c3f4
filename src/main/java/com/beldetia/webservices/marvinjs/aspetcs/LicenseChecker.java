/*
 * Gates service calls on a license check and logs where a license could be found. The static block
 * runs printLicenceFileInfo once, when the class is initialized. The advice passes a fixed product
 * name to the LicenseHandler singleton. The private check methods only read environment variables,
 * system properties and the file system, and share no mutable state.
 */
package com.beldetia.webservices.marvinjs.aspetcs;

import beldetia.license.LicenseHandler;
import beldetia.common.util.DotfileUtil;

import java.io.File;
import java.io.IOException;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Runs before every public method of any class in com.beldetia.webservices.core.implementation or
 * its subpackages. If the check throws, the intercepted method does not run.
 */
@Aspect
@Component
public class LicenseChecker {

  /**
   * Shared by the static initializer and every logging helper, so it is declared before the static
   * block that uses it.
   */
  private static final Logger LOG = LoggerFactory.getLogger(LicenseChecker.class);

  /**
   * Environment variable and system property names that the diagnostic methods only read and
   * report; they are not passed on here.
   */
  private static final String BELDETIA_LICENSE_URL_ENV = "BELDETIA_LICENSE_URL";
  private static final String BELDETIA_LICENSE_URL_PROP = "beldetia.license.url";
  private static final String DOC_URL =
      "https://docs.beldetia.com/display/docs/Installing+to+servers+LIC";
  /**
   * Combined into the file name "license.cxl" in the Beldetia home, and the subdirectory
   * "licenses" where any ".cxl" entries are listed.
   */
  private static final String LICENSE = "license";
  private static final String LICENSES = "licenses";
  private static final String DOT_CXL = ".cxl";

  static {
    // Any exception, such as an IOException from resolving a canonical path, is logged and
    // swallowed. Otherwise class initialization would fail, and later uses of the aspect would
    // fail with it.
    try {
      printLicenceFileInfo();
    } catch (Exception e) {
      LOG.error("Exception during LicenceCheck initialisation", e);
    }
  }


  /**
   * Checks a developers' licence for a executing a webservice. The pointcut works with a full
   * package path of an executed method.
   */
  @Before("execution(public * com.beldetia.webservices.core.implementation..*.*(..))")
  public void checkLicense() {
    // The same product name is used for every intercepted method.
    LicenseHandler.getInstance().checkLicense("Marvin for JavaScript");
  }

  /**
   * Only logs where a licence could come from, in the order: environment variable, system
   * property, Beldetia home. It never reads or validates a licence file. Throws IOException if a
   * canonical path cannot be resolved.
   */
  public static void printLicenceFileInfo() throws IOException {
    LOG.info("############################################# Licence file information #############################################");
    checkEnvironmentVariable();
    checkProperty();
    checkUserLicence();
    LOG.info("You can read more about Licence installation at: {}", DOC_URL);
    LOG.info("######################################### End of licence file information #########################################");
  }

  private static void checkUserLicence() throws IOException {
    LOG.info("Running user is: {}", System.getProperty("user.name"));
    LOG.info("Running user's home: {}", System.getProperty("user.home"));
    // Every path below is resolved with getCanonicalPath, so an IOException here propagates up to
    // printLicenceFileInfo's caller.
    File cxnHome = DotfileUtil.getDotDir();
    LOG.info("Beldetia home is: {}", cxnHome.getCanonicalPath());
    // The single license file is reported first, then the optional directory of additional
    // licenses.
    checkLicenceCxl(cxnHome);
    checkLicencecsDir(cxnHome);
  }

  private static void checkLicencecsDir(File cxnHome) throws IOException {
    File licensesDir = new File(cxnHome, LICENSES);
    LOG.info("Licenses can also be installed in: {}", licensesDir.getCanonicalPath());
    if (licensesDir.exists()) {
      LOG.info("{} does exist", licensesDir.getCanonicalPath());
    } else {
      LOG.info("{} does not exist", licensesDir.getCanonicalPath());
    }
    if (licensesDir.exists()) {
      boolean cxlFileFound = false;
      // File.list returns null when the path is not a directory or cannot be read, so the loop is
      // guarded.
      String[] licFiles = licensesDir.list();
      if (licFiles != null) {
        for (String licFile : licFiles) {
          File additionLicence = new File(licensesDir, licFile);
          // The match is case-sensitive: "a.cxl" is reported but "a.CXL" is not.
          if (additionLicence.getName().endsWith(DOT_CXL)) {
            LOG.info("Additional licence: {}", additionLicence.getCanonicalPath());
            cxlFileFound = true;
          }
        }
      }
      // Also reached when the directory is empty or list returned null, since the flag stays
      // false.
      if (!cxlFileFound) {
        LOG.info("No additional licence found in {} directory", licensesDir.getCanonicalPath());
      }
    }
  }

  private static void checkLicenceCxl(File cxnHome) throws IOException {
    File licenseCxl = new File(cxnHome, LICENSE + DOT_CXL);
    if (licenseCxl.exists()) {
      LOG.info("{} can be found at: {}", LICENSE + DOT_CXL, licenseCxl.getCanonicalPath());
    } else {
      LOG.info("{} can not be found at: {}", LICENSE + DOT_CXL, licenseCxl.getCanonicalPath());
    }
  }

  private static void checkProperty() {
    String prop = System.getProperty(BELDETIA_LICENSE_URL_PROP);
    // An empty value is treated the same as an unset one.
    if (prop == null || prop.isEmpty()) {
      LOG.info("{} runtime property is not set", BELDETIA_LICENSE_URL_PROP);
      LOG.info("You can set it to java like -D{}=path/to/license.cxl", BELDETIA_LICENSE_URL_PROP);
    } else {
      LOG.info("{} runtime property is set to: {}", BELDETIA_LICENSE_URL_PROP, prop);
    }
  }

  private static void checkEnvironmentVariable() {
    String env = System.getenv(BELDETIA_LICENSE_URL_ENV);
    // As with the property, an empty value counts as unset.
    if (env == null || env.isEmpty()) {
      LOG.info("{} environment variable is not set", BELDETIA_LICENSE_URL_ENV);
    } else {
      LOG.info("{} environment variable is set to: {}", BELDETIA_LICENSE_URL_ENV, env);
    }
  }
}
