/*
 * Holds fixed JDBC configuration data for the supported database systems: integer type codes with
 * display names, driver class names, URL templates and filled-in URL examples. DBMS_TYPE_NAMES is
 * indexed directly by the integer codes, with UNKNOWN at 0, so DBMS_TYPE_NAMES[POSTGRESQL] gives
 * "POSTGRESQL". The parallel arrays DBMS_NAMES, DBMS_DRIVERS, DBMS_URL_TEMPLATES and
 * DBMS_URL_EXAMPLES leave out UNKNOWN and hold ten entries in code order, so they are read at
 * index code - 1, for example index 6 for POSTGRESQL. The constants marked for removal belong to
 * the old SQL Server driver and appear in none of the arrays.
 */
package beldetia.jchem.db;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

@PublicApi
public class DatabaseConstants {

    public static final int DEFAULT_COMMIT_INTERVAL = 50;
    public static final int DEFAULT_BATCH_SIZE = 30;
    /**
     * Type codes run without gaps from UNKNOWN at 0 to COMPOSITE at 10, and every array below is
     * indexed by them. A new code therefore has to be appended after the last one, and each array
     * has to be extended at the matching position.
     */
    public static final int UNKNOWN = 0;
    public static final String UNKNWON_TYPE_NAME = "UNKNOWN";
    public static final int ORACLE = 1;
    public static final String ORACLE_TYPE_NAME = "ORACLE";
    public static final int MSSQL = 2;
    /**
     * This is an alias of MSSQL, not a separate code: both are 2. The older and the 2005+ SQL
     * Server share one type code and one DBMS_TYPE_NAMES entry, so only the driver and URL
     * constants tell them apart.
     */
    public static final int MSSQL2005 = MSSQL;
    public static final String MSSQL2005_TYPE_NAME = "MICROSOFT SQL SERVER";
    public static final int MYSQL = 3;
    public static final String MYSQL_TYPE_NAME = "MYSQL";
    public static final int ACCESS = 4;
    public static final String ACCESS_TYPE_NAME = "ACCESS";
    public static final int INTERBASE = 5;
    public static final String INTERBASE_TYPE_NAME = "INTERBASE";
    public static final int DB2 = 6;
    public static final String DB2_TYPE_NAME = "DB2";
    public static final int POSTGRESQL = 7;
    public static final String POSTGRESQL_TYPE_NAME = "POSTGRESQL";
    public static final int HSQLDB = 8;
    public static final String HSQLDB_TYPE_NAME = "HSQL";
    public static final int DERBY = 9;
    public static final String DERBY_TYPE_NAME = "APACHE DERBY";
    public static final int COMPOSITE = 10;
    public static final String COMPOSITE_TYPE_NAME = "COMPOSITE";

    /**
     * Each element's index equals its type code, so reordering or inserting here silently pairs
     * names with the wrong codes.
     */
    public static final String[] DBMS_TYPE_NAMES = {
        UNKNWON_TYPE_NAME,
        ORACLE_TYPE_NAME,
        MSSQL2005_TYPE_NAME,
        MYSQL_TYPE_NAME,
        ACCESS_TYPE_NAME,
        INTERBASE_TYPE_NAME,
        DB2_TYPE_NAME,
        POSTGRESQL_TYPE_NAME,
        HSQLDB_TYPE_NAME,
        DERBY_TYPE_NAME,
        COMPOSITE_TYPE_NAME
    };

    /**
     * These are plain strings, and nothing in this class loads the named classes, so it loads
     * whether or not any driver jar is present. This MariaDB class fills the MySQL slot, which is
     * why TestUsersCleaner matches "mariadb" in driver names.
     */
    public static final String MYSQL_DRIVER = "org.mariadb.jdbc.Driver";
    public static final String DERBY_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
    /**
     * The legacy SQL Server driver, template and example are kept only as standalone constants.
     * The SQL Server slot of DBMS_DRIVERS uses MSSQL2005_DRIVER.
     */
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static final String MSSQL_DRIVER = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
    public static final String MSSQL2005_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    public static final String ACCESS_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
    public static final String INTERBASE_DRIVER = "interbase.interclient.Driver";
    public static final String DB2_DRIVER = "com.ibm.db2.jcc.DB2Driver";
    public static final String HSQLDB_DRIVER = "org.hsqldb.jdbcDriver";
    public static final String ORACLE_DRIVER = "oracle.jdbc.OracleDriver";
    public static final String POSGRESQL_DRIVER = "org.postgresql.Driver";
    public static final String COMPOSITE_DRIVER = "cs.jdbc.driver.CompositeDriver";

