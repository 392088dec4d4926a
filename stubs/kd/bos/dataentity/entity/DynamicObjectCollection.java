// Stand-in for the host platform's class of this name: an entry collection, a list of rows.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

	public DynamicObjectCollection copy() {
		DynamicObjectCollection copy = new DynamicObjectCollection();
		forEach(row -> copy.add(row.copy()));
		return copy;
	}
}
