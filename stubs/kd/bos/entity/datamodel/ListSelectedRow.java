// Stand-in for the host platform's class of this name: one selected bill, by its id.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
	private Object primaryKeyValue;

	public Object getPrimaryKeyValue() {
		return primaryKeyValue;
	}

	public void setPrimaryKeyValue(Object primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}
}
