// Stand-in for the host platform's class of this name: saves bills into the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

	/** A bill without an id gets the next free id of its entity; one with an id replaces the stored bill. */
	public static void save(DynamicObject[] dataEntities) {
		for (DynamicObject bill : dataEntities) {
			List<DynamicObject> bills = BusinessDataServiceHelper.STORE.computeIfAbsent(bill.getEntityName(), name -> new ArrayList<>());
			if (bill.getPkValue() == null) {
				// Next id is max plus one here; the platform draws ids from its id generator.
				bill.set("id", bills.stream().mapToLong(stored -> stored.getLong("id")).max().orElse(0L) + 1);
			}
			int at = 0;
			while (at < bills.size() && !bill.getPkValue().equals(bills.get(at).getPkValue())) {
				at++;
			}
			if (at < bills.size()) {
				bills.set(at, bill.copy());
			} else {
				bills.add(bill.copy());
			}
		}
	}
}
