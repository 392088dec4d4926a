// Stand-in for the host platform's class of this name: how the push of one source bill went.
package kd.bos.entity.botp.runtime;

public class SourceBillReport {
	private final boolean fullSuccess;
	private final String failMessage;

	public SourceBillReport(boolean fullSuccess, String failMessage) {
		this.fullSuccess = fullSuccess;
		this.failMessage = failMessage;
	}

	public boolean isFullSuccess() {
		return fullSuccess;
	}

	public String getFailMessage() {
		return failMessage;
	}
}
