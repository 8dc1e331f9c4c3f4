package com.beldetia.version;

/**
 * Version of the toolkit, shown in command-line help texts and written into generated files.
 */
public final class VersionInfo {

    /** Major, minor and patch number, separated by dots. */
    private static final String VERSION = "1.0.0";

    private static final String BUILD_YEAR = "2026";

    private VersionInfo() {
    }

    /**
     * @return the full version, e.g. "1.0.0"
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * @return the year of the build
     */
    public static String getBuildYear() {
        return BUILD_YEAR;
    }

    /**
     * @return the major and minor version, e.g. "1.0"; user settings are kept under it
     */
    public static String getDisplayVersion() {
        String[] parts = VERSION.split("\\.");
        return parts[0] + "." + parts[1];
    }
}
