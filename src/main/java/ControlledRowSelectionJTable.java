import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A JTable whose model is a TableSorter. Rows can be checked against a list of numeric filters,
 * and rows that fail are greyed out and disabled when filtering is on.
 */
public class ControlledRowSelectionJTable extends JTable  {

    protected ListSelectionModel lsm;
    protected boolean selectionFilterActive = false;
    protected TableSorter sorter;
    protected Vector filters = new Vector();
    protected TableModel model;
    /**
     * @param b is set true if we want user selection controlled
     * by the filters, false if we don't
     */
    public void setUseFilterSelection(boolean b)
    {
        selectionFilterActive = b;
    }
    /**
     * @return whether the selection filtering is active
     */
    public boolean getUseFilterSelection()
    {
        return selectionFilterActive;
    }

    public ControlledRowSelectionJTable(TableModel tm)
    {
        super(tm);
        // The model must be a TableSorter, or this cast throws ClassCastException and the table is
        // never built.
        sorter = (TableSorter) tm;
    }
    /**
     *
     * <p>Add a filter to the filter list. The filtering criteria
     * is stored using a Vector with the following elements:</p>
     * <ul><li>column- of the column to be filtered</li>
     * <li>type- -1 keeps values below the limit, 0 values equal to it, 1 values above it</li>
     * <li>value- limit value</li>
     * </ul>
     *<p>It is up to the programmer to keep track of the Vectors
     * since they contain all information about the individual filters</p>
     */
    public void addFilter(Vector v)
    {
        // The Vector is stored as given, not copied, so later changes to it change the filter.
        filters.add(v);
    }

    public void addFilter(String name, int type, float value)
    {
        Vector filter = new Vector();
        int col = sorter.findColumn(name);
        // The element order of column, type and limit is the layout that passesFilters reads back.
        filter.add(new Integer(col));
        filter.add(new Integer(type));
        filter.add(new Float(value));
        addFilter(filter);
    }

    public void removeFilter(String name, int type, float value)
    {
        int column = sorter.findColumn(name);
        Iterator it = filters.iterator();
        while (it.hasNext())
        {
            Vector filter = (Vector) it.next();
            int storedColumn = ((Integer) filter.elementAt(0)).intValue();
            int storedType = ((Integer) filter.elementAt(1)).intValue();
            float storedValue = ((Float) filter.elementAt(2)).floatValue();
            // Every stored filter that matches is removed, so duplicates all go at once. The float
            // limit must match exactly.
            if (storedColumn == column && storedType == type && storedValue == value )
                it.remove();
        }
    }

    public void removeFilter(Vector filter1)
    {
        int filterColumn = ((Integer) filter1.elementAt(0)).intValue();
        int filterType = ((Integer) filter1.elementAt(1)).intValue();
        float filterValue = ((Float) filter1.elementAt(2)).floatValue();
        Iterator it = filters.iterator();
        while (it.hasNext())
        {
            Vector filter = (Vector) it.next();
            int storedColumn = ((Integer) filter.elementAt(0)).intValue();
            int storedType = ((Integer) filter.elementAt(1)).intValue();
            float storedValue = ((Float) filter.elementAt(2)).floatValue();
            if (storedColumn == filterColumn && storedType == filterType && storedValue == filterValue )
                it.remove();
        }
    }

    public void removeAllFilters()
    {
        filters.clear();
    }

    /**
     * @param index is the returned table row number (assuming that sorting is ON)
     * @return whether the row is selected AND passes the existing filters. This method assumes
     * that the filter logic is AND!
     */
    public boolean rowSelectedAndPassedFilter(int index)
    {
        boolean returnValue = false;
        // The selection model is fetched again on every call, so a model replaced with
        // setSelectionModel is still honoured.
        lsm = this.getSelectionModel();
        if (lsm.isSelectedIndex(index))
        {
            if (passesFilters(index)) returnValue = true;
        }

        return returnValue;
    }

