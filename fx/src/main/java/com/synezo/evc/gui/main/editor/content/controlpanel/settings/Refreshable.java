/*
 * Declares loadData for components whose shown data can be reloaded.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

public interface Refreshable {

	public void loadData();

}
