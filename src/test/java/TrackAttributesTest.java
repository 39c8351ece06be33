/*
 * Opens a TrackAttributesPanel on a red track's attributes and works its checkbox and two lists on
 * the event thread. The edits land in TrackAttributes, while the track is unchanged until
 * updateWithAttributeValues copies them over and rebuilds its constant maps.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import brivinia.ConstantMap;
import brivinia.Display;

import org.junit.Test;

public class TrackAttributesTest {

	/**
	 * Depth first, each parent before its children, so the checkbox and lists turn up in layout
	 * order.
	 */
	private static void collect(Container c, List<Component> found) {
		for (Component child : c.getComponents()) {
			found.add(child);
			if (child instanceof Container) {
				collect((Container) child, found);
			}
		}
	}

	/** The panel opens on a track's attributes; its checkbox and lists edit them, which then go back to the track. */
	@Test
	public void panelEditsReachTheAttributesAndTheTrack() throws Exception {
		TrackData track = new TrackData("ab1", "ab1", 1L);
		track.setColor(Color.RED);
		TrackAttributes attributes = new TrackAttributes("smru.mdb", track);
		// A one-element array lets the lambda hand the panel back out.
		TrackAttributesPanel[] panel = new TrackAttributesPanel[1];
		JFrame frame = new JFrame();
		List<Component> parts = new ArrayList<Component>();
		// All building and clicking run on the event thread; invokeAndWait returns once they are
		// done.
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new TrackAttributesPanel(attributes);
			frame.add(panel[0]);
			frame.pack();
			frame.setVisible(true);
			collect(panel[0], parts);
			((JCheckBox) parts.get(0)).doClick();
			List<JComboBox> lists = new ArrayList<JComboBox>();
			for (Component part : parts) {
				if (part instanceof JComboBox) {
					lists.add((JComboBox) part);
				}
			}
			// The first list takes the width as the text "3.5"; index 2 of the second list sets
			// line style 2.
			lists.get(0).setSelectedItem("3.5");
			lists.get(1).setSelectedIndex(2);
		});
		frame.dispose();
		assertSame(attributes, panel[0].getTrackAttributes());
		assertFalse(attributes.getVisible());
		assertEquals(3.5f, attributes.getLineWidth(), 0);
		assertEquals(2, attributes.getLineStyle());
		// The track is still visible, since nothing has been copied to it yet.
		assertTrue(track.getVisible());

		attributes.updateWithAttributeValues();
		assertFalse(track.getVisible());
		assertEquals(3.5f, track.getLineWidth(), 0);
		ConstantMap[] maps = track.getConstantMapArray();
		assertSame(Display.LineStyle, maps[0].getDisplayScalar());
		// Style 2, width 3.5, then red as 1, 0, 0, and 1.
		assertArrayEquals(new double[] { 2, 3.5, 1, 0, 0, 1 }, new double[] { maps[0].getConstant(), maps[1].getConstant(),
				maps[2].getConstant(), maps[3].getConstant(), maps[4].getConstant(), maps[5].getConstant() }, 0);
	}
}
