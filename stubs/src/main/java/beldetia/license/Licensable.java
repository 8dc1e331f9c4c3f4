/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. This build finds no licence, ever: see LicenseHandler.
 */
package beldetia.license;

/**
 * A component whose use needs a licence.
 */
public interface Licensable {

    /**
     * @return whether the component is licensed
     */
    boolean isLicensed();

    /**
     * @param env the environment the component runs in
     */
    void setLicenseEnvironment(String env);
}
