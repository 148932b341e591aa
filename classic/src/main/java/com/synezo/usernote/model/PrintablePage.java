/*
 * Page with print fields: header, footer, body text and an int position. All four are filled only
 * through setters, and the constructor passes every argument straight to Page.
 */
package com.synezo.usernote.model;

public class PrintablePage extends Page {
	
	/**
	 * Stays 0 until setPosition is called; nothing here limits its range or keeps positions
	 * unique.
	 */
	int position;
	
	String header;
	String footer;
	String body;

	public PrintablePage(Long id, String subtitle, String label, String title, String description, Section section) {
		super(id, subtitle, label, title, description, section);
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
	

}
