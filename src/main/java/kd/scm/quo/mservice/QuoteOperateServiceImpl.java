/*
 * Loads every inquiry named by the audited quotes in one query and indexes them by bill number. It
 * then copies each quote's bizstatus, in memory, onto that inquiry's rows for the same supplier.
 * Finally it saves all loaded inquiries in one call. Each quote is read for inquiryno, supplier.id
 * and bizstatus.
 */
package kd.scm.quo.mservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 报价单操作服务
 */
public class QuoteOperateServiceImpl {

	/**
	 * 报价单审核后，把报价单的业务状态写到其询价单上该供应商的分录
	 */
	public void afterQuoteAuditOp(List<DynamicObject> quotes) {
		List<Object> inquiryNos = new ArrayList<>(quotes.size());
		for (DynamicObject quote : quotes) {
			inquiryNos.add(quote.getString("inquiryno"));
		}
		DynamicObject[] inquiries = BusinessDataServiceHelper.load("sou_inquiry", "billno,entryentity.supplier,entryentity.supentrystatus",
				new QFilter[] { new QFilter("billno", "in", inquiryNos) });
		Map<String, DynamicObject> inquiryOfNo = new HashMap<>(inquiries.length);
		for (DynamicObject inquiry : inquiries) {
			inquiryOfNo.put(inquiry.getString("billno"), inquiry);
		}
		for (DynamicObject quote : quotes) {
			DynamicObject inquiry = inquiryOfNo.get(quote.getString("inquiryno"));
			// A quote whose inquiry number matches no loaded inquiry is passed over without any
			// message.
			if (inquiry == null) {
				continue;
			}
			for (DynamicObject supplierRow : inquiry.getDynamicObjectCollection("entryentity")) {
				// Every row for the supplier is set, not just the first. When two quotes of one
				// supplier answer the same inquiry, the later quote in the list decides the
				// status.
				if (supplierRow.getLong("supplier.id") == quote.getLong("supplier.id")) {
					supplierRow.set("supentrystatus", quote.getString("bizstatus"));
				}
			}
		}
		// All loaded inquiries are saved, including those where no row changed.
		SaveServiceHelper.save(inquiries);
	}
}
