package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A font family and the URLs of its files, asked of the server to be downloaded.
 */
@XmlRootElement(name = "font")
public class FontBean {

	private String family;
	private List<String> urls = new ArrayList<String>();

	public FontBean() {
	}

	public FontBean(String family, List<String> urls) {
		this.family = family;
		this.urls = urls;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	@XmlElement(name = "url")
	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
}
