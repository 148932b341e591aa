/*
 * Hands out the project elements it holds, as a list, through getItems.
 */
package com.synezo.evc.model.projects;

import java.util.List;

public interface ItemsProvider {
	public List<ProjectElement> getItems();
}
