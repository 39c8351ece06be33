// Stand-in for IDV's ucar.unidata.util.LayoutUtil (Swing layout helpers): only wrap.
package ucar.unidata.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class LayoutUtil {

	/** Wraps the component in a JPanel of its own. */
	public static JPanel wrap(Component c) {
		JPanel p = new JPanel(new BorderLayout());
		p.add(c, BorderLayout.CENTER);
		return p;
	}
}
