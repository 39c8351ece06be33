/*
 * Opens a Microsoft Access file through the JDBC-ODBC bridge, records which tables it holds, and
 * builds and runs SELECT queries filtered on the REF column. The constructor fills
 * tableNamesVector and the adapterHas flags, and doesTableExist and the range query later read
 * them. performQuery stores its statement and result set in the shared fields SQLstatement and
 * crs. getQueryMetaData(), getResultSetColNames, getResultSet and closeResultSetAndStatement
 * therefore act on whichever query ran last, and each new query replaces those fields. The fetch
 * methods return the open result set to the caller, while the time-range method reads its one row
 * and closes it itself.
 */
import houston.Status;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import sun.jdbc.odbc.JdbcOdbcDriver;

public class SMRUAccessDatabaseAdapter  implements SMRUDatabaseInterface {

    //Table names
   
    public static String dbSealTable = "deployments";
    /**
     * Names the constructor looks for in the table list: finding the diag table sets
     * adapterHasArgosLocations, and the others set the flag of the same name.
     */
    public static String dbDiagTable = "diag";
    public static String dbDiveTable = "dive";
    public static String dbCruiseTable = "cruise";
    public static String dbHauloutTable = "haulout";
    public static String dbProfileTable = "";
    public static String dbSummaryTable = "summary";
    public static String dbSpotDepthTable = "";
    public static String dbTagInfoTable = "tag_info";
    public static String dbUplinkTable = "uplink";
    public static String dbCTDTable = "ctd";
    public static String dbDerivedPeriodDataTable = "derived_period_data";
    public static String dbDerivedPointDataTable = "derived_point_data";
    public static String dbGPSTable = "gps";

    //Some useful global constants for record fetching modes
    public static int ALL_RECORDS = 0;
    /**
     * Return modes for fetchRecordsfromDBtable. ALL_RECORDS returns every matching row, while
     * FIRST_ONLY and LAST_ONLY add TOP 1 and sort ascending or descending.
     */
    public static int FIRST_ONLY = 1;
    public static int LAST_ONLY = 2;

    //The database URL
    private String          dburl;

    private String        dbFilePath;
    /**
     * Empty user and password properties are sent with the connection.
     */
    private static String user = "";
    private static String pw = "";
    /**
     * Loaded by name in the constructor before the driver is also instantiated directly for
     * connect.
     */
    private static String drv = "sun.jdbc.odbc.JdbcOdbcDriver";


    //The connection with the database

    public Connection  dbConnect;

    //The Result Set

    public ResultSet resSet;
    /**
     * Statement of the latest performQuery call. It is replaced by each call and set to null by
     * closeResultSetAndStatement.
     */
    public Statement SQLstatement;

    //Metadata of the last query
    public ResultSetMetaData metaData;

    // table naming elements

    public Vector tableNamesVector;
   

    //Things that the adapter has

    public boolean adapterHasArgosLocations = false;
    /**
     * Each flag is set by the constructor when a table of the matching name is listed;
     * adapterHasMisc is not set by this class.
     */
    public boolean adapterHasDives = false;
    public boolean adapterHasGPS = false;
    public boolean adapterHasCruises = false;
    public boolean adapterHasHaulouts = false;
    public boolean adapterHasSummaries = false;
    public boolean adapterHasUplinks = false;
    public boolean adapterHasTagInfo = false;
    public boolean adapterHasSpotDepths = false;
    public boolean adapterHasCTD = false;
    public boolean adapterHasDerivedPeriodData = false;
    public boolean adapterHasDerivedPointData = false;
    public boolean adapterHasMisc = false;

    // Used by some Tables to make select * query on opening
    public boolean makeAutoQuery = true;

    /**
     * Filled by getResultSetColNames, and keeps its previous value if reading the metadata fails.
     */
    public String[] columnNames;
    /**
     * Result set of the most recent successful performQuery, read by the metadata, column-name and
     * getResultSet methods.
     */
    public ResultSet crs;

