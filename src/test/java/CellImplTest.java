import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import brivinia.CellImpl;
import brivinia.DataReferenceImpl;
import brivinia.Real;
import brivinia.ReferenceActionLink;
import brivinia.ThingChangedEvent;

public class CellImplTest {

	static class Counter extends CellImpl {
		int runs;
		Object lastRef;

		public void doAction() {
			runs++;
		}

		public boolean thingChanged(ThingChangedEvent e) throws brivinia.BriviNiaException, java.rmi.RemoteException {
			ReferenceActionLink link = findLink(e.getId());
			lastRef = link == null ? null : link.getThingReference();
			return super.thingChanged(e);
		}
	}

	@Test
	public void cellRunsWhenLinkedAndWhenLinkedDataChanges() throws Exception {
		DataReferenceImpl a = new DataReferenceImpl("a");
		DataReferenceImpl b = new DataReferenceImpl("b");
		Real value = new Real(1);
		a.setData(value);
		Counter cell = new Counter();
		cell.addReference(a);
		cell.addReference(b);
		assertEquals(2, cell.runs);
		assertEquals(2, cell.getLinks().size());

		b.setData(null);
		assertSame(b, cell.lastRef);
		value.notifyReferences();
		assertSame(a, cell.lastRef);
		assertEquals(4, cell.runs);

		cell.disableAction();
		a.setData(new Real(2));
		b.setData(new Real(3));
		assertEquals(4, cell.runs);
		cell.enableAction();
		assertEquals(5, cell.runs);

		cell.removeReference(a);
		value.notifyReferences();
		a.setData(value);
		assertEquals(5, cell.runs);
	}

	@Test
	public void failingCellDoesNotReachWhoSetTheData() throws Exception {
		DataReferenceImpl empty = new DataReferenceImpl("empty");
		Counter cell = new Counter() {
			public void doAction() {
				runs += ((Real) empty.getData()).getValue() > 0 ? 1 : 0;
			}
		};
		cell.addReference(empty);
		empty.setData(new Real(1));
		assertEquals(1, cell.runs);
	}
}
