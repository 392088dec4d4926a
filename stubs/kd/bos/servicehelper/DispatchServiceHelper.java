// Stand-in for the host platform's class of this name: calls a method on kd.<cloud>.<app>.mservice.<service less its I>Impl.
package kd.bos.servicehelper;

import java.lang.reflect.Method;

public class DispatchServiceHelper {

	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
		try {
			Object service = Class.forName("kd." + cloudId + "." + appId + ".mservice." + serviceName.substring(1) + "Impl")
					.newInstance();
			for (Method method : service.getClass().getMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
					return method.invoke(service, args);
				}
			}
			throw new NoSuchMethodException(serviceName + "." + methodName);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
