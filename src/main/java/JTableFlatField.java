import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import brivinia.FlatField;
import brivinia.Set;
import brivinia.BriviNiaException;

/**
 * A JTable showing the samples of a BriviNia FlatField.
 */

public class JTableFlatField extends JTable {
    private  JTableModelFlatField model = null;
    private boolean debug = false;
    private int selectedRow = 0;
    private FlatField displayedFlatField;
    private double[][] rangeData;
    private double[][] domainData;
    private int numDomainCols;
    private int numRangeCols;
    boolean ignoreEvents=false;
    private String[] columnNames;


    /* =============== JTableFlatField ===============
* Convert the supplied FlatField into a table 
* =============== JTableFlatField =============== */
    public JTableFlatField(FlatField newData) throws BriviNiaException {
        try {
            rangeData = newData.getValues(false);
            Set   domainSet = newData.getDomainSet();

            domainData = domainSet.getDoubles(false);

            numDomainCols = domainSet.getManifoldDimension();
            numRangeCols = newData.getRangeDimension();

        }  catch (BriviNiaException e) {
            System.out.println("something went wrong getting stuff from the FlatField");
            System.out.println(e);
            // The caller is told, rather than given a table with no FlatField model.
            throw e;
        }



        // Sized as manifold dimension plus range dimension, e.g. 2 domain and 1 range components
        // give 3 columns.
        columnNames = new String[ numDomainCols + numRangeCols];
        // somehow need to get the name and units from the FlatField ??
        columnNames[0] =  "frog";
        columnNames[1] =  "toad";

        model = new JTableModelFlatField(domainData, rangeData, columnNames);
        init();

    }




    //---------------------------------------------------------------------

    public void setFlatField(FlatField newFlatField) throws BriviNiaException {
        try {
            rangeData = newFlatField.getValues(false);
            Set   domainSet = newFlatField.getDomainSet();

            domainData = domainSet.getDoubles(false);

            numDomainCols = domainSet.getManifoldDimension();
            numRangeCols = newFlatField.getRangeDimension();

            // Names are left null here, so the header shows no names after a swap.
            columnNames = new String[ numDomainCols + numRangeCols];



        } catch (BriviNiaException e) {
            System.out.println("something went wrong getting stuff from the FlatField");
            System.out.println(e);
            throw e;
        }
        // A new model is built each time rather than updating the old one, so listeners see a full
        // structure change.
        model = new JTableModelFlatField(domainData, rangeData, columnNames);
        setModel(model);

    }





    private void init(){

        //Set the table to the model
        this.setModel(this.model);
        //Set column width to adjust
        this.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        //Set viewport size
        this.setPreferredScrollableViewportSize(new Dimension(400, 200));

        //Don't let users reorder the columns
        this.getTableHeader().setReorderingAllowed(false);

    }




    /* =============== JTableModelFlatField =============== */
    /**
     * TableModel to map a BriviNia FlatField into a JTable
     */

    public class JTableModelFlatField extends AbstractTableModel {
        private String[] columnNames;

        private double[][] domainData;
        private int numDomainDataCols;
        private double[][] rangeData;
        private int numRangeDataCols;



        /**
         * Constructor for JTableModelFlatField
         */

        JTableModelFlatField(double[][] domainData, double[][] rangeData, String[] columnNames ) {

            this.domainData = domainData;
            this.rangeData = rangeData;
            this.columnNames = columnNames;

            if(this.domainData.length != this.rangeData.length) {
                System.out.println("Warning domain and range seem to have different lengths!");
            }

            // set up dims of array
            numDomainDataCols = this.domainData.length;
            numRangeDataCols = this.rangeData.length;

        }


        //=============================
        // Methods for the JTable!!!
        //=============================

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            
            //assume domain col is regular
            return domainData[0].length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            // Columns below the domain count read domain values; later ones shift by that count
            // into the range arrays, e.g. with 2 domain columns column 2 is range component 0.
            if(col < numDomainDataCols) {

               return new Double(domainData[col][row]);
            } else {
                return new Double(rangeData[col-numDomainDataCols][row]);
            }
        }

    } // end class JTableModelFlatField
}
