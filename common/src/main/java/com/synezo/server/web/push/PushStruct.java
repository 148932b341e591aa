/*
 * Carries one payload to push, with its scope and the ids or user list that pick who gets it. Each
 * constructor fills only the fields its arguments name and leaves the rest null, and the getters
 * return the fields as stored.
 */
package com.synezo.server.web.push;

import com.synezo.server.model.user.MUser;

import java.util.List;

public class PushStruct {
	
	private PushScopeEnum scope; // scope push
	private Object response; // object to push
	
	/** userId a push
	 * if filled then account and prototype have to filled
	 * */
	private Long userId; 
	/** prototypeId a push
	 * if filled then account have to filled
	 * */
	private Long prototypeId; 
	private Long accountId;
	private List<MUser> pushUsers;
	
	/**
	 * Sets the scope to ACCOUNT but leaves accountId null.
	 */
	public PushStruct(Object response){
		this.scope = PushScopeEnum.ACCOUNT;
		this.response = response;
	}
	
	public PushStruct(Object response, Long accountId){
		this(PushScopeEnum.ACCOUNT, response);
		this.accountId = accountId;
	}
	
	public PushStruct(PushScopeEnum scope, Object response) {
		this.scope = scope;
		this.response = response;
	}
	
	/**
	 * Used for a push to an explicit list of users; userId and prototypeId stay null.
	 */
	public PushStruct(PushScopeEnum scope, Object response,List<MUser> pushUsers,Long accountId) {
		this(scope, response);
		this.pushUsers = pushUsers;
		this.accountId = accountId;
	}
	
	/**
	 * Callers must keep the field rule: a userId needs prototypeId and accountId set too.
	 */
	public PushStruct(PushScopeEnum scope, Object response, Long userId, Long prototypeId, Long accountId) {
		this(scope,response);
		this.userId = userId;
		this.prototypeId = prototypeId;
		this.accountId = accountId;
	}
	
	public PushScopeEnum getScope(){ return this.scope;}
	public Object getResponse() { return this.response; }
	public Long getUserId(){ return this.userId; }
	public Long getPrototypeId(){ return this.prototypeId; }
	public Long getAccountId(){ return this.accountId; }
	public List<MUser> getPushUsers() { return this.pushUsers;}
}