    /**
     * Any exception while loading the driver, connecting or listing tables is logged and
     * swallowed. That can leave dbConnect or tableNamesVector null, and later calls on this
     * adapter then throw NullPointerException.
     */
    public SMRUAccessDatabaseAdapter(String fileName) {
	
	try {
	    // Load the driver (registers itself)
	    dbFilePath = fileName;
	    Class.forName (drv);

	    // DBQ gives the path of the .mdb file, and READONLY=false opens it for writing.
	    String urlstr = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)}"
	    				+";DBQ="+fileName+";DriverID=22;READONLY=false";
	    Properties prop= new  Properties();
	    prop.setProperty("user", user);
	    prop.setProperty("pw", pw);
	    
	    dbConnect = new JdbcOdbcDriver().connect(urlstr,  prop);
	    // Auto-commit is off; the queries this class builds are all SELECTs.
	    dbConnect.setAutoCommit(false);
	    
	    DatabaseMetaData dbMetaData = dbConnect.getMetaData();
	    // Null catalog, schema, name pattern and type filters list every table the driver reports.
	    ResultSet tableNamesResultSet = dbMetaData.getTables(null, null, null, null);
	    // What tables does this have
	    String tableNameString;
	    tableNamesVector = new Vector();
	    while (tableNamesResultSet.next()){
		tableNameString = tableNamesResultSet.getString("TABLE_NAME");
		tableNamesVector.add(tableNameString);
	    }
	    tableNamesResultSet.close();

