import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A TableModel over another model, showing its rows in a view order. View row i is model row
 * viewToModel[i]; sortByColumn reorders the view, and a change in the model's row count resets
 * it to the model's order.
 */
public class TableSorter extends AbstractTableModel {

    protected TableModel model;
    /**
     * Integer, not int, so Arrays.sort can take a Comparator.
     */
    protected Integer[] viewToModel;

    public TableSorter(TableModel model)
    {
        this.model = model;
        resetOrder();
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e)
            {
                // A change that keeps the row count keeps the view order, even if the sorted
                // values changed.
                if (viewToModel.length != TableSorter.this.model.getRowCount()) resetOrder();
                fireTableDataChanged();
            }
        });
    }

    protected void resetOrder()
    {
        viewToModel = new Integer[model.getRowCount()];
        for (int i = 0; i < viewToModel.length; i++) viewToModel[i] = i;
    }

    /**
     * Puts the rows in the order of the (Comparable) values of one column; equal values keep
     * their model order.
     */
    public void sortByColumn(final int column, boolean ascending)
    {
        Comparator<Integer> byValue = new Comparator<Integer>() {
            public int compare(Integer a, Integer b)
            {
                // Every value in the column must be Comparable with the others; otherwise, or on a
                // null value, the sort throws.
                return ((Comparable) model.getValueAt(a, column)).compareTo(model.getValueAt(b, column));
            }
        };
        // Arrays.sort on objects is stable, reversed or not: rows with equal values keep the order
        // they had in the view.
        Arrays.sort(viewToModel, ascending ? byValue : byValue.reversed());
        fireTableDataChanged();
    }

    /**
     * @param modelRows rows in the model's order
     * @return the view rows where those model rows now stand
     */
    public int[] getNewRowIndices(int[] modelRows)
    {
        int[] viewRows = new int[modelRows.length];
        for (int i = 0; i < modelRows.length; i++)
            viewRows[i] = Arrays.asList(viewToModel).indexOf(modelRows[i]);
        return viewRows;
    }

    public int getRowCount()
    {
        return viewToModel.length;
    }

    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(viewToModel[row], column);
    }

    public Object getValueAt(int row, int column)
    {
        return model.getValueAt(viewToModel[row], column);
    }

    public void setValueAt(Object value, int row, int column)
    {
        model.setValueAt(value, viewToModel[row], column);
    }
}
