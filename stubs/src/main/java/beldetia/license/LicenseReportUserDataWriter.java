/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. It writes the licence support report; it finds no licence.
 */
package beldetia.license;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the report data (LicenseReportUserData) as user_data.txt into the file
 * beldetia_license_data.zip of the target directory.
 */
public class LicenseReportUserDataWriter {

    private static final String ZIP_NAME = "beldetia_license_data.zip";

    private String targetDirectory;

    public void setTargetDirectory(String targetDirectory) {
        this.targetDirectory = targetDirectory;
    }

    /**
     * @throws IOException if the file can't be written
     */
    public void generateReportFile() throws IOException {
        File zip = new File(targetDirectory, ZIP_NAME);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("user_data.txt"));
            zos.write(new LicenseReportUserData().toString().getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
    }
}
