package beldetia.common.util;

import beldetia.common.util.DotfileUtil;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * <code>BasicEnvironment</code> is a utility class containing static methods
 * and fields that can be useful during handling resources and pathnames
 * under various operating systems.
 * Uses private String constants in system and user dependent
 * code branches.
 */
public class BasicEnvironment implements SystemInfo {
    /**
     * Cached answer of isMarvinInJar; UNKNOWN means not yet computed. Volatile so a value written
     * by one thread is seen by others. Two threads may both compute it on first use, which only
     * repeats the same lookup.
     */
    private static volatile TernaryBoolean isMarvinInJar = TernaryBoolean.UNKNOWN;

    private static final String LINUX_OS_NAME = "Linux";
    private static final String WINDOWS_OS_NAME = "Windows";
    /**
     * Separate prefix, because os.name values that start with it do not start with the plain
     * Windows prefix.
     */
    private static final String WINDOWS8_OS_NAME = "Microsoft Windows";
    private static final String MAC_OS_NAME = "Mac OS";
    private static final String OS_NAME_PROPERTY = "os.name";
    private static final String OS_ARCHITECTURE_PROPERTY = "os.arch";
    private static final String OS_VERSION_PROPERTY = "os.version";
    private static final String JAVA_VERSION_PROPERTY = "java.version";
    private static final String JAVA_VENDOR_PROPERTY = "java.vendor";
    private static final String JVM_NAME_PROPERTY = "java.vm.name";
    private static final String JVM_VERSION_PROPERTY = "java.vm.version";

    private static final String ALL_USERS_PROFILE_ENV_VAR = "ALLUSERSPROFILE";
    
    private static final String UNKNOWN = "Unknown";

    /**
     * Set once in the static block below and never changed. Every version query reads these two
     * fields.
     */
    private static final int javaMajorVersion;
    private static final int javaMinorVersion;

    static {
        // Runs once when the class loads. A version string the parser cannot read makes class
        // initialization fail.
        String javaVersionString = System.getProperty(JAVA_VERSION_PROPERTY);
        int[] version = parseJavaVersionString(javaVersionString);
        javaMajorVersion = version[0];
        javaMinorVersion = version[1];
    }

    public static boolean isLinux() {
        // os.name is a standard property every JVM defines, so no default is passed here, unlike
        // the info methods below.
        return System.getProperty(OS_NAME_PROPERTY).startsWith(LINUX_OS_NAME);
    }

    public static boolean isMacOs() {
        return System.getProperty(OS_NAME_PROPERTY).startsWith(MAC_OS_NAME);
    }

    public static boolean isWindows() {
        return System.getProperty(OS_NAME_PROPERTY).startsWith(WINDOWS_OS_NAME) || System.getProperty(OS_NAME_PROPERTY).startsWith(WINDOWS8_OS_NAME);
    }

    public static String getOperatingSystemInfo() {
        // Missing name or architecture show as Unknown, and a missing version becomes empty, e.g.
        // "Linux (amd64) " with a trailing space.
        return String.format("%s (%s) %s", System.getProperty(OS_NAME_PROPERTY, UNKNOWN), System.getProperty(OS_ARCHITECTURE_PROPERTY, UNKNOWN), System.getProperty(OS_VERSION_PROPERTY, ""));
    }

    public static String getJavaInfo() {
        return String.format("%s Java %s", System.getProperty(JAVA_VENDOR_PROPERTY, UNKNOWN), System.getProperty(JAVA_VERSION_PROPERTY, ""));
    }

    public static String getJvmInfo() {
        return String.format("%s %s", System.getProperty(JVM_NAME_PROPERTY, UNKNOWN), System.getProperty(JVM_VERSION_PROPERTY, ""));
    }

    public static String getEncodingInfo() {
        return Charset.defaultCharset().displayName();
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2024)
    public static boolean isApplet() {
        return false;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2024)
    public static boolean isWebstart() {
        return false;
    }

    public static int getJavaMajorVersion() {
        return javaMajorVersion;
    }

    public static boolean isJavaVersionAtLeast(int major, int minor) {
        // Compares the major version first and the minor only when the majors are equal. For the
        // 1.x scheme the minor is the update number, so on "1.8.0_73" the call (8, 60) is true and
        // (8, 80) is false.
        return javaMajorVersion > major || (javaMajorVersion == major && javaMinorVersion >= minor);
    }

