// Stand-in for the host platform's class of this name: loads bills from the in-memory store (entity name to bills).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
	public static final Map<String, List<DynamicObject>> STORE = new LinkedHashMap<>();

	/** Copies of the bills that match every filter; all fields are loaded. */
	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		// selectProperties is ignored here; the platform loads only the listed fields.
		return STORE.getOrDefault(entityName, new ArrayList<>()).stream().filter(bill -> QFilter.matchAll(filters, bill))
				.map(DynamicObject::copy).toArray(DynamicObject[]::new);
	}
}
