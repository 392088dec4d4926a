/*
 * Deletes quote bills after QuoQuoDataValidator has checked them. While the delete transaction
 * begins, it collects the ids of bills whose enablecostitem value is "1". It then deletes the
 * pbd_costquobill records whose quobillid is one of those ids, so those cost records are removed
 * along with the bills.
 */
package kd.scm.quo.opplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.scm.quo.opplugin.validator.QuoQuoDataValidator;

/**
 * 报价单删除操作
 */
public class QuoQuoteDeleteOp extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.addValidator(new QuoQuoDataValidator());
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		final List<String> fieldKeys = e.getFieldKeys();
		// 成本模型
		fieldKeys.add("materialentry.costmodel.id");
		// 物料分录id
		fieldKeys.add("materialentry.id");
		//维护采购成本
		fieldKeys.add("materialentry.maintaincostlist");
		//报价单是否启用采购成本
		fieldKeys.add("enablecostitem");
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		final DynamicObject[] dataEntities = e.getDataEntities();
		List<Object> quobillids = new ArrayList<>(dataEntities.length);
		//遍历报价单
		for (final DynamicObject bill : dataEntities) {
			//是否启用采购成本项目
			if ("1".equals(bill.getString("enablecostitem"))) {
				// Bills without the flag add nothing. If no bill is flagged, the list stays empty
				// and the delete call below is skipped.
				quobillids.add(bill.get("id").toString());
			}
		}

		/* 删除启用采购成本的报价单所关联的成本单 */
		if (quobillids.size() > 0) {
			// 查询条件
			QFilter filter = new QFilter("quobillid", "in", quobillids);
			// 调用删除接口，删除成本单
			DeleteServiceHelper.delete("pbd_costquobill", new QFilter[] { filter }, 8000);
		}
	}
}
