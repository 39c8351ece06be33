/*
 * Declares what a database adapter offers: closing its connection, running a query, reading the
 * latest query's metadata, column names and result set, and fetching records for one REF.
 */
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public interface SMRUDatabaseInterface {

    public void  closeConnection();

    public ResultSet performQuery(String theQuery);
    
    public ResultSetMetaData getQueryMetaData();

    public String[] getResultSetColNames();

    public ResultSet getResultSet();

    /**
     * Two overloads are declared because callers may hold the index as a double or a long; the
     * Access adapter truncates the double form to long.
     */
    public ResultSet
    fetchRecordsfromDBtable(String specificSealName, 
			    double dbIndex, 
			    String startTimeString, 
			    String endTimeString, 
			    String dbTableName, 
			    String[] columnFieldsToGet,
			    String[] timeColumnsToConvertToMillis,
			    String startTimeColumnName,
			    String endTimeColumnName,
			    String orderColumnName);
    public ResultSet
    fetchRecordsfromDBtable(String specificSealName, 
			    long dbIndex, 
			    String startTimeString, 
			    String endTimeString, 
			    String dbTableName, 
			    String[] columnFieldsToGet,
			    String[] timeColumnsToConvertToMillis,
			    String startTimeColumnName,
			    String endTimeColumnName,
			    String orderColumnName);
}
