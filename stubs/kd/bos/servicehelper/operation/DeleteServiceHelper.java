// Stand-in for the host platform's class of this name: deletes bills from the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {

	public static int delete(String entityName, QFilter[] filters, int batchSize) {
		List<DynamicObject> bills = BusinessDataServiceHelper.STORE.getOrDefault(entityName, new ArrayList<>());
		int before = bills.size();
		bills.removeIf(bill -> QFilter.matchAll(filters, bill));
		return before - bills.size();
	}
}
