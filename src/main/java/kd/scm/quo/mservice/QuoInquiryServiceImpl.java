/*
 * For each key it loads the sou_inquiry bills carrying the parsed inquiry number, one query per
 * key, and sets that key's code from each bill found. A key whose number finds no bill, or whose
 * inquiry is still open in the same round, is left out of the result. The clock is read once, so
 * every key is judged against the same instant.
 */
package kd.scm.quo.mservice;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * 询价单服务
 */
public class QuoInquiryServiceImpl {
	/** 询价单业务状态：已终止 */
	public static final String TERMINATED = "E";

	/**
	 * @param inquiryTurns 键为“询价单号-轮次”，值为轮次
	 * @return 已终止的为 B；截止报价时间已过或已进入下一轮的为 A；其余不返回
	 */
	public Map<String, String> inquiryEndInCurrentTurns(Map<String, String> inquiryTurns) {
		Map<String, String> result = new HashMap<>(inquiryTurns.size());
		Date now = TimeServiceHelper.now();
		for (Map.Entry<String, String> entry : inquiryTurns.entrySet()) {
			String turns = String.valueOf(entry.getValue());
			// Cuts the round and one separator character off the end of the key: key "INQ-2" with
			// value "2" keeps the first 3 characters, "INQ". Dashes inside the number survive
			// because only the tail is cut.
			String inquiryNo = entry.getKey().substring(0, entry.getKey().length() - turns.length() - 1);
			for (DynamicObject inquiry : BusinessDataServiceHelper.load("sou_inquiry", "bizstatus,enddate,turns",
					new QFilter[] { new QFilter("billno", "=", inquiryNo) })) {
				Date enddate = inquiry.getDate("enddate");
				// Termination is checked first, so a terminated inquiry whose deadline has also
				// passed gets B, not A.
				if (TERMINATED.equals(inquiry.getString("bizstatus"))) {
					result.put(entry.getKey(), "B");
				} else if ((enddate != null && enddate.before(now)) || !turns.equals(inquiry.getString("turns"))) {
					result.put(entry.getKey(), "A");
				}
			}
		}
		return result;
	}
}
