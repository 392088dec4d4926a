// Stand-in for the host platform's class of this name: every message of an operation run and whether it succeeded.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
	private final List<OperateErrorInfo> allErrorInfo = new ArrayList<>();
	private boolean success;

	public List<OperateErrorInfo> getAllErrorInfo() {
		return allErrorInfo;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
