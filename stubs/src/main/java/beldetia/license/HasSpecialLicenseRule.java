/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. This build finds no licence, ever: see LicenseHandler.
 */
package beldetia.license;

/**
 * Marks a class whose licence is checked by a rule of its own. Nothing reads it.
 */
public @interface HasSpecialLicenseRule {
}
