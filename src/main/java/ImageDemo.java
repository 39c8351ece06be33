/*
 * Stores three floats as one binary column value in a local .mdb database through the JDBC-ODBC
 * bridge, then reads the row back and prints the bytes decoded as floats. main loads the driver,
 * connects, creates the table only when the metadata lookup finds none, inserts row 1234, queries
 * it by that id and closes everything before decoding. The try is wrapped around the whole run, so
 * any failure ends it: SQL errors print their whole chained list, and other exceptions print their
 * message and trace.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JFrame;

import sun.jdbc.odbc.JdbcOdbcDriver;

public class ImageDemo
{
    private  String dburl;
    private static String user = "";
    private static String pw = "";
    private static String drv = "sun.jdbc.odbc.JdbcOdbcDriver";
    public  Connection dbConnect;


    public static void main(String args[]){

        try {
            String dbFilePath="C:/test.mdb";

            Class.forName(drv);

            String dbURL="jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ="
                              + dbFilePath + ";DriverID=22;READONLY=false";

            Properties props=new Properties();
            props.setProperty("user", user);
            props.setProperty("pw", pw);

            JdbcOdbcDriver myDriver=new JdbcOdbcDriver();

            Connection dbConnect=myDriver.connect(dbURL,props);

            Statement stmt = dbConnect.createStatement();

            // next() is false when the metadata lookup finds no table of that name, so the table
            // is created on the first run only, and later runs reuse it.
            if (!dbConnect.getMetaData().getTables(null, null, "imagetable", null).next())
                stmt.execute("create table imagetable (imageid int,IMAGE_DATA image);");

            File file = new File("c:/pic.jpg");
            // The file is opened and closed at once. If it is absent, this throws, and main ends
            // in the generic catch before anything is inserted.
            new FileInputStream(file).close();

            PreparedStatement p_state = dbConnect.prepareStatement("insert into imagetable (imageid,IMAGE_DATA) values(?,?);");
            p_state.setInt(1, 1234);

            float[] data={(float) 2.0, (float) 3.9, (float) 3};

            // The three floats take bytes 0 to 11 in ByteBuffer's default big-endian order, and
            // bytes 12 to 1023 stay zero; the whole 1024-byte array is written.
            ByteBuffer buff = ByteBuffer.allocate(1024);
            buff.putFloat((float) 2.0);
            buff.putFloat((float) 3.9);
            buff.putFloat((float) 3);

            p_state.setBinaryStream(2, new ByteArrayInputStream(buff.array()), 1024);
            p_state.execute();
            p_state.close();

            ResultSet rs;
            // Uses the same id as the insert; if earlier runs left several 1234 rows, only the
            // first row returned is read.
            rs = stmt.executeQuery("select IMAGE_DATA from imagetable where imageid=" + 1234);

            byte[] imageData = null;
            if(rs.next()) {
                imageData = rs.getBytes(1);
            }
            rs.close();
            stmt.close();
            dbConnect.close();

            if(imageData != null)            {

                JFrame   frame = new JFrame();
                frame.setTitle("Simple Demo for Load Image from MS Access");


                System.out.println(imageData.length);
                ByteBuffer buff1 = ByteBuffer.allocate(imageData.length);

                buff1.put(imageData);
                // Rewinding to 0 is needed because put left the position at the end, where
                // getFloat would underflow.
                buff1.position(0);

                System.out.println(buff1);
                System.out.println(buff1.getFloat());
                System.out.println(buff1.getFloat());
                System.out.println(buff1.getFloat());
                // The view starts at the current position, which is 12 after the three reads, so
                // it covers the bytes after the stored floats: (1024 - 12) / 4 = 253 floats for a
                // full-length value.
                FloatBuffer fb=buff1.asFloatBuffer();

                System.out.println(fb);
                float[] flarray=new float[3];
                // get returns the FloatBuffer itself, so this prints the buffer's state, not the
                // values copied into flarray.
                System.out.println(fb.get(flarray,0,3));

                System.exit(0);

            }
        }

        catch (SQLException e) {
            // A SQLException can chain further ones; the loop prints each until getNextException
            // returns null.
            while(e != null) {
                System.out.println(e.getMessage());
                System.out.println("Error Code:"+e.getErrorCode());
                System.out.println("SQL State:"+e.getSQLState());
                e.printStackTrace();
                e = e.getNextException();
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

}
