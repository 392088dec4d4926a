// Stand-in for the host platform's interface of this name.
package kd.bos.logging;

public interface Log {
	void error(String message, Throwable cause);
}
