/*
 * Catalogue of Usernote error kinds. Each entry pairs a numeric code, mostly negative, with a
 * string that is a message key for most entries and literal English text for a few.
 * getErrorTypeByCode maps a server code back to its entry, and NO_ERROR, with code 0, marks
 * success.
 */
package com.synezo.usernote;

public enum UsernoteError {
	ERROR_CONNECTION(-1, "UsernoteSignInDialog.connectionError2"),
	ERROR_BAD_SIGNIN(-2, "UsernoteSignInDialog.loginError"),
	ERROR_INVALID_PARAMETER(-3, "UsernoteErrorDialog.invalidParameters"), 
	ERROR_PROTOTYPE_TOO_BIG(-4, "UsernoteErrorDialog.prototypeTooBig"),
	ERROR_TOO_MANY_PROTOTYPES(-5, "UsernoteErrorDialog.tooManyPrototypes"), 
	ERROR_TRIAL_EXPIRED(-6, "UsernoteErrorDialog.trialExpired"),
	ERROR_COMMERCIAL_EXPIRED(-7, "UsernoteErrorDialog.commercialExpired"), 
	ERROR_PROJECT_NAME_EXISTS(-8, "UsernoteErrorDialog.projectNameExists"),
	ERROR_PROJECT_NAME_TOO_LONG(-9, "UsernoteErrorDialog.projectNameTooLong"), 
	ERROR_PROTOTYPE_IS_NOT_VP(-10, "UsernoteErrorDialog.prototypeIsNotVp"),
	/**
	 * Uses the same message key as ERROR_USERNOTE.
	 */
	ERROR_SHOW_USERNOTE_MESSAGE(-200, "UsernoteErrorDialog.usernoteError"),	
	ERROR_PROXY_AUTHENTICATION(-407, "UsernoteErrorDialog.proxyAuthentication"),
	ERROR_INTERNAL_SERVER_ERROR(-500, "UsernoteErrorDialog.internalServerError"),
	
	EMPTY_PARAMETERS_ERROR(-126, "UsernoteSignInDialog.emptyParamsError"), 
	ERROR_USERNOTE(-127, "UsernoteErrorDialog.usernoteError"), 
	EMPTY_PROTOTYPES_LIST_ERROR(-128, "UsernoteErrorDialog.emptyPrototypesListError"), 
	EMPTY_PROTOTYPES_LIST_IMPORT_ERROR(-129, "UsernoteErrorDialog.emptyPrototypesListImportError"),
	
	NO_ERROR(0, ""),
	
	ERROR_SHARED_LIBRARIES_PRIVILEGES_ERROR(-11, "UsernoteErrorDialog.sharedPrivilegesError"),
	ERROR_SHARED_LIBRARIES_GENERIC(-12, "UsernoteErrorDialog.sharedGenericError"),
	ERROR_SHARED_LIBRARY_TOO_BIG(-13, "UsernoteErrorDialog.sharedLibraryTooBig"),
	ERROR_SHARED_LIBRARY_NOT_FOUND(-14, "UsernoteErrorDialog.sharedLibraryNotFound"), 
	ERROR_SHARED_LIBRARY_NAME_TOO_LONG(-15, "UsernoteErrorDialog.sharedLibraryNameTooLong"), 
	/**
	 * These three entries hold English text instead of a message key.
	 */
	ERROR_ACCOUNT_EXPIRED(-17, "The Usernote account you are trying to use has been locked. Please, contact the account owner for details."),
	ERROR_ACCOUNT_EXPIRED_OWNER(-18, "Your account has expired or there were problems with the last payment. Please sign in to Usernote using a web browser to solve this problem."),	
	ERROR_LDAP_ERROR(-501, "Usernote LDAP error."),
	

	ERROR_NO_COMMENTS(-19, "UsernoteErrorDialog.noCommentsToImport"),
	
	/**
	 * The teamwork variants reuse the keys of the prototype errors with codes -10, -5 and -4.
	 */
	ERROR_TW_PROTOTYPE_IS_NOT_VP(-23, "UsernoteErrorDialog.prototypeIsNotVp"),
	ERROR_TW_TOO_MANY_PROTOTYPES(-24, "UsernoteErrorDialog.tooManyPrototypes"), 
	ERROR_TW_PROTOTYPE_TOO_BIG(-25, "UsernoteErrorDialog.prototypeTooBig"),
	
	ERROR_NO_PERMISSIONS(-26, "UsernoteErrorDialog.noPermissions"),
	ERROR_UNITS_ALREADY_BLOCKED(-27, "UsernoteErrorDialog.unitAlreadyBlocked"),
	ERROR_NOT_LAST_VERSION(-28, "UsernoteErrorDialog.notLastVersion"),
	ERROR_ALREADY_UP_TO_DATE(-29, "UsernoteErrorDialog.alreadyUpToDate"),
	ERROR_PROTOTYPE_NOT_EXISTS(-30,"UsernoteErrorDialog.prototypeNotExists"),
	ERROR_UNITS_ALREADY_BLOCKED_BY_YOU(-31, "UsernoteErrorDialog.unitAlreadyBlockedByYou"),
	ERROR_UNIT_NOT_BLOCKED(-32, "UsernoteErrorDialog.unitNotBlocked"),
	ERROR_WRONG_JPVERSION(-33, "UsernoteErrorDialog.wrongJPVersion"), 

	ERROR_FONT_USERNOTE_CONNECTION(-34, "UsernoteErrorDialog.fontConnection"),
	ERROR_FONT_EMPTY_DOWNLOAD(-35, "UsernoteErrorDialog.emptyDownload"),
	;
		
	private final String errorString;
	private final Integer errorCode;

	UsernoteError(Integer code, String error) {
		errorString = error;
		errorCode=code;
	}

	public String getErrorString() {
		return errorString;
	}
	
	public Integer getErrorCode(){
		return errorCode;
	}
	
	/**
	 * Scans every entry and returns the one whose code equals the given value; no match, including
	 * a null code, gives ERROR_USERNOTE. All codes are distinct, so at most one entry matches: for
	 * example, -28 gives ERROR_NOT_LAST_VERSION, while -16, which no entry uses, gives
	 * ERROR_USERNOTE.
	 */
	public static UsernoteError getErrorTypeByCode(Integer code){		
		UsernoteError ret = UsernoteError.ERROR_USERNOTE;
		
		try{
			for(UsernoteError usernoteError : UsernoteError.values()){				
				// Integer.equals compares values, so any Integer with the same value matches, not
				// only the instance held by the entry.
				if(usernoteError.getErrorCode().equals(code)){
					ret = usernoteError;
				}
			}
		}catch (Exception e) {}

		return ret;
	}
}
