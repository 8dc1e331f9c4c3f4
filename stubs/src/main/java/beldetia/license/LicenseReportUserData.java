/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. It collects the data of a licence support report; it finds no licence.
 */
package beldetia.license;

import beldetia.common.util.DotfileUtil;

import java.io.File;

/**
 * The data of a licence support report, collected when created: Java and system, the dot
 * directory with its licence files, and the licences found.
 */
public class LicenseReportUserData {

    private final String text;

    public LicenseReportUserData() {
        File dotDir = DotfileUtil.getDotDir();
        StringBuilder sb = new StringBuilder();
        line(sb, "Java", System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
        line(sb, "Operating system", System.getProperty("os.name") + " (" + System.getProperty("os.arch")
                + ") " + System.getProperty("os.version"));
        line(sb, "User", System.getProperty("user.name"));
        line(sb, "User home", System.getProperty("user.home"));
        line(sb, "Dot directory", dotDir.getAbsolutePath());
        line(sb, "license.cxl", new File(dotDir, "license.cxl").exists() ? "present" : "missing");
        line(sb, "licenses directory", new File(dotDir, "licenses").isDirectory() ? "present" : "missing");
        line(sb, "Licenses found", String.valueOf(LicenseProvider.getAvailableLicenses().size()));
        text = sb.toString();
    }

    private static void line(StringBuilder sb, String name, String value) {
        sb.append(String.format("%-20s %s%n", name + ":", value));
    }

    @Override
    public String toString() {
        return text;
    }
}
