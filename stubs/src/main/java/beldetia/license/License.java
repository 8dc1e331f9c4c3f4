/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. This build finds no licence, ever: LicenseProvider lists none, so no instance
 * of this class is made.
 */
package beldetia.license;

import java.util.Map;

/**
 * One licence: named text fields and a validation state. Dates are yyyy-MM-dd text.
 */
public class License {

    private final Map<String, String> fields;

    private final LicenseValidationState validationState;

    License(Map<String, String> fields, LicenseValidationState validationState) {
        this.fields = fields;
        this.validationState = validationState;
    }

    /**
     * @param name the field name
     * @return the value of the field, or null if the licence has no such field
     */
    public String getFieldValue(String name) {
        return fields.get(name);
    }

    /**
     * @return all fields, by name
     */
    Map<String, String> getFields() {
        return fields;
    }

    public LicenseValidationState getValidationState() {
        return validationState;
    }

    public String getSoftware() {
        return getFieldValue("Software");
    }

    public String getLicenseTerm() {
        return getFieldValue("License Term");
    }

    public String getLicensee() {
        return getFieldValue("Licensee");
    }

    public String getExpirationDate() {
        return getFieldValue("Expiration Date");
    }

    public String getSupportExpirationDate() {
        return getFieldValue("Support Expiration Date");
    }

    public String getRestrictions() {
        return getFieldValue("Restriction");
    }

    public String getLicensedUnitCount() {
        return getFieldValue("Number of Users");
    }
}
