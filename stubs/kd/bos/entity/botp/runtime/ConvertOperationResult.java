// Stand-in for the host platform's class of this name: the saved target ids and a report per source bill.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ConvertOperationResult {
	private final Set<Object> targetBillIds = new LinkedHashSet<>();
	private final List<SourceBillReport> billReports = new ArrayList<>();

	public Set<Object> getTargetBillIds() {
		return targetBillIds;
	}

	public List<SourceBillReport> getBillReports() {
		return billReports;
	}
}
