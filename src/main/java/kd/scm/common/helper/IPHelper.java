/*
 * Gives the login IP held by whichever request context is current at the call.
 */
package kd.scm.common.helper;

import kd.bos.context.RequestContext;

/**
 * IP 工具
 */
public class IPHelper {

	/**
	 * @return 当前请求上下文的登录 IP
	 */
	public static String getLoginIp() {
		return RequestContext.get().getLoginIP();
	}
}
