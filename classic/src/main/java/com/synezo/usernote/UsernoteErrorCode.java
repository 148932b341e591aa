/*
 * Pairs each Usernote failure with a numeric code and a Messages2 key. Callers turn a status
 * number from the client into a constant through getErrorTypeByCode, then pass its key to
 * Messages2 for the dialog text.
 */
package com.synezo.usernote;

public enum UsernoteErrorCode {
	/**
	 * Codes -1 to -10 cover connection, sign-in, parameter, prototype size and count, plan expiry
	 * and project-name failures.
	 */
	ERROR_CONNECTION(-1, "UsernoteSignInDialog.connectionError"),
	ERROR_BAD_SIGNIN(-2, "UsernoteSignInDialog.loginError"),
	ERROR_INVALID_PARAMETER(-3, "UsernoteErrorDialog.invalidParameters"),
	ERROR_PROTOTYPE_TOO_BIG(-4, "UsernoteErrorDialog.prototypeTooBig"),
	ERROR_TOO_MANY_PROTOTYPES(-5, "UsernoteErrorDialog.tooManyPrototypes"),
	ERROR_TRIAL_EXPIRED(-6, "UsernoteErrorDialog.trialExpired"),
	ERROR_COMMERCIAL_EXPIRED(-7, "UsernoteErrorDialog.commercialExpired"),
	ERROR_PROJECT_NAME_EXISTS(-8, "UsernoteErrorDialog.projectNameExists"),
	ERROR_PROJECT_NAME_TOO_LONG(-9, "UsernoteErrorDialog.projectNameTooLong"),
	ERROR_PROTOTYPE_IS_NOT_VP(-10, "UsernoteErrorDialog.prototypeIsNotVp"),
	
	/** Error showing generic Usernote message. */
	ERROR_SHOW_USERNOTE_MESSAGE(-200, "UsernoteErrorDialog.usernoteError"),
	/** Internal server error. */
	ERROR_INTERNAL_SERVER_ERROR(-500, "UsernoteErrorDialog.internalServerError"),
	
	/**
	 * Every code must stay distinct, because lookup picks a constant by code alone and the last
	 * match in declaration order wins.
	 */
	EMPTY_PARAMETERS_ERROR(-126, "UsernoteSignInDialog.emptyParamsError"),
	/**
	 * ERROR_USERNOTE is also the fallback for any unknown code, and it shares its message key with
	 * ERROR_SHOW_USERNOTE_MESSAGE.
	 */
	ERROR_USERNOTE(-127, "UsernoteErrorDialog.usernoteError"),
	EMPTY_PROTOTYPES_LIST_ERROR(-128, "UsernoteErrorDialog.emptyPrototypesListError"),
	NO_ERROR(0, "");
	
	private final String errorString;
	
	private final Integer errorCode;
	
	UsernoteErrorCode(Integer errorCode, String errorString) {
		this.errorString = errorString;
		this.errorCode = errorCode;
	}
	
	/**
	 * @return the errorString
	 */
	public String getErrorString() {
		return errorString;
	}

	/**
	 * @return the errorCode
	 */
	public Integer getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Holds all sixteen constants in declaration order.
	 */
	private static final UsernoteErrorCode[] ALL_ERRORS = {ERROR_CONNECTION, ERROR_BAD_SIGNIN,
		ERROR_INVALID_PARAMETER, ERROR_PROTOTYPE_TOO_BIG, ERROR_TOO_MANY_PROTOTYPES, ERROR_TRIAL_EXPIRED, 
		ERROR_COMMERCIAL_EXPIRED, ERROR_PROJECT_NAME_EXISTS, ERROR_PROJECT_NAME_TOO_LONG, ERROR_PROTOTYPE_IS_NOT_VP,
		ERROR_SHOW_USERNOTE_MESSAGE, ERROR_INTERNAL_SERVER_ERROR, EMPTY_PARAMETERS_ERROR, ERROR_USERNOTE, EMPTY_PROTOTYPES_LIST_ERROR, NO_ERROR};

	public static UsernoteErrorCode getErrorTypeByCode(Integer errorCode) {
		// Compares codes with Integer.equals, so a null or unlisted code such as -11 yields
		// ERROR_USERNOTE, while -4 yields ERROR_PROTOTYPE_TOO_BIG.
		UsernoteErrorCode result = ERROR_USERNOTE;
		for(UsernoteErrorCode usc : values()) {
			if(usc.getErrorCode().equals(errorCode))
				result = usc;
		}
		return result;
	}
}
