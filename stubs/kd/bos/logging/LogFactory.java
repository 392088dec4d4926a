// Stand-in for the host platform's class of this name: a log that writes errors to stderr.
package kd.bos.logging;

public class LogFactory {

	public static Log getLog(Class<?> owner) {
		return (message, cause) -> {
			System.err.println(owner.getName() + ": " + message);
			cause.printStackTrace();
		};
	}
}
