// Stand-in for sun.jdbc.odbc.JdbcOdbcDriver, the JDBC-ODBC bridge (gone since Java 8): hands MS Access URLs on to UCanAccess.
package sun.jdbc.odbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ucanaccess.jdbc.UcanaccessDriver;

public class JdbcOdbcDriver implements Driver {

    // jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=<file>;DriverID=22;READONLY=false
    private static final Pattern DBQ = Pattern.compile("(?i)^jdbc:odbc:.*;\\s*DBQ=([^;]+)");

    // In a CREATE TABLE column list, Access SQL's IMAGE type is what UCanAccess calls OLE
    private static final Pattern CREATE_TABLE = Pattern.compile("(?is)^\\s*CREATE\\s+TABLE\\b.*");
    private static final Pattern IMAGE_COLUMN = Pattern.compile("(?i)([(,]\\s*\\w+\\s+)IMAGE\\b");

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        Matcher m = DBQ.matcher(url);
        m.find();
        // The Access driver ignores the empty user of a file without workgroup security; UCanAccess rejects it.
        Connection conn = new UcanaccessDriver().connect("jdbc:ucanaccess://" + m.group(1).trim(), new Properties());
        return (Connection) accessSql(Connection.class, conn);
    }

    static String toUcanAccess(String sql) {
        return CREATE_TABLE.matcher(sql).matches() ? IMAGE_COLUMN.matcher(sql).replaceAll("$1OLE") : sql;
    }

    /** Wraps a Connection or Statement so that SQL passed to it is taken through toUcanAccess. */
    private static Object accessSql(Class<?> type, Object target) {
        return Proxy.newProxyInstance(JdbcOdbcDriver.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String)
                args[0] = toUcanAccess((String) args[0]);
            try {
                Object result = method.invoke(target, args);
                return method.getName().equals("createStatement") ? accessSql(Statement.class, result) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /**
     * Only jdbc:odbc URLs that name a DBQ file are taken here, while the real bridge accepts any
     * jdbc:odbc: URL, such as one naming a data source.
     */
    public boolean acceptsURL(String url) {
        return url != null && DBQ.matcher(url).find();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 1;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
