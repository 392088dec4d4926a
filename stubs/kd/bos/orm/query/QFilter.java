// Stand-in for the host platform's class of this name: a condition on one field, "=" or "in", compared as text.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public boolean match(DynamicObject bill) {
		String actual = String.valueOf(bill.get(property));
		if ("in".equals(cp)) {
			return ((Collection<?>) value).stream().anyMatch(one -> String.valueOf(one).equals(actual));
		}
		// Other operators mean equality here; the platform's QFilter also supports "like" and ">".
		return String.valueOf(value).equals(actual);
	}

	/** Whether the bill matches every filter. */
	public static boolean matchAll(QFilter[] filters, DynamicObject bill) {
		return Arrays.stream(filters).allMatch(filter -> filter.match(bill));
	}
}
