package com.synezo.utils.status;

/**
 * The result of an action: a {@link TaskStatus} with the outcomes the actions report.
 * Negative codes are errors, {@link org.eclipse.core.runtime.Status#CANCEL} a cancellation,
 * any other code a completed run (a warning, a skipped or already done run included).
 * Several names stand for one outcome and share its instance.
 */
public class ActionStatus extends TaskStatus {

	public static final ActionStatus OK = new ActionStatus(TaskStatus.OK.getCode());
	public static final ActionStatus SUCCESS = OK;
	public static final ActionStatus STATUS_OK = OK;
	public static final ActionStatus OK_STATUS = OK;
	public static final ActionStatus COMPLETED = OK;
	public static final ActionStatus DONE = OK;
	public static final ActionStatus DEFAULT = OK;

	public static final ActionStatus CANCEL = new ActionStatus(TaskStatus.CANCEL.getCode());
	public static final ActionStatus CANCELLED = CANCEL;
	public static final ActionStatus CANCELED = CANCEL;
	public static final ActionStatus STATUS_CANCELLED = CANCEL;
	public static final ActionStatus CANCEL_STATUS = CANCEL;

	public static final ActionStatus ERROR = new ActionStatus(TaskStatus.FAILURE.getCode());
	public static final ActionStatus FAILED = ERROR;
	public static final ActionStatus FAILURE = ERROR;
	public static final ActionStatus EXCEPTION = ERROR;
	public static final ActionStatus ERROR_STATUS = ERROR;

	public static final ActionStatus INVALID = new ActionStatus(TaskStatus.INVALID_INPUT.getCode());
	public static final ActionStatus IO_ERROR = new ActionStatus(TaskStatus.IO_ERROR.getCode());
	public static final ActionStatus NOT_FOUND = new ActionStatus(TaskStatus.NOT_FOUND.getCode());
	public static final ActionStatus UNAUTHORIZED = new ActionStatus(TaskStatus.DENIED.getCode());
	public static final ActionStatus NOT_AVAILABLE = new ActionStatus(TaskStatus.UNAVAILABLE.getCode());

	public static final ActionStatus VERSION_ERROR = new ActionStatus(-20);
	public static final ActionStatus PROXY_ERROR = new ActionStatus(-21);
	public static final ActionStatus PERMISSION_ERROR = new ActionStatus(-22);
	public static final ActionStatus NOT_OWNER = new ActionStatus(-23);
	public static final ActionStatus STATUS_NO_OWNER_PERMISSION = new ActionStatus(-24);
	public static final ActionStatus NOT_CONNECTED = new ActionStatus(-25);
	public static final ActionStatus NO_CONNECTION = NOT_CONNECTED;
	public static final ActionStatus CONNECTION_ERROR = new ActionStatus(-26);
	public static final ActionStatus ZIP_ERROR = new ActionStatus(-27);
	public static final ActionStatus REJECTED = new ActionStatus(-28);
	public static final ActionStatus FILE_ERROR = new ActionStatus(-29);
	public static final ActionStatus CANNOT_READ_FILE = new ActionStatus(-30);
	public static final ActionStatus PROJECT_ERROR = new ActionStatus(-31);
	public static final ActionStatus OPEN_ERROR = new ActionStatus(-32);
	public static final ActionStatus NOT_EMPTY = new ActionStatus(-33);
	public static final ActionStatus INVALID_PROJECT_NAME = new ActionStatus(-34);
	public static final ActionStatus DOWNLOAD_ERROR = new ActionStatus(-35);
	public static final ActionStatus COPY_FAILED = new ActionStatus(-36);
	public static final ActionStatus NO_ACCOUNT = new ActionStatus(-37);

	/**
	 * No outcome yet (nothing was run): not OK, as the start reads it when nothing was opened, and no
	 * error, as a save as image returns it when all went well (and ERROR when a snapshot failed). A
	 * status is OK, cancelled or an error: NONE has the cancellation's code, in its own instance.
	 */
	public static final ActionStatus NONE = new ActionStatus(TaskStatus.CANCEL.getCode());

	public static final ActionStatus WARNING = new ActionStatus(2);
	public static final ActionStatus SKIPPED = new ActionStatus(3);
	public static final ActionStatus UP_TO_DATE = new ActionStatus(4);
	public static final ActionStatus HANDLED = new ActionStatus(5);
	public static final ActionStatus NOT_HANDLED = new ActionStatus(6);
	public static final ActionStatus DISABLED = new ActionStatus(7);
	public static final ActionStatus STOP = new ActionStatus(9);
	public static final ActionStatus STATUS_RETRY = new ActionStatus(10);
	public static final ActionStatus RUNNING = new ActionStatus(11);
	public static final ActionStatus PENDING = new ActionStatus(12);
	public static final ActionStatus CONNECTED = new ActionStatus(13);
	public static final ActionStatus CONFIRMED = new ActionStatus(14);
	public static final ActionStatus NOT_EXECUTED = new ActionStatus(15);
	public static final ActionStatus NOTHING_TO_DO = new ActionStatus(16);
	public static final ActionStatus IGNORED = new ActionStatus(17);
	public static final ActionStatus NOT_APPLICABLE = new ActionStatus(18);

	public ActionStatus(int code) {
		super(code);
	}

	public ActionStatus(int code, String message) {
		super(code, message);
	}

	public ActionStatus(String module, int code, String message) {
		super(module, code, message);
	}

	/**
	 * The action status of a task's status: the status itself when it is one, else a new one
	 * with its code and message.
	 */
	public static ActionStatus of(TaskStatus status) {
		if (status instanceof ActionStatus) {
			return (ActionStatus) status;
		}
		return new ActionStatus(status.getCode(), status.getMessage());
	}

	/**
	 * True when this status has the code of the given one.
	 */
	public boolean matches(TaskStatus status) {
		return status != null && hasSameCode(status);
	}

	public boolean hasStatus(TaskStatus status) {
		return matches(status);
	}

	public boolean hasFlag(TaskStatus status) {
		return matches(status);
	}

	public boolean isFailed() {
		return isError();
	}

	public boolean isSuccess() {
		return isOK();
	}

	public boolean isWarning() {
		return hasSameCode(WARNING);
	}

	/**
	 * True when the run stopped before it completed: an error or a cancellation.
	 */
	public boolean isAborted() {
		return !isOK();
	}

	/**
	 * True when the user is to be told of this status: an error or a warning.
	 */
	public boolean hasFeedback() {
		return isError() || isWarning();
	}

	/**
	 * True when the server could not be reached.
	 */
	public boolean isConnectionError() {
		return hasSameCode(NOT_CONNECTED) || hasSameCode(CONNECTION_ERROR) || hasSameCode(PROXY_ERROR);
	}
}
