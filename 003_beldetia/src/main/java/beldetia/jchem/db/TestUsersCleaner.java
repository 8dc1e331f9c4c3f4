/*
 * Finds and drops database users whose names mark them as expired test users. dropExpiredTestUsers
 * reads all user names from a system catalog chosen by the JDBC driver name and keeps those
 * TestUserNameProvider reports as expired. dropUsers then issues a driver-specific drop for each
 * user, followed by an attempt to drop a matching "_ROLE" role. The driver is recognised by a
 * substring match on its lowercased name, covering Oracle, MariaDB, PostgreSQL, Microsoft and
 * HSQLDB; any other driver raises IllegalArgumentException before any drop runs.
 */
package beldetia.jchem.db;

import beldetia.common.util.Pair;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class TestUsersCleaner {

    private TestUsersCleaner() {

    }

    static void dropUser(Connection connection, String user) throws Exception {
        dropUsers(connection, List.of(user));
    }

    static void dropUsers(Connection connection, List<String> users) throws Exception {
        if(!users.isEmpty()) {
            // All users are dropped before any role is. A failing user drop propagates and stops
            // the loop, leaving later users and every role in place, while a failing role drop is
            // only logged, so a missing role does not abort the run.
            System.err.println("The following users will be dropped:\n" + users);
            for (String user: users) {
                execute(connection, getDropUserStatement(connection, user));
            }
            System.err.println("\nTrying to drop role(s):");
            for (String user: users) {
                String roleName = user + "_ROLE";
                try {
                    execute(connection, "drop role " + roleName);
                } catch (Exception ex) {
                    System.err.println("Role '" + roleName + "' couldn't be dropped: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Each statement is closed after use, so one connection can run many drops in a row.
     */
    private static void execute(Connection connection, String sql) throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            stmt.execute(sql);
        }
    }

    private static String getDropUserStatement(Connection connection, String user) throws SQLException {
        String driverName = connection.getMetaData().getDriverName().toLowerCase();
        if (driverName.contains("oracle")) {
            // CASCADE also removes the user's objects, and the quotes keep the exact case read
            // from the catalog.
            return "DROP USER \"" + user + "\" CASCADE";
        } else if (driverName.contains("mariadb")) {
            return "DROP USER \"" + user +"\"";
        } else if (driverName.contains("postgres")) {
            // PostgreSQL refuses to drop a role that still owns objects, so ownership is cleared
            // first. This runs here, as a side effect of building the statement, before the caller
            // executes the returned DROP USER.
            execute(connection, "DROP OWNED BY " + user + " CASCADE ");
            return "DROP USER " + user;
        } else if (driverName.contains("microsoft")) {
            // For SQL Server the server login is dropped, which matches the syslogins catalog read
            // by getUsersTableName.
            return "DROP LOGIN " + user;
        } else if (driverName.contains("hsql")) {
            return "DROP USER \"" + user +"\"";
        }
        throw new IllegalArgumentException("Unknown driver name: "+ driverName);
    }

    public static void dropExpiredTestUsers(Connection connection) throws Exception
    {
        dropUsers(connection, getExpiredTestUsers(connection));
    }

    private static List<String> getExpiredTestUsers(Connection connection) throws Exception {
        List<String> users = new ArrayList<>();

        Pair<String, String> tableInfo = getUsersTableName(connection);
        String sql = "select " + tableInfo.left() + " from " + tableInfo.right();
        try (Statement stmt = connection.createStatement()) {
            // The result set is closed along with the statement when the try block ends.
            ResultSet resultSet = stmt.executeQuery(sql);
            while (resultSet.next()) {
                String userName = resultSet.getString(1);

                if (TestUserNameProvider.isTestUser(userName) && TestUserNameProvider.isExpiredTestUser(userName)) {
                    users.add(userName);
                } else {
                    System.err.println("Do not drop user: *" + userName + "*");
                }
            }
        }
        return users;
    }

    /**
     * Left is the column holding user names and right is the catalog table or view. The driver
     * checks mirror getDropUserStatement in a different order, which only matters for a driver
     * name containing two of the keywords.
     */
    private static Pair<String, String> getUsersTableName(Connection connection) throws Exception {
        String driverName = connection.getMetaData().getDriverName().toLowerCase();
        System.err.println("driverName: " + driverName);
        if (driverName.contains("oracle")) {
            return new Pair<>("username", "all_users");
        } else if (driverName.contains("hsql")) {
            return new Pair<>("user_name", "information_schema.system_users");
        } else if (driverName.contains("postgres")) {
            return new Pair<>("usename", "pg_catalog.pg_user");
        } else if (driverName.contains("mariadb")) {
            return new Pair<>("user", "mysql.user");
        } else if (driverName.contains("microsoft")) {
            return new Pair<>("name", "syslogins");
        }
        throw new IllegalArgumentException("Unknown driver name: "+ driverName);
    }
}
