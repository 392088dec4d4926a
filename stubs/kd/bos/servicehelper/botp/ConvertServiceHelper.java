// Stand-in for the host platform's class of this name: pushes each selected source bill into a new target bill and saves it.
package kd.bos.servicehelper.botp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ConvertServiceHelper {

	public static ConvertOperationResult pushAndSave(PushArgs pushArgs) {
		ConvertOperationResult result = new ConvertOperationResult();
		for (ListSelectedRow row : pushArgs.getSelectedRows()) {
			DynamicObject[] sources = BusinessDataServiceHelper.load(pushArgs.getSourceEntityNumber(), null,
					new QFilter[] { new QFilter("id", "=", row.getPrimaryKeyValue()) });
			if (sources.length == 0) {
				result.getBillReports().add(new SourceBillReport(false, "Source bill " + row.getPrimaryKeyValue() + " not found."));
				continue;
			}
			DynamicObject target = new DynamicObject(pushArgs.getTargetEntityNumber());
			// Copies every field as is; the platform's push maps fields through its conversion
			// rule.
			target.putAll(sources[0]);
			target.remove("id");
			SaveServiceHelper.save(new DynamicObject[] { target });
			result.getTargetBillIds().add(target.getPkValue());
			result.getBillReports().add(new SourceBillReport(true, null));
		}
		return result;
	}
}