	    // Vector.contains uses String.equals, so a table counts only if its name matches exactly,
	    // including case.
	    if (tableNamesVector.contains(dbDiagTable))
		adapterHasArgosLocations = true;
	    if (tableNamesVector.contains(dbGPSTable))
		adapterHasGPS = true;
	    if (tableNamesVector.contains(dbDiveTable))
		adapterHasDives = true;
	    if (tableNamesVector.contains(dbCruiseTable))
		adapterHasCruises = true;
	    if (tableNamesVector.contains(dbHauloutTable))
		adapterHasHaulouts = true;
	    if (tableNamesVector.contains(dbSummaryTable))
		adapterHasSummaries = true;
	    if (tableNamesVector.contains(dbSpotDepthTable))
		adapterHasSpotDepths = true;
	    if (tableNamesVector.contains(dbUplinkTable))
		adapterHasUplinks = true;
	    if (tableNamesVector.contains(dbTagInfoTable))
		adapterHasTagInfo = true;
	    if (tableNamesVector.contains(dbCTDTable))
		adapterHasCTD = true;
	    if (tableNamesVector.contains(dbDerivedPeriodDataTable))
		adapterHasDerivedPeriodData = true;
	    if (tableNamesVector.contains(dbDerivedPointDataTable))
		adapterHasDerivedPointData = true;

	} 	catch (Exception e) {
		Status.warning("Problem connecting to the access data base");
		Status.warning("Exception was " + e);
		e.printStackTrace();
	}
    }

    /**
     * Answers from the list read at construction, so a table created afterwards is reported as
     * missing.
     */
    public boolean doesTableExist(String tblName){
	return tableNamesVector.contains(tblName);
    }

    /**
     * Reads the driver's column metadata again on each call. If that fails partway, only the names
     * read so far are checked, so the result is usually false.
     */
    public boolean doesTableHaveColumn(String tblName,String colName){
	// Collect the column names of the table and check for the given one
	Vector columnNamesVector;
	columnNamesVector = new Vector();
	String columnNameString;
	try {
	    DatabaseMetaData dbMetaData = dbConnect.getMetaData();
	    ResultSet colNamesResultSet = null;
	    colNamesResultSet = dbMetaData.getColumns(null, null, tblName, null);
	    while (colNamesResultSet.next()){
		columnNameString = colNamesResultSet.getString("COLUMN_NAME");
		columnNamesVector.add(columnNameString);
	    }
	    colNamesResultSet.close();
	} catch (SQLException sqlEx) {
	    System.out.println("SQL Exception:");
	    sqlEx.printStackTrace();
	}
	return columnNamesVector.contains(colName);
    }

    public void closeConnection(){
	try {
	    dbConnect.close();
	} catch (SQLException sqlEx) {
	    System.out.println("SQL Exception:");
	    sqlEx.printStackTrace();
	}
    }

    /**
     * The scroll-insensitive type lets callers use last() and beforeFirst() to count rows, as the
     * range method does. On SQLException the method returns null, and crs keeps the result set of
     * the earlier query.
     */
    public ResultSet performQuery(String theQuery){
	try {
	    SQLstatement = dbConnect.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    Status.info("Doing query " + theQuery);
	    crs = SQLstatement.executeQuery(theQuery);
	} catch (SQLException sqlEx) {
	    System.out.println("SQL Exception:");
	    System.out.println(sqlEx);
	    System.out.println(theQuery);
	    sqlEx.printStackTrace();
	    return null;
	}
	return crs;
    }

    /**
     * Each close has its own try, so a failure on the result set, including a null crs, still lets
     * the statement close.
     */
    public void
    closeResultSetAndStatement(){
	try{
	    crs.close();
	    crs = null;
	} catch (Exception e){
	    Status.warning("Problem closing ResultSet");
	    Status.warning("Exception was " + e);
	}
	try{
	    SQLstatement.close();
	    SQLstatement = null;
	} catch (Exception e){
	    Status.warning("Problem closing Statement:");
	    Status.warning("Exception was " + e);
	}
    }

    /**
     * Reads the metadata of the latest crs. If that throws, it returns whatever metaData held from
     * an earlier call.
     */
    public ResultSetMetaData getQueryMetaData(){
	try {
	    metaData = crs.getMetaData();
	} catch (SQLException sqlEx) {
	    System.out.println("SQL Exception:");
	    sqlEx.printStackTrace();
	}
	return metaData;
    }

    /**
     * Works like the method above for a result set supplied by the caller, and also overwrites the
     * shared metaData field.
     */
    public ResultSetMetaData getQueryMetaData(ResultSet rs){
	try {
	    metaData = rs.getMetaData();
	} catch (SQLException sqlEx) {
	    System.out.println("SQL Exception:");
	    sqlEx.printStackTrace();
	}
	return metaData;
    }

    public String[] getResultSetColNames(){
	try {
	    ResultSetMetaData rsmd = crs.getMetaData();
	    int columnCount = rsmd.getColumnCount();
	    columnNames = new String[columnCount];
	    
		// The column count starts from 1    
	    for (int i = 0; i <  columnCount; i++ )   
		{     
		    // JDBC columns are numbered from 1, so label i+1 fills slot i. Labels include AS
		    // aliases, so FIRST_ and LAST_ names appear here.
		    columnNames[i] = rsmd.getColumnLabel(i+1);   
		}
	}
	catch (SQLException sqlEx) {
	    System.out.println("SQL Exception:");
	    sqlEx.printStackTrace();
	}
	return columnNames;
    }

    public ResultSet
    getResultSet(){
	return crs;
    }

    //Double single quotes so the value stays inside its SQL string literal
    private static String
    escapeSqlLiteral(String value){
	// For example, O'Neil becomes O''Neil, which the database reads back as the original value.
	return value == null ? null : value.replace("'", "''");
    }

    //Drop the fractional seconds from the timestamp string
    public String
    stringTimeStampNoMillis(Timestamp timeStamp){
        // Timestamp.toString always has the form yyyy-mm-dd hh:mm:ss.f with at least one
        // fractional digit, so cutting at the last dot removes the dot and all fractional digits.
        String stringTimeStamp = timeStamp.toString();
        stringTimeStamp = stringTimeStamp.substring(0,stringTimeStamp.lastIndexOf("."));
        return stringTimeStamp;
    }

    public long[]
    getRangeOfTimeColumnFromDBtable(String specificSealName, 
							   double dbIndex, 
							   Timestamp startTimeStamp, 
							   Timestamp endTimeStamp, 
							   String dbTableName, 
							   String columnFieldsToGet,
							   String startTimeColumnName,
							   String endTimeColumnName){
	// The cast truncates toward zero, so 3.9 becomes 3. The index does not enter the query.
	return getRangeOfTimeColumnFromDBtable(specificSealName,
						   (long)dbIndex,
						   startTimeStamp,
						   endTimeStamp,
						   dbTableName,
						   columnFieldsToGet,
						   startTimeColumnName,
						   endTimeColumnName);
    }

    /**
     * Returns {first, last} in epoch milliseconds from MIN and MAX of columnFieldsToGet for one
     * REF. If the table is absent, the query fails or nothing matches, it returns {start or 0,
     * now}.
     */
    public long[]
    getRangeOfTimeColumnFromDBtable(String specificSealName, 
							   long dbIndex, 
							   Timestamp startTimeStamp, 
							   Timestamp endTimeStamp, 
							   String dbTableName, 
							   String columnFieldsToGet,
							   String startTimeColumnName,
							   String endTimeColumnName){
       
	//Default interval to go back (from 1970 when there is no start)
	long[] timeRange = {startTimeStamp == null ? 0 : startTimeStamp.getTime(),System.currentTimeMillis()};

	//If the table doesn't exist return the default
	if (!doesTableExist(dbTableName))
	    return timeRange;

	//get all the column fields
	columnFieldsToGet="MIN(" + columnFieldsToGet + ") AS firstTime, MAX(" + columnFieldsToGet + ") AS lastTime";

	// For example, column T and table dive give SELECT MIN(T) AS firstTime, MAX(T) AS lastTime
	// FROM dive WHERE REF='x'.
	String theQuery = 
	    "SELECT " + columnFieldsToGet + " FROM " + dbTableName + " WHERE "
            + "REF='" + escapeSqlLiteral(specificSealName) +"'";

	// The end bound is added only when the start bound is. Both bounds are strict (> and <) and
	// use Access #...# date literals without fractional seconds.
	if (startTimeColumnName != null && startTimeStamp !=null){
	    String startTimeString = stringTimeStampNoMillis(startTimeStamp);
            theQuery =  theQuery + " AND " + startTimeColumnName + " >#"+ startTimeString + "#";
	    if(endTimeColumnName != null && endTimeStamp != null){
		String endTimeString = stringTimeStampNoMillis(endTimeStamp);
		theQuery = theQuery +  " AND " + endTimeColumnName + " < #" + endTimeString + "#";
	    }
	}

	try {
	    ResultSet rs =  performQuery (theQuery);
	    // check something came back
	    if (rs == null)
		return timeRange;
	    // An aggregate without GROUP BY yields one row, so nRecords is 1 when the query succeeds.
	    // last and beforeFirst rely on the scrollable statement from performQuery.
	    rs.last();
	    int nRecords = rs.getRow();
	    rs.beforeFirst();

	    if(nRecords > 0){
		rs.next();
		Timestamp startTimeMinTS = rs.getTimestamp("firstTime");
		Timestamp endTimeMaxTS = rs.getTimestamp("lastTime");
		// MIN and MAX are null when nothing matched: keep the default then
		if (startTimeMinTS != null && endTimeMaxTS != null)
		    timeRange = new long[]{startTimeMinTS.getTime(), endTimeMaxTS.getTime()};
	    }
	    // Reached only when no SQLException is thrown while reading the row.
	    closeResultSetAndStatement();

	}
	catch (SQLException e) {
            Status.warning("Error in getRangeOfTimeColumnFromDBtableion was ");
            Status.warning("Exception was " + e);
	}
	return timeRange;
    }
  
    /**
     * Calls the full version in ALL_RECORDS mode.
     */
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
						   String orderColumnName){
	return fetchRecordsfromDBtable(specificSealName, 
				       dbIndex, 
				       startTimeString, 
				       endTimeString, 
				       dbTableName, 
				       columnFieldsToGet,
				       timeColumnsToConvertToMillis,
				       startTimeColumnName,
				       endTimeColumnName,
				       orderColumnName,
				       ALL_RECORDS
				       );
    }

    /**
     * Truncates the index to long and uses ALL_RECORDS mode.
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
			    String orderColumnName){
	return fetchRecordsfromDBtable(specificSealName, 
				       (long)dbIndex, 
				       startTimeString, 
				       endTimeString, 
				       dbTableName, 
				       columnFieldsToGet,
				       timeColumnsToConvertToMillis,
				       startTimeColumnName,
				       endTimeColumnName,
				       orderColumnName,
				       ALL_RECORDS
				       );
    }

    /**
     * Truncates the index to long and keeps the given return mode.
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
			    String orderColumnName,
			    int returnModeInt
			    ){
	return fetchRecordsfromDBtable(specificSealName, 
				       (long)dbIndex, 
				       startTimeString, 
				       endTimeString, 
				       dbTableName, 
				       columnFieldsToGet,
				       timeColumnsToConvertToMillis,
				       startTimeColumnName,
				       endTimeColumnName,
				       orderColumnName,
				       returnModeInt
				       );
    }

    /**
     * Builds and runs a single SELECT for rows whose REF equals specificSealName and returns the
     * open result set, or null on SQL error. The caller releases it through
     * closeResultSetAndStatement. Neither dbIndex nor timeColumnsToConvertToMillis changes the
     * query.
     */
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
			    String orderColumnName,
			    int returnModeInt
			    ){
		
	String record = "" + dbIndex;

	//This is for fetching only a particular record including the first
         
	String topRecord="";
	String orderDirection = " ASC";
	String fieldSuffix="";

	if (returnModeInt == ALL_RECORDS){
	    topRecord = "";
	    orderDirection = " ASC";
	}

	// Example: FIRST_ONLY with fields {T, D} and order column T builds SELECT  TOP 1 T AS FIRST_T
	// ,D FROM tbl WHERE REF='x' ORDER BY T ASC.
	if (returnModeInt == FIRST_ONLY){
	    topRecord = " TOP 1 ";
	    // The alias goes after the first column. It reads element 0, so an empty array throws here.
	    fieldSuffix=" AS FIRST_"+columnFieldsToGet[0]+" ";
	    orderDirection = " ASC";
	}

	// LAST_ONLY takes the top row of a descending sort. Without an orderColumnName there is no
	// ORDER BY, so which row comes back depends on the database.
	if (returnModeInt == LAST_ONLY){
	    topRecord = " TOP 1 ";
	    orderDirection = " DESC";
	    fieldSuffix=" AS LAST_"+columnFieldsToGet[0]+" ";
	}

	//Get all the field names

	String columnFieldString;
	// Selects all columns without an alias. The mode branches above already read element 0, so
	// this case only arises in ALL_RECORDS mode.
	if (columnFieldsToGet.length==0){
	    columnFieldString = "*";
	} else {
	    StringBuffer columnFieldBuffer = new StringBuffer();
	    columnFieldBuffer.append(columnFieldsToGet[0] + fieldSuffix);
	    for (int i = 1; i < columnFieldsToGet.length; i++){
		String columnName = columnFieldsToGet[i];
		columnFieldBuffer.append("," + columnName);
	    }
	    columnFieldString = columnFieldBuffer.toString();
	}
                
	String theQuery = 
	    "SELECT " + topRecord + columnFieldString + " FROM " + dbTableName + " WHERE "
            + "REF='" + escapeSqlLiteral(specificSealName) + "'";

	// The start bound is exclusive (>), as in the range query, but the end bound here is inclusive
	// (<=). The strings go between # signs as given, so they must already be in a form Access
	// reads as a date.
	if (startTimeColumnName != null && startTimeString !=null){
            theQuery =  theQuery + " AND " + startTimeColumnName + " >#"+ startTimeString + "#";
	    if(endTimeColumnName != null && endTimeString != null){
		theQuery = theQuery +  " AND " + endTimeColumnName + " <= #" + endTimeString + "#";
	    }
	}

	// Without an order column, rows come back in whatever order Access returns them.
	if(orderColumnName != null){
	    theQuery = theQuery + " ORDER BY " + orderColumnName + orderDirection;
	}
		
	//Query the data base
	return performQuery(theQuery);
    }
}
