/*
 * Lists workspace types and maps a name to one, ignoring case.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

public enum WorkspaceType {
	
	UX_DESIGNER, UI_DESIGNER, DEVELOPER, BUSINESS_ANALYST, PRODUCT_MANAGER;
	
	public static WorkspaceType getWorkspace(String workspace) {
		// "developer" gives DEVELOPER, while an unmatched name such as "tester" falls back to
		// UX_DESIGNER; a null name throws.
		WorkspaceType wp = UX_DESIGNER;
		for(WorkspaceType type : WorkspaceType.values()) {
			if(type.name().toLowerCase().equals(workspace.toLowerCase())) {
				wp=type;
				break;
			}
		}
		return wp;
	 }

}
