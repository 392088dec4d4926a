/*
 * Audits quote bills. It loads the header and material-entry fields, then registers
 * QuoQuoDataValidator and QuoQuoAduitValidator. Before the transaction, each valid bill's business
 * status is set from its open type. After the transaction, and only for the audit operation key,
 * all bills are passed as one list to afterQuoteAuditOp of the quote service.
 */
package kd.scm.quo.opplugin;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.common.enums.SupInquiryStatusEnum;
import kd.scm.quo.opplugin.validator.QuoQuoAduitValidator;
import kd.scm.quo.opplugin.validator.QuoQuoDataValidator;

public class QuoQuoteAuditOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		e.getFieldKeys().add("inquiryno");
		e.getFieldKeys().add("billstatus");
		e.getFieldKeys().add("bizstatus");
		e.getFieldKeys().add("supplier");
		e.getFieldKeys().add("bizpartner");
		e.getFieldKeys().add("opentype");
		e.getFieldKeys().add("enddate");
		e.getFieldKeys().add("billno");
		e.getFieldKeys().add("org");
		e.getFieldKeys().add("exchtype");
		e.getFieldKeys().add("turns");
		// 价税合计
		e.getFieldKeys().add("materialentry.taxamount");
		e.getFieldKeys().add("materialentry.material");
		e.getFieldKeys().add("materialentry.supplier");
		e.getFieldKeys().add("materialentry.quotecurr");
		e.getFieldKeys().add("materialentry.entrystatus");
		e.getFieldKeys().add("materialentry.quoturns");
		e.getFieldKeys().add("materialentry.lastwinprice");
		e.getFieldKeys().add("materialentry.lastwinbillid");
		e.getFieldKeys().add("materialentry.srcentryid");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new QuoQuoDataValidator());
		e.addValidator(new QuoQuoAduitValidator());
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		// Only bills that passed the validators are updated here. Bills that failed keep their
		// current status.
		final List<ExtendedDataEntity> validExtDataEntities = e.getValidExtDataEntities();
		for (final ExtendedDataEntity extendedDataEntity : validExtDataEntities) {
			final DynamicObject quoteBillObject = extendedDataEntity.getDataEntity();
			String openType = quoteBillObject.getString("opentype");
			// An open type of "1" sets the status to bid opened, and any other value sets it to
			// quoted.
			if (openType.equals("1")) {
				quoteBillObject.set("bizstatus", SupInquiryStatusEnum.OPENEDTHEBID.getVal());
			} else {
				quoteBillObject.set("bizstatus", SupInquiryStatusEnum.QUOTEDPRICE.getVal());
			}
		}
	}

	@Override
	public void afterExecuteOperationTransaction(final AfterOperationArgs e) {
		final String operationKey = e.getOperationKey();
		final DynamicObject[] quoteBillObs = e.getDataEntities();
		switch (operationKey) {
		case "audit":
			// The service is called by name through DispatchServiceHelper, with the whole bill
			// array wrapped in a single list argument. Any other operation key does nothing after
			// the transaction.
			DispatchServiceHelper.invokeBizService("scm", "quo", "IQuoteOperateService", "afterQuoteAuditOp",
					new Object[]{Arrays.asList(quoteBillObs)});
			break;
		default:
			break;
		}

	}

}
