/*
 * Walks every quote, each of its material rows, and each ladder step of a row in order, comparing
 * a step only with the step before it in the same row. Each failing material row adds one error
 * naming its 1-based position within its quote. A subclass supplies only validateSource, whose
 * text picks the message's resource project as scm-<source>-opplugin.
 */
package kd.scm.soucore.validator;

import java.math.BigDecimal;
import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 阶梯价格校验：每行阶梯的起始数量小于截止数量，后一行从前一行的截止数量开始
 */
public abstract class AbstractLadderValidator extends AbstractValidator {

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
	public void validate() {
		for (ExtendedDataEntity rowDataEntity : this.getDataEntities()) {
			int row = 0;
			for (DynamicObject entry : rowDataEntity.getDataEntity().getDynamicObjectCollection("materialentry")) {
				row++;
				// Reset for each material row, so a row's first step is checked only for from
				// being below to.
				BigDecimal lastQtyTo = null;
				for (DynamicObject ladder : entry.getDynamicObjectCollection("ladderentry")) {
					BigDecimal qtyFrom = ladder.getBigDecimal("qtyfrom");
					BigDecimal qtyTo = ladder.getBigDecimal("qtyto");
					// compareTo ignores scale, so 10 and 10.00 join. Steps 1–10 then 20–100 fail
					// on the second step because 10 differs from 20, and a lone step 5–5 fails
					// because from is not below to.
					if (qtyFrom.compareTo(qtyTo) >= 0 || (lastQtyTo != null && lastQtyTo.compareTo(qtyFrom) != 0)) {
						this.addErrorMessage(rowDataEntity, MessageFormat.format(ResManager.loadKDString(
								"第{0}行阶梯价格的数量区间不连续，或起始数量不小于截止数量。", "AbstractLadderValidator_0",
								"scm-" + this.validateSource() + "-opplugin"), row));
						// Stops at the first bad step, so one material row gives at most one
						// message while the later rows are still checked.
						break;
					}
					lastQtyTo = qtyTo;
				}
			}
		}
	}

	/**
	 * @return 校验来源，如 quo
	 */
	protected abstract String validateSource();
}
