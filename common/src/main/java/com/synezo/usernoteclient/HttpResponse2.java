package com.synezo.usernoteclient;

/**
 * The answer to one plain HTTP request sent through the client: the status code, the reason
 * phrase of the status line and the body read as text (null when the response had no body).
 */
public class HttpResponse2 {

	private final int statusCode;
	private final String reasonPhrase;
	private final Object body;

	public HttpResponse2(int statusCode, String reasonPhrase, Object body) {
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getReasonPhrase() {
		return reasonPhrase;
	}

	public Object getBody() {
		return body;
	}

	@Override
	public String toString() {
		return statusCode + " " + reasonPhrase;
	}
}
