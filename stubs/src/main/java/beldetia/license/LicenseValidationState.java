/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. This build finds no licence, ever: see LicenseHandler.
 */
package beldetia.license;

/**
 * The state of a licence, as shown to the user.
 */
public enum LicenseValidationState {
    EXPIRED("Expired"),
    ABOUT_TO_EXPIRE("About to expire");

    private final String text;

    LicenseValidationState(String text) {
        this.text = text;
    }

    /**
     * @return the text shown to the user
     */
    public String getText() {
        return text;
    }
}
