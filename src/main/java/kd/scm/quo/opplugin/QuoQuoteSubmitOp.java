/*
 * Submits quote bills. It loads the header and material-entry fields, then registers
 * QuoQuoDataValidator and QuoQuoSubmitValidator. When the transaction begins, it writes the login
 * IP returned by IPHelper into each bill's ipaddress field, so the IP is stored with the submitted
 * bill.
 */
package kd.scm.quo.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.scm.common.helper.IPHelper;
import kd.scm.quo.opplugin.validator.QuoQuoDataValidator;
import kd.scm.quo.opplugin.validator.QuoQuoSubmitValidator;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 报价提交
 */
@SdkDeprecated
public class QuoQuoteSubmitOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		e.getFieldKeys().add("inquiryno");
		e.getFieldKeys().add("billstatus");
		e.getFieldKeys().add("bizstatus");
		e.getFieldKeys().add("supplier");
		e.getFieldKeys().add("opentype");
		e.getFieldKeys().add("enddate");
		// 报价总额
		e.getFieldKeys().add("totalinquiry");
		// 计税类型
		e.getFieldKeys().add("taxtype");
		// ip地址
		e.getFieldKeys().add("ipaddress");

		// 报价币种
		e.getFieldKeys().add("materialentry.quotecurr");
		// 含税单价
		e.getFieldKeys().add("materialentry.taxprice");
		// 汇率
		e.getFieldKeys().add("materialentry.exrate");
		// 无税单价
		e.getFieldKeys().add("materialentry.price");
		// 税率
		e.getFieldKeys().add("materialentry.taxrate");
		// 金额
		e.getFieldKeys().add("materialentry.amount");
		// 价税合计
		e.getFieldKeys().add("materialentry.taxamount");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new QuoQuoDataValidator());
		e.addValidator(new QuoQuoSubmitValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		// The base class hook runs first, and only then is the IP stamped.
		super.beginOperationTransaction(e);
		DynamicObject[] dataEntities = e.getDataEntities();
		for (DynamicObject dataEntity : dataEntities) {
			// IPHelper.getLoginIp is called once per bill, and each result is written into that
			// bill's ipaddress field. That field was added to the loaded fields above.
			dataEntity.set("ipaddress", IPHelper.getLoginIp());
		}
	}
}
