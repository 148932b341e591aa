package com.synezo.server.web.push;

/**
 * Who a pushed message goes to: everyone of an account, the given users, or the users of a
 * prototype (see the constructors of {@link PushStruct}).
 */
public enum PushScopeEnum {
	ACCOUNT, USERS, PROTOTYPE
}
