/*
 * Record that owns a list of Page objects. The list starts as an empty ArrayList, and setPages
 * swaps it by reference.
 */
package com.synezo.usernote.model;

import java.util.ArrayList;
import java.util.List;

public class Section extends Record {
	
	List<Page> pages = new ArrayList<Page>();

	public Section(Long id, String title) {
		super(id, title);
	}

	public List<Page> getPages() {
		return pages;
	}

	public void setPages(List<Page> pages) {
		this.pages = pages;
	}

}
