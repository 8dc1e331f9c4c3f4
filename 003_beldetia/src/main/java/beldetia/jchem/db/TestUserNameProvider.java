/*
 * Builds and recognises names for temporary test database users that carry the day of the year
 * they were made, such as "test45_1a2b3c" for day 45. Both day prefixes are computed once at class
 * load, so expiry is judged against the day this class was loaded. A name counts as current only
 * if it carries that day or the day before.
 */
package beldetia.jchem.db;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class TestUserNameProvider {

    private static final String TEST_USER_NAME_PREFIX = "test";
    private static final String OLD_STYLE_TEST_USER_NAME_PREFIX = "tst_";

    private TestUserNameProvider() {

    }

    /**
     * Get day of the year based on date object.
     * @param date date
     * @return day of the year, e.g.:
     * 1 (Jan-1), 2 (Jan-2), ...
     */
    private static Integer getDayId(Date date) {
        // Pattern "D" gives the day in the year, 1 to 366, in the default time zone.
        return Integer.valueOf(new SimpleDateFormat("D").format(date));
    }

    private static String getValidUserPrefix(int dayId) {
        // The trailing underscore keeps day 4's "test4_" from matching a day-45 name such as
        // "test45_x".
        return "test" + dayId + "_";
    }

    private static final String currentTestUserNamePrefix = getValidUserPrefix(getDayId(new Date()));
    /**
     * Yesterday is taken through LocalDate, so on day 1 it gives the last day of the previous
     * year, 365 or 366.
     */
    private static final String previousTestUserNamePrefix =
        getValidUserPrefix(
            getDayId(
                Date.from(
                    LocalDate.now().minusDays(1)
                        .atStartOfDay(ZoneId.systemDefault())
                        .toInstant())));

    
    /**
     * Generate a test user id from the current day prefix and a hash.
     * @return generated test user id
     */
    public static String generateRandomTestUserId() {
        return generateRandomString(currentTestUserNamePrefix);
    }

    private static String generateRandomString(String prefix) {
        try {
            // Mixes the millisecond count mod 256 with the host name and working directory, then
            // renders the hash in hex. Two runs on the same machine and directory differ only in
            // that 0–255 part.
            String hashStr = System.currentTimeMillis() % 256 + "@"
                    + InetAddress.getLocalHost().getHostName()
                    + '&' + System.getProperty("user.dir");

            return prefix + Integer.toString(Math.abs(hashStr.hashCode()), 16);
        } catch (UnknownHostException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static boolean isTestUser(String userName) {
        return userName.toLowerCase().startsWith(TEST_USER_NAME_PREFIX)
               || userName.toLowerCase().startsWith(OLD_STYLE_TEST_USER_NAME_PREFIX);
    }

    public static boolean isExpiredTestUser(String userName) {
        // Every "tst_" name is expired. Any other name expires unless it starts with today's or
        // yesterday's prefix: on day 45, "test44_x" is kept while "test43_x" and "testdb" are
        // expired.
        boolean isExpired = userName.toLowerCase().startsWith(OLD_STYLE_TEST_USER_NAME_PREFIX) ||
                    (!userName.toLowerCase().startsWith(currentTestUserNamePrefix)
                    && !userName.toLowerCase().startsWith(previousTestUserNamePrefix));

        return isTestUser(userName) && isExpired;
    }
}
