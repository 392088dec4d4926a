// Stand-in for the host platform's class of this name: exchange rates from the bd_exrate bills in the store.
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

public class BaseDataServiceHelper {

	/** The latest rate in force at the date (now when null), or its inverse when not direct; null when none. */
	public static BigDecimal getExchangeRateByQuoteType(Long srcCurrencyId, Long destCurrencyId, Long exchangeType, Date date,
			boolean direct) {
		if (srcCurrencyId.equals(destCurrencyId)) {
			return BigDecimal.ONE;
		}
		Date at = date == null ? TimeServiceHelper.now() : date;
		DynamicObject latest = null;
		for (DynamicObject rate : BusinessDataServiceHelper.load("bd_exrate", null, new QFilter[] { new QFilter("curr.id", "=", srcCurrencyId),
				new QFilter("tocurr.id", "=", destCurrencyId), new QFilter("exchtype.id", "=", exchangeType) })) {
			Date effdate = rate.getDate("effdate");
			if (!effdate.after(at) && (latest == null || effdate.after(latest.getDate("effdate")))) {
				latest = rate;
			}
		}
		if (latest == null) {
			return null;
		}
		return direct ? latest.getBigDecimal("rate") : BigDecimal.ONE.divide(latest.getBigDecimal("rate"), 10, RoundingMode.HALF_UP);
	}
}
