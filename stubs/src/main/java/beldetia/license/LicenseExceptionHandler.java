/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. This build finds no licence, ever: see LicenseHandler.
 */
package beldetia.license;

/**
 * Builds the text of licence error messages.
 */
public final class LicenseExceptionHandler {

    private static final LicenseExceptionHandler INSTANCE = new LicenseExceptionHandler();

    private LicenseExceptionHandler() {
    }

    /**
     * @return the single instance
     */
    public static LicenseExceptionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param product the product concerned
     * @param text what went wrong
     * @return the message naming the product
     */
    public String generateMessage(String product, String text) {
        return "License error for " + product + ": " + text;
    }
}
