/*
 * Checks that a ControlledRowSelectionJTable reads the rows selected through an
 * ExtendedListSelectionModel set on it: with no filters, rows 0 and 2 count as selected and row 1
 * does not.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class ExtendedListSelectionModelTest {

	@Test
	public void tableReadsSelectionMadeThroughIt() {
		ControlledRowSelectionJTable table = new ControlledRowSelectionJTable(new TableSorter(new DefaultTableModel(3, 1)));
		ExtendedListSelectionModel lsm = new ExtendedListSelectionModel();
		table.setSelectionModel(lsm);
		lsm.setSelectionInterval(0, 0);
		lsm.addSelectionInterval(2, 2);
		assertTrue(table.rowSelectedAndPassedFilter(0));
		assertFalse(table.rowSelectedAndPassedFilter(1));
		assertTrue(table.rowSelectedAndPassedFilter(2));
	}
}
