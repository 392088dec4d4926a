/*
 * Turns inquiry bills into quote bills. onPreparePropertys names the header, material-entry and
 * supplier-entry fields to load, and onAddValidators registers QuoInquiryToQuoteValidator.
 * beforeExecuteOperationTransaction then pushes all the operation's bills from sou_inquiry to
 * sou_quote in one conversion and saves the result. The new quote bill ids go back into the
 * operation's variables as JSON. If a source bill does not convert fully, or an exception is
 * thrown, an info-level message is added to the operation result and the operation is cancelled.
 */
package kd.scm.quo.opplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.scm.common.util.JacksonJsonUtil;
import kd.scm.quo.opplugin.validator.QuoInquiryToQuoteValidator;

public class QuoInquiryToQuoteOp extends AbstractOperationServicePlugIn {
	private static final Log log = LogFactory.getLog(QuoInquiryToQuoteOp.class);

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// The keys added to this list name the fields that are loaded with the bills for this
		// operation.
		List<String> fieldKeys = e.getFieldKeys();
		// 单据编号
		fieldKeys.add("billno");
		// 主键
		fieldKeys.add("id");
		// 计税类型
		fieldKeys.add("taxtype");
		// 税额
		fieldKeys.add("sumtax");
		// 价税合计
		fieldKeys.add("sumtaxamount");
		// 无税金额
		fieldKeys.add("sumamount");
		// 业务状态
		fieldKeys.add("bizstatus");
		// 报价截止时间
		fieldKeys.add("enddate");
		// 组织
		fieldKeys.add("org");
		// 询价轮次
		fieldKeys.add("turns");
		// 是否自动填充
		fieldKeys.add("isautofillprice");

		// 物料明细
		{
			// 报价币种
			fieldKeys.add("materialentry.quotecurr");
			// 税率编码
			fieldKeys.add("materialentry.taxrateid");
			// 税率
			fieldKeys.add("materialentry.taxrate");
			// 无税单价
			fieldKeys.add("materialentry.price");
			// 含税单价
			fieldKeys.add("materialentry.taxprice");
			// 汇率
			fieldKeys.add("materialentry.exrate");
			// 货币
			fieldKeys.add("materialentry.curr");
			// 折扣率
			fieldKeys.add("materialentry.dctrate");
			// 数量
			fieldKeys.add("materialentry.qty");
			// 金额
			fieldKeys.add("materialentry.amount");
			// 税额
			fieldKeys.add("materialentry.tax");
			// 价税合计
			fieldKeys.add("materialentry.taxamount");
		}
		// 分录
		{
			// 状态
			fieldKeys.add("entryentity.supentrystatus");
			// 报价员
			fieldKeys.add("entryentity.quoter");
			// 供应商
			fieldKeys.add("entryentity.supplier");
			// 是否可查看
			fieldKeys.add("entryentity.canshow");
			// 报价截止时间
			fieldKeys.add("entryentity.deadline");
			// 轮次分录
			fieldKeys.add("entryentity.entryturns");
		}
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		// One PushArgs covers every bill in the operation, so all of them convert in a single
		// push.
		PushArgs pushArgs = new PushArgs();
		// 来源单实体，这里是询价单
		pushArgs.setSourceEntityNumber("sou_inquiry");
		// 目标单实体，这里是报价单
		pushArgs.setTargetEntityNumber("sou_quote");
		// 是否生成下推报告
		pushArgs.setBuildConvReport(true);
		// 源单数据集合
		List<ListSelectedRow> selectedRowList = new ArrayList<>(16);
		// Each bill becomes a selected row keyed by its id. When the operation has no bills, the
		// row list is empty.
		for(DynamicObject dataEntity : dataEntities) {
			ListSelectedRow listSelectedRow = new ListSelectedRow();
			listSelectedRow.setPrimaryKeyValue(dataEntity.getLong("id"));
			selectedRowList.add(listSelectedRow);
		}
		pushArgs.setSelectedRows(selectedRowList);

		Map<String, String> customParams = pushArgs.getCustomParams();
		// The operation's own variables are copied into the push's custom parameters, so the
		// conversion receives the same options the caller passed in.
		customParams.putAll(this.getOption().getVariables());

		OperationResult operationResult = this.getOperationResult();
		List<OperateErrorInfo> allErrorInfos = operationResult.getAllErrorInfo();
		try {
			// 下推并保存
			ConvertOperationResult result = ConvertServiceHelper.pushAndSave(pushArgs);
			Set<Object> targetBillIds = result.getTargetBillIds();
			// The ids are stored as a JSON string under the variable targetBillIds, where later
			// steps of the operation can read which quote bills were created.
			this.getOption().setVariableValue("targetBillIds", JacksonJsonUtil.toJSON(targetBillIds));
			List<SourceBillReport> billReports = result.getBillReports();

			// Each source bill that did not fully succeed adds its own fail message. A single such
			// bill is enough to cancel the whole operation, while the remaining reports are still
			// collected.
			for (SourceBillReport billReport : billReports) {
				if (!billReport.isFullSuccess()) {
					this.addErrorInfo(billReport.getFailMessage(), allErrorInfos);
					e.setCancel(true);
				}
			}

		} catch (Exception e1) {
			// Any exception from the push is logged, shown to the user as one generic retry
			// message and cancels the operation.
			this.addErrorInfo(ResManager.loadKDString("下推发生了错误，请再次执行", "BillPushAssistUtil_0",
					"scm-common"), allErrorInfos);
			e.setCancel(true);
			log.error("下推发生了错误", e1);
		}
	}

	/**
	 * Adds the message at Info level to the operation result's error list, which the caller
	 * fetched once and passes in.
	 */
	private void addErrorInfo(String failMessage, List<OperateErrorInfo> allErrorInfos) {
		OperateErrorInfo errorInfo = new OperateErrorInfo();
		errorInfo.setMessage(failMessage);
		errorInfo.setLevel(ErrorLevel.Info);
		allErrorInfos.add(errorInfo);
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new QuoInquiryToQuoteValidator());
	}
}
