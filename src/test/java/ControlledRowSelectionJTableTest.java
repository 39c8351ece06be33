/*
 * Checks ControlledRowSelectionJTable over a TableSorter of three rows (depth 5, 20, 30; lq 1, 2,
 * 3): filters by column name, type and value, how they combine with the selection, and how sorting
 * maps model rows to view rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.Test;

public class ControlledRowSelectionJTableTest {

	private TableSorter sorter;
	private ControlledRowSelectionJTable table;

	@Before
	public void setUp() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] {
				{ 5.0, 1.0 }, { 20.0, 2.0 }, { 30.0, 3.0 } }, new Object[] { "depth", "lq" });
		sorter = new TableSorter(model);
		table = new ControlledRowSelectionJTable(sorter);
		// Each test starts with every row selected and filtering on, so a row counts as selected
		// only while it passes the filters.
		table.setUseFilterSelection(true);
		table.selectAll();
	}

	@Test
	public void filteredTableRefusesRowThatFails() {
		// Type 1 keeps values above 10, so depth 5 fails: row 0 reads as unselected and renders
		// disabled.
		table.addFilter("depth", 1, 10f);
		assertFalse(table.rowSelectedAndPassedFilter(0));
		assertFalse(table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).isEnabled());
		assertTrue(table.rowSelectedAndPassedFilter(1));
		assertTrue(table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).isEnabled());
		table.setUseFilterSelection(false);
		assertTrue(table.rowSelectedAndPassedFilter(0));
	}

	@Test
	public void filterTypesBelowEqualAboveAndAnd() {
		table.addFilter("lq", -1, 3f);
		assertTrue(table.passesFilters(1));
		assertFalse(table.passesFilters(2));
		// Type -1 kept lq below 3 and type 0 keeps depth equal to 20; row 1 passes both, so
		// filters combine with and.
		table.addFilter("depth", 0, 20f);
		assertTrue(table.passesFilters(1));
		assertFalse(table.passesFilters(0));
	}

	@Test
	public void removeFilterByVectorLetsRowPassAgain() {
		table.addFilter("depth", 1, 10f);
		Vector filter = new Vector();
		filter.add(Integer.valueOf(0));
		filter.add(Integer.valueOf(1));
		filter.add(Float.valueOf(10f));
		table.removeFilter(filter);
		assertTrue(table.rowSelectedAndPassedFilter(0));
	}

	@Test
	public void originalRowIsFoundInSortedView() {
		// Sorting descending puts model rows 2, 1, 0 in view rows 0, 1, 2, so model row 0 stands
		// at view row 2.
		sorter.sortByColumn(0, false);
		assertEquals(30.0, sorter.getValueAt(0, 0));
		assertEquals(2, sorter.getNewRowIndices(new int[] { 0 })[0]);
		table.addFilter("depth", 1, 10f);
		table.setRowSelectionInterval(0, 0);
		assertTrue(table.orginalRowSelectedAndPassedFilter(2));
		assertFalse(table.orginalRowSelectedAndPassedFilter(1));
	}
}
