// Stand-in for the host platform's class of this name: a map-backed bill or row of a named entity.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;

public class DynamicObject extends LinkedHashMap<String, Object> {
	private final String entityName;

	public DynamicObject(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityName() {
		return entityName;
	}

	public Object getPkValue() {
		return get("id");
	}

	/** Reads a dotted path ("org.id"); "field_id" is the id of the reference field "field". */
	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot > 0) {
			Object head = get(path.substring(0, dot));
			return head instanceof DynamicObject ? ((DynamicObject) head).get(path.substring(dot + 1)) : null;
		}
		if (!containsKey(path) && path.endsWith("_id")) {
			Object reference = get(path.substring(0, path.length() - 3));
			return reference instanceof DynamicObject ? ((DynamicObject) reference).getPkValue() : null;
		}
		return super.get(path);
	}

	public void set(String name, Object value) {
		put(name, value);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public long getLong(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : value == null ? 0L : Long.parseLong(value.toString());
	}

	public BigDecimal getBigDecimal(String path) {
		Object value = get(path);
		return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
	}

	public boolean getBoolean(String path) {
		String value = String.valueOf(get(path));
		return "true".equals(value) || "1".equals(value);
	}

	public Date getDate(String path) {
		return (Date) get(path);
	}

	public DynamicObject getDynamicObject(String path) {
		return (DynamicObject) get(path);
	}

	/** An entry collection; a missing one reads as empty. */
	public DynamicObjectCollection getDynamicObjectCollection(String path) {
		Object value = get(path);
		return value == null ? new DynamicObjectCollection() : (DynamicObjectCollection) value;
	}

	/** A deep copy: the rows and references are copied too. */
	public DynamicObject copy() {
		DynamicObject copy = new DynamicObject(entityName);
		forEach((name, value) -> copy.put(name, value instanceof DynamicObject ? ((DynamicObject) value).copy()
				: value instanceof DynamicObjectCollection ? ((DynamicObjectCollection) value).copy() : value));
		return copy;
	}
}
