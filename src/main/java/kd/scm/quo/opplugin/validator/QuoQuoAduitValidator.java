/*
 * Checks quote bills before audit against the inquiry's deadline and status for the bill's turn.
 * validate first gathers each bill's inquiry number and turns into one map, sends it in a single
 * call to the quo inquiry service, then reads back a code per key and adds an error to each bill
 * whose code is A or B.
 */
package kd.scm.quo.opplugin.validator;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 报价单审核校验器
 */
public class QuoQuoAduitValidator extends AbstractValidator {

	@Override
	public String getEntityKey() {
		return this.entityKey;
	}

	@Override
	public void initializeConfiguration() {
		super.initializeConfiguration();
		// The entity key set here is what getEntityKey returns.
		this.entityKey = "quo_quote";
	}

	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	public void validate() {
		// Keys are the inquiry number joined to turns with a hyphen, so bills of the same inquiry
		// and turn share one entry.
		Map<String, String> paramMaps = new HashMap<>(getDataEntities().length);
		for (ExtendedDataEntity rowDataEntity : this.getDataEntities()) {
			DynamicObject model = rowDataEntity.getDataEntity();
			String turns = model.getString("turns");
			String inquiryNo = model.getString("inquiryno");
			paramMaps.put(inquiryNo + "-" + turns, turns);
		}
		// Skipped when there are no bills, so the service is never called with an empty map.
		if (!paramMaps.isEmpty()) {
			Map<String, String> resultMap = (Map<String, String>) DispatchServiceHelper.invokeBizService("scm", "quo",
					"IQuoInquiryService", "inquiryEndInCurrentTurns", new Object[] { paramMaps });

			for (ExtendedDataEntity rowDataEntity : this.getDataEntities()) {
				DynamicObject model = rowDataEntity.getDataEntity();
				String turns = model.getString("turns");
				String inquiryNo = model.getString("inquiryno");
				// A key missing from the result gives null, which matches neither code and leaves
				// the bill without an error.
				String result = resultMap.get(inquiryNo + "-" + turns);
				if ("A".equals(result)) {
					this.addErrorMessage(rowDataEntity, ResManager.loadKDString("询价单({0})截止报价时间已过。",
							"QuoQuoAduitValidator_0", "scm-quo-opplugin", inquiryNo));
				} else if ("B".equals(result)) {
					this.addErrorMessage(rowDataEntity, ResManager.loadKDString("询价单({0})项目状态“已终止”。",
							"QuoQuoAduitValidator_1", "scm-quo-opplugin", inquiryNo));
				}
			}
		}
	}
}
