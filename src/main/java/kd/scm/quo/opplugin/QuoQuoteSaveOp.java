/*
 * Fills in missing exchange rates on quote material entries while bills are saved. Bills lacking a
 * local currency, currency or organization are skipped. In the rest, each entry without a quote
 * currency takes the header currency. Each entry whose rate is null or zero gets a rate looked up
 * from the entry's quote currency to the header currency, using the bill's exchange rate type and
 * rate date. The entry's quotation value decides the quote type flag passed to that lookup.
 */
package kd.scm.quo.opplugin;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class QuoQuoteSaveOp extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		//本位币
		e.getFieldKeys().add("loccurr");
		//币种
		e.getFieldKeys().add("curr");
		// 组织
		e.getFieldKeys().add("org");
		//汇率类型
		e.getFieldKeys().add("exchtype");
		//汇率日期
		e.getFieldKeys().add("ratedate");
		
		//汇率
		e.getFieldKeys().add("materialentry.exrate");
		//报价币种
		e.getFieldKeys().add("materialentry.quotecurr");
		//报价方式
		e.getFieldKeys().add("materialentry.entryquotation");
	}

	/**
	 * 为汇率为空或为零的物料分录补充汇率
	 *
	 * @param e
	 */
	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		DynamicObject[] entities = e.getDataEntities();
		for (DynamicObject dyn : entities) {
			DynamicObject loccurr = dyn.getDynamicObject("loccurr");
			DynamicObject curr = dyn.getDynamicObject("curr");
			DynamicObject org = dyn.getDynamicObject("org");
			DynamicObject exchtype = dyn.getDynamicObject("exchtype");
			Date ratedate = dyn.getDate("ratedate");
			//判断报价单本位币、币种和组织是否为空
			if (loccurr == null || curr == null || org == null) {
				continue;
			}
			//单据体
			DynamicObjectCollection entrys = dyn.getDynamicObjectCollection("materialentry");
			for (DynamicObject entry : entrys) {
				BigDecimal exrate = entry.getBigDecimal("exrate");
				String entryquotation = entry.getString("entryquotation");
				DynamicObject quotecurr = entry.getDynamicObject("quotecurr");
				//如果报价币种为空默认用单头币种
				if(quotecurr == null){
					// The default is written to the entry so that it is saved, and it is also used
					// for the rate lookup below.
					entry.set("quotecurr", curr);
					quotecurr = curr;
				}
				
				// Without an exchange rate type there is no rate to look up. BigDecimal.equals compares
				// scale, so a zero stored with scale 10 prints as "0E-10" and does not equal ZERO. The
				// string check catches it.
				if (exchtype == null || exrate != null && !BigDecimal.ZERO.equals(exrate) && !"0E-10".equals(exrate.toString())) {
					continue;
				}
				//报价方式：1正向报价，0反向报价
				boolean quotationType = !"0".equals(entryquotation);

				// Example: an entryquotation of "0" gives false; "1", null or any other value
				// gives true. The looked-up rate replaces the null or zero rate on the entry.
				BigDecimal rate = BaseDataServiceHelper.getExchangeRateByQuoteType((Long)quotecurr.getPkValue(), (Long)curr.getPkValue(), (Long)exchtype.getPkValue(), ratedate, quotationType);
				entry.set("exrate", rate);
			}

		}
	}

}
