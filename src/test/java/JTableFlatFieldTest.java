/*
 * Checks that JTableFlatField shows one row per domain sample, with the domain value in column 0
 * followed by one column per range component. It also checks that setFlatField swaps the shown
 * field in place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Integer1DSet;
import brivinia.RealTupleType;
import brivinia.RealType;

public class JTableFlatFieldTest {

	@Test
	public void tableShowsDomainThenRangeColumns() throws Exception {
		RealType index = RealType.getRealType("jtIndex");
		FlatField field = new FlatField(new FunctionType(index,
				new RealTupleType(RealType.getRealType("jtA"), RealType.getRealType("jtB"))), new Integer1DSet(index, 3));
		// The samples are indexed [component][sample], so jtA holds 1, 2, 3 and jtB holds 10, 20,
		// 30.
		field.setSamples(new double[][] {{1, 2, 3}, {10, 20, 30}});

		JTableFlatField table = new JTableFlatField(field);
		assertEquals(3, table.getRowCount());
		assertEquals(3, table.getColumnCount());
		assertEquals("toad", table.getColumnName(1));
		// Row 1 of an Integer1DSet over 0..2 has the domain value 1, returned as a Double.
		assertEquals(1.0, table.getValueAt(1, 0));
		// Row 2, column 2 is the third jtB sample, 30.
		assertEquals(30.0, table.getValueAt(2, 2));

		FlatField other = new FlatField((FunctionType) field.getType(), new Integer1DSet(index, 2));
		other.setSamples(new double[][] {{5, 6}, {7, 8}});
		table.setFlatField(other);
		assertEquals(2, table.getRowCount());
		// After the swap, row 1, column 1 is the second jtA sample of the new field, 6.
		assertEquals(6.0, table.getValueAt(1, 1));
		assertNull(table.getModel().getColumnName(0));
	}
}
