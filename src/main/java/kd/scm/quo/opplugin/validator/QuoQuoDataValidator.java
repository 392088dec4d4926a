/*
 * Checks each quote against the supplier list of its own organization, building that list at most
 * once per organization within one validate call. A batch of quotes from one organization
 * therefore costs two loads in all. initializeConfiguration binds the validator to quo_quote, and
 * preparePropertys adds supplier and org to the inherited field set because validate reads org.id
 * and supplier.id.
 */
package kd.scm.quo.opplugin.validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.scm.common.util.BizPartnerUtil;

/**
 * 报价单数据校验器：当前用户只能操作其为之报价的供应商的报价单
 */
public class QuoQuoDataValidator extends AbstractValidator {

	@Override
	public String getEntityKey() {
		return this.entityKey;
	}

	@Override
	public void initializeConfiguration() {
		super.initializeConfiguration();
		this.entityKey = "quo_quote";
	}

	@Override
	public Set<String> preparePropertys() {
		Set<String> preparePropertys = super.preparePropertys();
		preparePropertys.add("supplier");
		preparePropertys.add("org");
		return preparePropertys;
	}

	@Override
	public void validate() {
		// The cache lives only for this call, so the next run sees any change to partners or
		// suppliers.
		Map<Long, List<Long>> suppliersOfOrg = new HashMap<>();
		for (ExtendedDataEntity rowDataEntity : this.getDataEntities()) {
			DynamicObject model = rowDataEntity.getDataEntity();
			// computeIfAbsent calls the lookup only on the first quote of each organization:
			// quotes of organizations 1, 1 and 2 cause two lookups.
			List<Long> suppliers = suppliersOfOrg.computeIfAbsent(model.getLong("org.id"),
					BizPartnerUtil::getSupplierByUserAndOrgOfBizPartner);
			if (!suppliers.contains(model.getLong("supplier.id"))) {
				this.addErrorMessage(rowDataEntity, ResManager.loadKDString("当前用户无该供应商的报价权限。",
						"QuoQuoDataValidator_0", "scm-quo-opplugin"));
			}
		}
	}
}
