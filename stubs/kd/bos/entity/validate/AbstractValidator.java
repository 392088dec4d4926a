// Stand-in for the host platform's class of this name: one check that an operation runs on its bills.
package kd.bos.entity.validate;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;

public abstract class AbstractValidator {
	protected String entityKey;
	private ExtendedDataEntity[] dataEntities;
	private OperateOption option;
	private String operationName;
	private OperationResult operationResult;

	public String getEntityKey() {
		return entityKey;
	}

	public void initializeConfiguration() {
	}

	public void initialize() {
	}

	public Set<String> preparePropertys() {
		return new HashSet<>();
	}

	public abstract void validate();

	/** The host's call before validate: the bills, the option, the operation and where messages go. */
	public void setContext(ExtendedDataEntity[] dataEntities, OperateOption option, String operationName,
			OperationResult operationResult) {
		this.dataEntities = dataEntities;
		this.option = option;
		this.operationName = operationName;
		this.operationResult = operationResult;
	}

	public ExtendedDataEntity[] getDataEntities() {
		return dataEntities;
	}

	public OperateOption getOption() {
		return option;
	}

	public String getOperationName() {
		return operationName;
	}

	public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
		addMessage(dataEntity, message, ErrorLevel.Error);
	}

	public void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
		addMessage(dataEntity, message, ErrorLevel.Warning);
	}

	private void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
		OperateErrorInfo info = new OperateErrorInfo();
		info.setMessage(message);
		info.setLevel(level);
		info.setPkValue(dataEntity.getDataEntity().getPkValue());
		info.setBillNo(dataEntity.getBillNo());
		operationResult.getAllErrorInfo().add(info);
	}
}