    /**
     * Returns {major, minor}. "1.8.0_73" gives {8, 73}, "11.0.6" gives {11, 0} and "17" gives {17,
     * 0}.
     */
    static int[] parseJavaVersionString(String javaVersionString) {
        // Split off pre-release identifier, e.g "18+36" -> "18", "1.8.0_73" -> "1.8.0", "11-ea" -> "11"
        javaVersionString = javaVersionString.split("[^0-9._]")[0];
        // The underscore also splits, so "1.8.0_73" becomes ["1", "8", "0", "73"].
        String[] parts = javaVersionString.split("[._]");
        int javaMajorVersion;
        int javaMinorVersion;
        if (parts[0].equals("1")) { // Java 1.0 - 1.8
            javaMajorVersion = Integer.parseInt(parts[1]);
            // This assert is only checked when assertions are enabled with -ea.
            assert parts[2].equals("0"); // next is the update number, which we currently don't track
            if (parts.length > 3) { // e.g. "1.8.0_73" -> "73", "1.8.0" -> "0"
                javaMinorVersion = Integer.parseInt(parts[3]);
            } else {
                javaMinorVersion = 0;
            }
        } else { // Java 9 or later
            javaMajorVersion = Integer.parseInt(parts[0]);
            if (parts.length > 1) { // e.g. "11.0.6" -> "0", "11" -> "0"
                javaMinorVersion = Integer.parseInt(parts[1]);
            } else {
                javaMinorVersion = 0;
            }
        }
        return new int[] { javaMajorVersion, javaMinorVersion };
    }

    /**
     * @return the path where system settings files to be stored.
     * On Linux the path is /etc/beldetia, on Mac OS it is /Library/BeldeTia
     */
    public static String getSystemSettingsPath() {
        return getSystemSettingsPath(System.getenv());
    }

    /**
     * Takes the environment as a parameter instead of reading System.getenv(), so any map can be
     * passed in. Every OS other than Linux and macOS takes the ALLUSERSPROFILE branch. If that key
     * is absent, the string "null" is prefixed.
     */
    static String getSystemSettingsPath(Map<String, String> environmentMap) {
        if (isLinux()) {
            return "/etc/beldetia";
        }
        if (isMacOs()) {
            return "/Library/BeldeTia";
        }

        return environmentMap.get(ALL_USERS_PROFILE_ENV_VAR) + "\\BeldeTia";
    }

    /**
     * Returns the specified resource as an <code>InputStream</code>.
     *
     * @param cl the <code>Class</code> which provides access to the resource
     * @param filename the relative name of the resource (see <code>Class.getResourceAsStream</code> method)
     * @param ignoreCache ignored
     *
     * @return an <code>InputStream</code> to read the resource, or null
     * if cannot find the resource.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2024)
    public static InputStream getResourceAsStream(Class<?> cl, String filename, boolean ignoreCache) {
        return cl.getResourceAsStream(filename);
    }


    /**
     * Returns the specified resource as an <code>InputStream</code>.
     *
     * @param cl the <code>Class</code> which provides access to the resource
     * @param filename the relative name of the resource (see <code>Class.getResourceAsStream</code> method)
     *
     * @return an <code>InputStream</code> to read the resource, or null
     * if cannot find the resource.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2024)
    public static InputStream getResourceAsStream(Class<?> cl, String filename) {
        return cl.getResourceAsStream(filename);
    }

    public static boolean checkCommandLine() {
        // System.console() is null when the JVM has no interactive terminal, e.g. when input or
        // output is redirected.
        return System.console() != null;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2024)
    public static boolean isSafariOnMac() {
        return false;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2024)
    public static URL getCodeBase() {
        return null;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2024)
    public static synchronized void setCodeBase(URL url) {
        /* no operation */
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2024)
    public static URL getLocalURL(Class<?> cl, String filename) {
        try {
            return cl.getResource(filename);
        } catch (SecurityException sex) {
            sex.printStackTrace();
            return null;
        }
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JAN_01_2024)
    public static URL getResource(Class<?> cl, String filename) {
        return cl.getResource(filename);
    }

    /**
     * The URL is opened before any directory is created, so a URL that cannot be opened leaves the
     * file system untouched. An existing file at localfile is overwritten. The data is copied in
     * 1000-byte chunks.
     */
    public static void downloadURL(URL url, File localfile) throws IOException {
        int buff_size = 1000;
        try (BufferedInputStream is = new BufferedInputStream(url.openStream())) {
            File parentDir = localfile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(localfile))) {
                byte[] buff = new byte[buff_size];
                int size;

                while ((size = is.read(buff, 0, buff_size)) != -1) {
                    os.write(buff, 0, size);
                }
                os.flush();
            }
        }
    }

    /**
     *
     * @return system-wide settings directory
     */
    @Override
    public File getSystemSettingsDir() {
        return new File(getSystemSettingsPath());
    }

    /**
     *
     * @return user settings directory
     */
    @Override
    public File getUserSettingsDir() {
        return DotfileUtil.getDotDir();
    }

    /**
     * Checks whether Marvin is included in a jar
     * 
     * @return whether Marvin is included in a jar
     */
    public static boolean isMarvinInJar() {
        if (isMarvinInJar == TernaryBoolean.UNKNOWN) {
            // Looks up this class's own bytecode. The URL protocol is "jar" when it is loaded from
            // an archive and "file" when it comes from a directory. A null URL counts as not in a
            // jar.
            URL u = BasicEnvironment.class.getResource("/beldetia/common/util/BasicEnvironment.class");
            isMarvinInJar = TernaryBoolean.valueOf(u != null && u.getProtocol().equals("jar"));
        }
        return isMarvinInJar.isTrue();
    }

}
