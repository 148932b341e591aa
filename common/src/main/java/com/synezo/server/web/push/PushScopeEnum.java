package com.synezo.server.web.push;

/**
 * Who a pushed message goes to (see {@link PushStruct}): everyone of an account.
 */
public enum PushScopeEnum {
	ACCOUNT
}
