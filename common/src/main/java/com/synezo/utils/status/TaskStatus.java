/*
 * Builds Eclipse Status objects whose meaning lives in the integer code rather than the severity,
 * which every constructor fixes at Status.OK; isError, isOK and isCancel therefore read only the
 * code, and isOK overrides the platform's severity check. Shared constants cover common outcomes.
 */
package com.synezo.utils.status;

import org.eclipse.core.runtime.Status;

/**
 * Status with predefined codes: negative codes are errors and
 * {@link Status#CANCEL} marks a cancellation.
 */

public class TaskStatus extends Status {

	private static final String UNKNOWN_PLUGIN_ID = "unknown";


	/**
	 * Predefined Status instances for reuse.
	 */
	public static final TaskStatus OK = new TaskStatus(Status.OK);
	public static final TaskStatus CANCEL = new TaskStatus(Status.CANCEL);

	public static final TaskStatus FAILURE = new TaskStatus(-1);
	public static final TaskStatus INVALID_INPUT = new TaskStatus(-2);
	public static final TaskStatus IO_ERROR = new TaskStatus(-3);
	public static final TaskStatus NOT_SUPPORTED = new TaskStatus(-4);
	public static final TaskStatus TIMEOUT = new TaskStatus(-5);
	public static final TaskStatus DENIED = new TaskStatus(-6);
	public static final TaskStatus NOT_FOUND = new TaskStatus(-7);
	public static final TaskStatus ABORTED = new TaskStatus(-9);
	public static final TaskStatus UNAVAILABLE = new TaskStatus(-10);
	public static final TaskStatus CORRUPTED = new TaskStatus(-11);
    public static final TaskStatus INTERNAL_ERROR = new TaskStatus(-12);

	/** The success status (OK). */
	public static final TaskStatus b = OK;

	public TaskStatus(int code) {
		this(code, "");
	}

	public TaskStatus(int code, String message) {
		this(UNKNOWN_PLUGIN_ID, code, message);
	}

	/**
	 * Plugin id defaults to unknown in the shorter constructors; no exception is attached.
	 */
	public TaskStatus(String id, int code, String message) {
		super(Status.OK, id, code, message, null);
	}

	public boolean isError() {
		if (this.getCode() < 0) {
			return true;
		}
		return false;
	}
	
	public boolean isOK(){
		// Non-negative and not CANCEL: code 0 or 3 gives true, while CANCEL (8) and -3 give false.
		if ((this.getCode() >= 0) && (this.getCode() != Status.CANCEL)) {
			return true;
		}
		return false;
	}

	public boolean isCancel(){
		if (this.getCode() == Status.CANCEL) {
			return true;
		}
		return false;
	}
	
	public boolean hasSameCode(TaskStatus status) {
		if (this.getCode() == status.getCode()) {
			return true;
		}
		return false;
	}

    /**
     * Changes this object's code in place; the predefined constants are shared, so calling this on
     * one of them alters it for every user.
     */
    public void copyCodeFrom(TaskStatus status) {
        this.setCode(status.getCode());
    }
}
