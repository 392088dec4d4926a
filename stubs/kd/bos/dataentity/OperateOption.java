// Stand-in for the host platform's class of this name: the variables of one operation run.
package kd.bos.dataentity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperateOption {
	private final Map<String, String> variables = new LinkedHashMap<>();

	public Map<String, String> getVariables() {
		return variables;
	}

	public void setVariableValue(String name, String value) {
		variables.put(name, value);
	}
}
