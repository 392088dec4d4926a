// Stand-in for the host platform's class of this name: the current user and login IP of the request.
package kd.bos.context;

public class RequestContext {
	private static RequestContext current = new RequestContext(0L, null);
	private final long currUserId;
	private final String loginIP;

	public RequestContext(long currUserId, String loginIP) {
		this.currUserId = currUserId;
		this.loginIP = loginIP;
	}

	public static RequestContext get() {
		return current;
	}

	public static void set(RequestContext context) {
		current = context;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public String getLoginIP() {
		return loginIP;
	}
}
