/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. This build finds no licence, ever: see LicenseHandler.
 */
package beldetia.license;

/**
 * Thrown when a product is not licensed. Unchecked, since the guarded methods declare only their
 * own exceptions.
 */
public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String product;

    /**
     * @param product the product that is not licensed
     * @param message the message
     */
    public LicenseException(String product, String message) {
        super(message);
        this.product = product;
    }

    /**
     * @return the product that is not licensed, or null if not known
     */
    public String getProduct() {
        return product;
    }
}
