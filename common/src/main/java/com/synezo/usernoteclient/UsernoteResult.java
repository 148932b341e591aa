package com.synezo.usernoteclient;

/**
 * This class is used to return a result to the user
 */
public class UsernoteResult {
	/**
	 * These four fields are untyped, so callers must cast back to whatever type was set.
	 */
	private Object details;
	private Object extra;
	private Object other;
	private Object data;
	/** What the server answered: a String body, a File for a zip, or a URL built by the client. */
	private Object response;
	private int status;
	private String message;

	public UsernoteResult(int status, String message) {
		super();
		this.status = status;
		this.message = message;
	}

	/**
	 * Status stays 0 and message stays null until they are set.
	 */
	public UsernoteResult() {
		super();
	}

	public UsernoteResult(int status) {
		super();
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
	
	@Override
	public String toString(){
		// Only status and message are printed; the four Object fields are left out.
		return "UsernoteResult [status=" + status + ", message=" + message + "]";
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}

	public void setDetails(Object details) {
		this.details = details;
	}

	public Object getDetails() {
		return details;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public Object getExtra() {
		return extra;
	}

	public void setOther(Object other) {
		this.other = other;
	}

	public Object getOther() {
		return other;
	}

}
