/*
 * Pairs each supplier status on an inquiry with the one-letter code that getVal returns.
 */
package kd.scm.common.enums;

/**
 * 供应商在询价单上的状态
 */
public enum SupInquiryStatusEnum {
	// 已报价
	QUOTEDPRICE("B"),
	// 已开标
	OPENEDTHEBID("C");

	private final String val;

	SupInquiryStatusEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
