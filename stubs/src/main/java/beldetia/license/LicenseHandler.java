/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. It always refuses: no licence is ever found, checkLicense throws
 * LicenseException and isLicensed answers false. No key, setting, date or class passes it.
 */
package beldetia.license;

/**
 * Checks whether a product is licensed. This stand-in finds no licence for any product.
 */
public final class LicenseHandler {

    private static final LicenseHandler INSTANCE = new LicenseHandler();

    private LicenseHandler() {
    }

    /**
     * @return the single instance
     */
    public static LicenseHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Names the program that asks for licences. It has no effect on the checks.
     * @param vendor the vendor of the program
     * @param software the name of the program
     */
    public void setSoftwareInformation(String vendor, String software) {
        // Nothing to record: no licence is granted to any program.
    }

    /**
     * @param product the product
     * @throws LicenseException always, as no licence is found
     */
    public void checkLicense(String product) {
        checkLicense(product, null);
    }

    /**
     * @param product the product
     * @param licenseEnvironment the environment the product runs in, may be null
     * @throws LicenseException always, as no licence is found
     */
    public void checkLicense(String product, String licenseEnvironment) {
        throw new LicenseException(product, "License error for " + product + ": No valid license found.");
    }

    /**
     * @param product the product
     * @param licenseEnvironment the environment the product runs in, may be null
     * @return false, as no licence is found
     */
    public boolean isLicensed(String product, String licenseEnvironment) {
        return false;
    }
}
