package com.synezo.evc.igu.main;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether each project folder (by its id: "1" templates, "2" scenarios) is shown; a folder not
 * hidden is shown.
 */
public class FolderVisibility {

	private final Map<String, Boolean> shown = new HashMap<String, Boolean>();

	public boolean isShowing(String folderId) {
		Boolean value = shown.get(folderId);
		return value == null || value.booleanValue();
	}

	public void setShowing(String folderId, boolean showing) {
		shown.put(folderId, showing);
	}
}