    /**
     * In the templates, parts in square brackets may be left out and parts in angle brackets name
     * a value that must be supplied. The Oracle example fills <SID> with XE and host and port with
     * localhost:1521.
     */
    public static final String ORACLE_URL_TEMPLATE = "jdbc:oracle:thin:@[host][:port]:<SID>";

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static final String MSSQL_URL_TEMPLATE = "jdbc:microsoft:sqlserver://[host][:port][;databaseName=database][;options]";
    public static final String MSSQL2005_URL_TEMPLATE = "jdbc:sqlserver://[host][:port][;databaseName=database][;options]";
    public static final String MYSQL_URL_TEMPLATE = "jdbc:mysql://[host][:port]/<database>[?options]";
    public static final String ACCESS_URL_TEMPLATE = "jdbc:odbc[:odbc data source][;options]";
    public static final String INTERBASE_URL_TEMPLATE = "jdbc:interbase:<path to interbase data file (.gdb file)>";
    public static final String DB2_URL_TEMPLATE = "jdbc:db2://[host][:port]/<database>";
    public static final String POSGRESQL_URL_TEMPLATE = "jdbc:postgresql://[host][:port]/<database>";
    public static final String HSQLDB_URL_TEMPLATE = "jdbc:hsqldb:hsql://[host][:port]/[database]";
    public static final String DERBY_URL_TEMPLATE = "jdbc:derby:[subprotocol]:<database with path>[;create=true][;options]";
    public static final String COMPOSITE_URL_TEMPLATE = "jdbc:compositesw:dbapi@[host][:port]?domain=<domain name>&dataSource=<database>";

    /**
     * Each example is a complete URL for a local server on that system's usual default port, and
     * matches the template at the same array index. The MySQL example also shows driver options
     * appended after '?'.
     */
    public static final String ORACLE_URL_EXAMPLE = "jdbc:oracle:thin:@localhost:1521:XE";

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static final String MSSQL_URL_EXAMPLE = "jdbc:microsoft:sqlserver://localhost:1433;DatabaseName=mydb;selectMethod=cursor";
    public static final String MSSQL2005_URL_EXAMPLE = "jdbc:sqlserver://localhost:1433;databaseName=mydb;selectMethod=cursor";
    public static final String MYSQL_URL_EXAMPLE = "jdbc:mysql://localhost:3306/mydb?useCursorFetch=true&defaultFetchSize=1000";
    public static final String ACCESS_URL_EXAMPLE = "jdbc:odbc:mydatasource";
    public static final String INTERBASE_URL_EXAMPLE = "jdbc:interbase://localhost/c:/interbase/interbasedb.gdb";
    public static final String DB2_URL_EXAMPLE = "jdbc:db2://localhost:50000/mydb";
    public static final String POSGRESQL_URL_EXAMPLE = "jdbc:postgresql://localhost:5432/mydb";
    public static final String HSQLDB_URL_EXAMPLE = "jdbc:hsqldb:hsql://localhost/";
    /**
     * This example opens an embedded database at a file path and creates it on first connect
     * because of create=true. That fits DERBY_DRIVER being the embedded driver and the "Apache
     * Derby Embedded" display name.
     */
    public static final String DERBY_URL_EXAMPLE = "jdbc:derby:/c:/databases/mydb;create=true";
    public static final String COMPOSITE_URL_EXAMPLE = "jdbc:compositesw:dbapi@10.0.0.100:9401?domain=composite&dataSource=virtualdb";

    // DBMS properties
    /**
     * Names of the supported DBMS types.
     */
    public static final String[] DBMS_NAMES = {
        "Oracle",
        "MS SQL Server (2005 or newer)",
        "MySQL",
        "MS Access",
        "Interbase",
        "IBM DB2",
        "PostgreSQL",
        "HSQLDB",
        "Apache Derby Embedded",
        "Composite"
    };

    /**
     * Default driver class names for the supported DBMS types.
     */
    public static final String[] DBMS_DRIVERS = {
        ORACLE_DRIVER,
        MSSQL2005_DRIVER,
        MYSQL_DRIVER,
        ACCESS_DRIVER,
        INTERBASE_DRIVER,
        DB2_DRIVER,
        POSGRESQL_DRIVER,
        HSQLDB_DRIVER,
        DERBY_DRIVER,
        COMPOSITE_DRIVER
    };

    /**
     * URL templates for the supported DBMS types.
     */
    public static final String[] DBMS_URL_TEMPLATES = {
        ORACLE_URL_TEMPLATE,
        MSSQL2005_URL_TEMPLATE,
        MYSQL_URL_TEMPLATE,
        ACCESS_URL_TEMPLATE,
        INTERBASE_URL_TEMPLATE,
        DB2_URL_TEMPLATE,
        POSGRESQL_URL_TEMPLATE,
        HSQLDB_URL_TEMPLATE,
        DERBY_URL_TEMPLATE,
        COMPOSITE_URL_TEMPLATE
    };

    /**
     * URL examples for the supported DBMS types.
     */
    public static final String[] DBMS_URL_EXAMPLES = {
        ORACLE_URL_EXAMPLE,
        MSSQL2005_URL_EXAMPLE,
        MYSQL_URL_EXAMPLE,
        ACCESS_URL_EXAMPLE,
        INTERBASE_URL_EXAMPLE,
        DB2_URL_EXAMPLE,
        POSGRESQL_URL_EXAMPLE,
        HSQLDB_URL_EXAMPLE,
        DERBY_URL_EXAMPLE,
        COMPOSITE_URL_EXAMPLE
    };

}
