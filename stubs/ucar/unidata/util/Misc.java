// Stand-in for IDV's ucar.unidata.util.Misc: the list builder the project calls.
package ucar.unidata.util;

import java.util.ArrayList;
import java.util.List;

public class Misc {

	public static List newList(Object o1, Object o2) {
		List list = new ArrayList();
		list.add(o1);
		list.add(o2);
		return list;
	}
}