    /**
     * @param index is the view/original row number, that has been probably resorted
     * @return whether the original row corresponding to the view one is selected and passes
     * the filters
     */
    public boolean orginalRowSelectedAndPassedFilter(int index)
    {
        // The index is mapped through the sorter as a one-element array, and only the first result
        // is used.
        int[] view = sorter.getNewRowIndices(new int[]{index});
        return rowSelectedAndPassedFilter(view[0]);
    }
    /**
     * Applies the filters to a row
     */
    public boolean passesFilters(int index)
    {
        
        boolean passedFilter = true;
        int row = index;
        int filterColumn,filterType;
        double filterValue, value;
        // When filtering is off, or the list is empty, every row passes.
        if (selectionFilterActive)
        {
            Iterator it = filters.iterator();
            // Filters are combined with AND. Once a filter fails, passedFilter stays false, though
            // the remaining filters are still read.
            while (it.hasNext()) {
                Vector filter = (Vector) it.next();
                filterColumn = ((Integer) filter.elementAt(0)).intValue();
                filterType = ((Integer) filter.elementAt(1)).intValue();   // -1 below the limit, 0 equal, 1 above the limit
                // The float limit is widened to double before comparing. For example, 0.1f becomes
                // 0.100000001490116..., so an equality filter (type 0) compares the cell rounded to
                // float, and 0.1f then matches a cell holding the double 0.1.
                filterValue = ((Float) filter.elementAt(2)).floatValue(); // value of limit

                // Every filtered column must hold Double values, or this cast throws. The row
                // index goes to the sorter unchanged, so it is read in the sorter's row order.
                value = ((Double)sorter.getValueAt(row, filterColumn)).doubleValue();
                // A type other than -1, 0 or 1 matches none of these branches, so that filter
                // passes every row.
                if (filterType == -1)
                {
                    // if the value is greater than or equal to the filter, the cell fails this filter.
                    // a row must pass every filter
                    if (value >= filterValue) passedFilter = false;

                }
                if (filterType == 0)
                {
                    if ((float) value != filterValue) passedFilter = false;
                }
                if (filterType == 1)
                {
                    // if the value is smaller than or equal to the filter, the cell fails
                    if (value <= filterValue) passedFilter = false;
                }
            }
        }
        else passedFilter = true;
        return passedFilter;
    }


    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int columnIndex) {
        
        // Renderer components are reused across cells, so every branch sets foreground, background
        // and enabled state. Leaving one out would carry the previous cell's look over.
        Component c = super.prepareRenderer(renderer, rowIndex, columnIndex);

        // Rows that fail the filters keep their selection colour, but are drawn in dark grey and
        // disabled.
        if (selectionFilterActive) {
            if (passesFilters(rowIndex)) {
                if (super.isCellSelected(rowIndex, columnIndex)) {
                    c.setForeground(Color.black);
                    c.setBackground(Color.lightGray);
                    c.setEnabled(true);
                } else {
                    c.setForeground(Color.black);
                    c.setBackground(Color.white);
                    c.setEnabled(true);
                }

            }
            else {
                // does not pass the filters
                if (super.isCellSelected(rowIndex, columnIndex)) {
                    // grey out the selected rows
                    c.setForeground(Color.darkGray);
                    c.setBackground(Color.lightGray);
                    c.setEnabled(false);
                } else {
                    c.setForeground(Color.darkGray);
                    c.setBackground(Color.white);
                    c.setEnabled(false);

                }

            }
        }  // end of selection filters
        else
        {
            // no filters
            if (super.isCellSelected(rowIndex, columnIndex)) {
                // no filters- treat like normal
                c.setForeground(Color.black);
                c.setBackground(Color.lightGray);
                c.setEnabled(true);
            } else {
                c.setForeground(Color.black);
                c.setBackground(Color.white);
                c.setEnabled(true);
            }
        }
        return c;
    }  // end of prepare renderer
}
